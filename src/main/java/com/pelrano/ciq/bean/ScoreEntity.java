/*
 * Per-question result record: correctness, score and time spent; score starts zero.
 */
package com.pelrano.ciq.bean;

public class ScoreEntity {
	public int questionId;
	public boolean correct;
	//答题得分
	public int score;
	
	//此题记录答题花费的时间
	public long spendTime;
	
	
	public ScoreEntity() {
		score = 0;
	}
}
