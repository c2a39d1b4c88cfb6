/*
 * Holds the result of one gate in a course challenge, including its position among the course's
 * gates, score, rewards, timing and answers, and implements Parcelable. Ten ints followed by the
 * answer list are written and read in one fixed order.
 */
package com.pelrano.ciq.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChallengeGateScoreSaveEntity implements Parcelable {

	private int courseId;
	
	// 本次闯关课程中共有的大闯关数量
	private int gateCount;
	
	// 本次闯关是第几关
	private int gateNum;

	// 本次闯关是否为闯关的最后一关
	private int isFinalGate;
	
	// 本次得分
	private int score;
	
	// 获得的金币
	private int golds;
	
	// 获得星星数量
	private int stars;
	
	// 当前大关卡开始时间
	private int startTime;
	
	// 当前大关卡结束时间
	private int endTime;
	
	// 当前大关卡花费时间
	private int spendTime;
	
	/**
	 * Starts empty so a new instance has a list to add to. setQuesAnswer replaces the reference,
	 * and a null list survives parceling as null because writeTypedList writes -1 for it.
	 */
	private ArrayList<GateQuizAnswerEntity> quesAnswer = new ArrayList<GateQuizAnswerEntity>();

	
	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getGateCount() {
		return gateCount;
	}

	public void setGateCount(int gateCount) {
		this.gateCount = gateCount;
	}

	public int getGateNum() {
		return gateNum;
	}

	public void setGateNum(int gateNum) {
		this.gateNum = gateNum;
	}

	public int getIsFinalGate() {
		return isFinalGate;
	}

	/**
	 * isFinalGate is an int, not a boolean; the shown code does not restrict its values.
	 */
	public void setIsFinalGate(int isFinalGate) {
		this.isFinalGate = isFinalGate;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getGolds() {
		return golds;
	}

	public void setGolds(int gold) {
		this.golds = gold;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getSpendTime() {
		return spendTime;
	}

	public void setSpendTime(int spendTime) {
		this.spendTime = spendTime;
	}

	/**
	 * Returns the live list, so changes made through it are what writeToParcel sends.
	 */
	public ArrayList<GateQuizAnswerEntity> getQuesAnswer() {
		return quesAnswer;
	}

	public void setQuesAnswer(ArrayList<GateQuizAnswerEntity> quesAnswer) {
		this.quesAnswer = quesAnswer;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor exactly, since a Parcel stores values
		// without names. Inserting a field means adding it at the same spot in both.
		dest.writeInt(this.courseId);
		dest.writeInt(this.gateCount);
		dest.writeInt(this.gateNum);
		dest.writeInt(this.isFinalGate);
		dest.writeInt(this.score);
		dest.writeInt(this.golds);
		dest.writeInt(this.stars);
		dest.writeInt(this.startTime);
		dest.writeInt(this.endTime);
		dest.writeInt(this.spendTime);
		dest.writeTypedList(this.quesAnswer);
	}

	public ChallengeGateScoreSaveEntity() {
	}

	/**
	 * Mirrors writeToParcel: ten ints, then the answer list rebuilt with
	 * GateQuizAnswerEntity.CREATOR. Reading in any other order would shift values into the wrong
	 * fields.
	 */
	protected ChallengeGateScoreSaveEntity(Parcel in) {
		this.courseId = in.readInt();
		this.gateCount = in.readInt();
		this.gateNum = in.readInt();
		this.isFinalGate = in.readInt();
		this.score = in.readInt();
		this.golds = in.readInt();
		this.stars = in.readInt();
		this.startTime = in.readInt();
		this.endTime = in.readInt();
		this.spendTime = in.readInt();
		this.quesAnswer = in.createTypedArrayList(GateQuizAnswerEntity.CREATOR);
	}

	/**
	 * Lets the framework rebuild this object and arrays of it from a Parcel; newArray leaves each
	 * slot null.
	 */
	public static final Creator<ChallengeGateScoreSaveEntity> CREATOR = new Creator<ChallengeGateScoreSaveEntity>() {
		@Override
		public ChallengeGateScoreSaveEntity createFromParcel(Parcel source) {
			return new ChallengeGateScoreSaveEntity(source);
		}

		@Override
		public ChallengeGateScoreSaveEntity[] newArray(int size) {
			return new ChallengeGateScoreSaveEntity[size];
		}
	};
}
