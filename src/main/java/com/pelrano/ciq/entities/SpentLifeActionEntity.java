/*
 * Holds the life-point value and gold cost returned for an action. It is the base that
 * GateQuestionResultEntity extends, so gate results carry both fields.
 */
package com.pelrano.ciq.entities;

/**
 * 消耗体力的动作实体
 */
public class SpentLifeActionEntity {
    /**
     * 返回生命值
     */
    private int lifePoint;
    /**
     * 如果该动作执行需要消耗金币, 该字段不为0, 否则为0, 表示不需要消耗金币
     */
    private int needGoldCount;

    public int getLifePoint() {
        return lifePoint;
    }

    public void setLifePoint(int lifePoint) {
        this.lifePoint = lifePoint;
    }

    public int getNeedGoldCount() {
        return needGoldCount;
    }

    public void setNeedGoldCount(int needGoldCount) {
        this.needGoldCount = needGoldCount;
    }
}
