/*
 * Holds an achievement category name and its type; Lombok generates the accessors.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 成就分类
 */
@Data
public class AchievementCategoryEntity {

    private String category;
    private Integer type;
}
