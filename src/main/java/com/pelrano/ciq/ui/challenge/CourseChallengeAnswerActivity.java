/*
 * Runs a quiz for one course gate. It reads the course id, the gate and the gate count on top of
 * the base extras, and collects every answer record in a ChallengeGateScoreSaveEntity. When all
 * questions are done, it stamps the end time and the total spend and opens the finish screen,
 * whose result the base class passes back to this screen's caller.
 */
package com.pelrano.ciq.ui.challenge;

import android.content.Intent;
import android.os.Bundle;

import com.pelrano.ciq.entities.ChallengeGateEntity;
import com.pelrano.ciq.entities.ChallengeGateScoreSaveEntity;
import com.pelrano.ciq.entities.GateQuizAnswerEntity;
import com.pelrano.ciq.utils.Utils;

/**
 * 课程闯关答题活动
 */

public class CourseChallengeAnswerActivity extends BaseAnswerActivity {
    //接收参数
    private int courseId;
    private ChallengeGateEntity challengeGateEntity;
    private int gateCounts;

    //数据相关
    private ChallengeGateScoreSaveEntity challengeGateScoreSaveEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already read these extras; a missing course id or gate closes the
        // screen.
        if (courseId == -1 || challengeGateEntity == null) {
            finish();
            return;
        }
        initScoreSaveEntity();
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        courseId = getIntent().getIntExtra("COURSE_ID", -1);
        challengeGateEntity = getIntent().getParcelableExtra("GATE_ENTITY");
        gateCounts = getIntent().getIntExtra("GATE_COUNTS", 0);
    }

    @Override
    public void initScoreSaveEntity() {
        //关卡数据缺失时由onCreate结束页面
        if (challengeGateEntity == null) {
            return;
        }
        challengeGateScoreSaveEntity = new ChallengeGateScoreSaveEntity();
        challengeGateScoreSaveEntity.setCourseId(courseId);
        challengeGateScoreSaveEntity.setStartTime(Utils.getTimeStamp());
        challengeGateScoreSaveEntity.setGateCount(gateCounts);
        challengeGateScoreSaveEntity.setGateNum(challengeGateEntity.getNum());
        // A gate number of -1 marks the final gate; gate 3, for example, stores 0.
        if(challengeGateEntity.getNum() == -1){
            challengeGateScoreSaveEntity.setIsFinalGate(1);
        }else {
            challengeGateScoreSaveEntity.setIsFinalGate(0);
        }
    }

    @Override
    public void allQuestionFinish() {
        challengeGateScoreSaveEntity.setEndTime(Utils.getTimeStamp());
        challengeGateScoreSaveEntity.setSpendTime(totalSpendSeconds);

        Intent intent = new Intent();
        intent.setClass(this, CourseChallengeFinishActivity.class);
        intent.putExtra("GATE_SCORE_SAVE_ENTITY", challengeGateScoreSaveEntity);
        intent.putExtra("OLD_STARS", challengeGateEntity.getStars());
        intent.putExtra("FINAL_GATE", finalGate);
        // Started with RESULT_CODE_FOR_RESTART_CHALLENGE as the request code, so
        // BaseAnswerActivity.onActivityResult relays the finish screen's result and closes this
        // screen.
        startActivityForResult(intent, RESULT_CODE_FOR_RESTART_CHALLENGE);
    }

    @Override
    public void addAnswerSaveEntity(GateQuizAnswerEntity answerSaveEntity) {
        // Records are appended as each answer finishes, so the saved list follows question order.
        challengeGateScoreSaveEntity.getQuesAnswer().add(answerSaveEntity);
    }
}
