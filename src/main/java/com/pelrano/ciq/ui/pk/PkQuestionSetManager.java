/*
 * Holds one shared PK question list, a PK id and the index of the question last fetched.
 * getQuestion records the requested index. getNextIndex reads that index to give the following
 * one, or -1 at the end.
 */
package com.pelrano.ciq.ui.pk;

import com.pelrano.ciq.bean.PkQuestionEntity;

import java.util.ArrayList;

public class PkQuestionSetManager {

	private static PkQuestionSetManager mQuestionSetManager = null;
	
	private int currentIndex = 0;
	
	private String pkId;
	
	private ArrayList<PkQuestionEntity> mQuestionList;
	
	private PkQuestionSetManager(){
		mQuestionList = new ArrayList<PkQuestionEntity>();
	}
	
	public static PkQuestionSetManager getInstance(){
		if(mQuestionSetManager == null){
			mQuestionSetManager = new PkQuestionSetManager();
		}
		return mQuestionSetManager;
	}
	
	public void setQuestionList(ArrayList<PkQuestionEntity> mQuestionList){
		this.mQuestionList = mQuestionList;
	}
	
	public ArrayList<PkQuestionEntity> getQuestionList(){
		return mQuestionList;
	}
	
	public PkQuestionEntity getQuestion(int indexId){
		currentIndex = indexId;
		// An index outside the list throws IndexOutOfBoundsException, but currentIndex has already
		// been set to it by then.
		return mQuestionList.get(indexId);
	}

	public String getPkId() {
		return pkId;
	}

	public void setPkId(String pkId) {
		this.pkId = pkId;
	}
	
	/**
	 * 获取下一题下标
	 */
	public int getNextIndex() {
		if (mQuestionList.size() > 0) {
			if ((currentIndex + 1) < mQuestionList.size()) {
				return currentIndex + 1;
			}
		}
		return -1;
	}
	
	public boolean isLastQuestion(int curIndex) {
		// With three questions, only index 2 is last; an empty list always yields false.
		if (mQuestionList.size() > 0 && curIndex == mQuestionList.size() - 1) {
			return true;
		}

		return false;
	}
	
	public int getCurrentIndex(){
		return currentIndex;
	}
}
