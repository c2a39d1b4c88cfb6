/*
 * Plain holder that pairs a life-point cost with the gold count it needs; the empty constructor
 * leaves both at zero until the setters are called.
 */
package com.pelrano.ciq.bean;

/**
 * 增加生命的消耗实体类
 */
public class SpentLifeActionEntity {

	// 消耗生命值
	public int lifePoint;
	// 需要金币数
	public int needGoldCount;

	public SpentLifeActionEntity() {
	}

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
