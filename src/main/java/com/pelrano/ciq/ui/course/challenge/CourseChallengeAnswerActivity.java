/*
 * Runs one answer session for a single challenge gate. It reads the course id, gate entity and
 * gate count from the launching intent and builds a score-save entity from them when the page
 * opens. It then collects one answer per question into that entity. When all questions are done,
 * it stamps the end time and spent seconds and starts CourseChallengeFinishActivity for a result,
 * passing the entity, the gate's previous stars and the final-gate flag.
 */
package com.pelrano.ciq.ui.course.challenge;

import android.content.Intent;
import android.os.Bundle;

import com.pelrano.ciq.bean.ChallengeGateEntity;
import com.pelrano.ciq.bean.ChallengeGateScoreSaveEntity;
import com.pelrano.ciq.bean.GateQuizAnswerEntity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.Utils;

/**
 * @ClassName: CourseChallengeAnswerActivity
 * @Description: 关卡答题页面对应的Activity
 */

public class CourseChallengeAnswerActivity extends BaseAnswerActivity
{
    public int courseId;
    public ChallengeGateEntity challengeGateEntity;
    public int gateCounts;

    public ChallengeGateScoreSaveEntity challengeGateScoreSaveEntity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The intent fields are checked only after super.onCreate. A course id of -1 (the default
        // when the extra is absent) or a missing gate entity closes the page before any score
        // entity is built.
        if (courseId == -1 || challengeGateEntity == null)
        {
            finish();
        } else
        {
            initScoreSaveEntity();
        }
    }

    @Override
    public void initIntentData()
    {
        super.initIntentData();

        courseId = getIntent().getIntExtra("COURSE_ID",
                -1);
        challengeGateEntity = getIntent().getParcelableExtra(
                "GATE_ENTITY");
        gateCounts = getIntent().getIntExtra("GATE_COUNTS", 0);
    }

    /**
     * @Title: initScoreSaveEntity
     * @Description: （初始化分数计算实体）
     * @return void
     */
    @Override
    public void initScoreSaveEntity()
    {
        challengeGateScoreSaveEntity = new ChallengeGateScoreSaveEntity();
        challengeGateScoreSaveEntity.setCourseId(courseId);
        challengeGateScoreSaveEntity.setStartTime(Utils.getTimeStamp());
        challengeGateScoreSaveEntity.setGateCount(gateCounts);
        challengeGateScoreSaveEntity.setGateNum(challengeGateEntity.getNum());
        // A gate number of -1 marks the final gate, so isFinalGate becomes 1; any other number
        // gives 0.
        if (challengeGateEntity.getNum() == -1)
        {
            challengeGateScoreSaveEntity.setIsFinalGate(1);
        } else
        {
            challengeGateScoreSaveEntity.setIsFinalGate(0);
        }
    }

    @Override
    public void allQuestionFinish()
    {
        challengeGateScoreSaveEntity.setEndTime(Utils.getTimeStamp());
        challengeGateScoreSaveEntity.setSpendTime(totalSpendSeconds);
        Intent intent = new Intent();
        intent.setClass(this, CourseChallengeFinishActivity.class);
        intent.putExtra("GATE_SCORE_SAVE_ENTITY",
                challengeGateScoreSaveEntity);
        intent.putExtra("OLD_STARS", challengeGateEntity.getStars());
        intent.putExtra("FINAL_GATE", finalGate);
        startActivityForResult(intent,
                RESULT_CODE_FOR_RESTART_CHALLENGE);
    }

    @Override
    public synchronized void addAnswerSaveEntity(GateQuizAnswerEntity answerEntity)
    {
        // Keeps at most one answer per question id, so the first answer wins. A later answer for a
        // question already listed is logged and dropped, and synchronized stops two concurrent
        // adds from both passing this check.
        for (GateQuizAnswerEntity ansItem : challengeGateScoreSaveEntity.getQuesAnswer())
        {
            if (ansItem.getQuesId() == answerEntity.getQuesId())
            {
                LogUtil.d("addAnswerSaveEntity");
                return;
            }
        }
        challengeGateScoreSaveEntity.getQuesAnswer().add(answerEntity);
    }


}
