/*
 * Pairs a dimension with its current value. Lombok adds accessors and the no-arg constructor
 * besides this one.
 */
package com.pelrano.ciq.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 成就条件: 维度及当前值
 */
@Data
@NoArgsConstructor
public class AchievementConditionEntity {

    private int dimension;
    private long value;

    public AchievementConditionEntity(int dimension, long value) {
        this.dimension = dimension;
        this.value = value;
    }
}
