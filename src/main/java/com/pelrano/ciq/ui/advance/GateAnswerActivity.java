/*
 * Runs a gate quiz on top of BaseAnswerActivity. It reads the map, gate and previous star count
 * from the launching intent and builds an AdvanceGateScoreSaveEntity stamped with a start time,
 * then appends each answer passed to addAnswerSaveEntity. When all questions are done it stamps
 * end and spend time and starts GateAnswerFinishActivity for a result, forwarding the entity and
 * the map and gate extras.
 */
package com.pelrano.ciq.ui.advance;

import android.content.Intent;

import com.pelrano.ciq.bean.AdvanceGateScoreSaveEntity;
import com.pelrano.ciq.bean.GateQuizAnswerEntity;
import com.pelrano.ciq.ui.course.challenge.BaseAnswerActivity;
import com.pelrano.ciq.utils.Utils;

public class GateAnswerActivity extends BaseAnswerActivity{

    private int mapId;
    private String mapName;
    private int mapGateId;
    AdvanceGateScoreSaveEntity saveEntity;
    private int oldStars;

    @Override
    public void initIntentData() {
        super.initIntentData();
        mapId = getIntent().getIntExtra("MAP_ID", -1);
        mapName = getIntent().getStringExtra("MAP_NAME");
        mapGateId = getIntent().getIntExtra("MAP_GATE_ID", -1);
        oldStars = getIntent().getIntExtra("OLD_STARS", 0);
    }

    /**
     * Reads mapId and mapGateId, so initIntentData must run before this; otherwise both are still
     * 0.
     */
    @Override
    public void initScoreSaveEntity() {
        saveEntity = new AdvanceGateScoreSaveEntity();
        saveEntity.setMapId(mapId);
        saveEntity.setMapGateId(mapGateId);
        saveEntity.setStartTime(Utils.getTimeStamp());
    }


    @Override
    public void allQuestionFinish() {
        saveEntity.setEndTime(Utils.getTimeStamp());
        saveEntity.setSpendTime(totalSpendSeconds);
        Intent intent = new Intent();
        intent.setClass(this, GateAnswerFinishActivity.class);
        intent.putExtra("GATE_SCORE_SAVE_ENTITY", saveEntity);
        intent.putExtra("OLD_STARS", oldStars);
        intent.putExtra("FINAL_GATE", finalGate);
        intent.putExtra("MAP_ID", mapId);
        intent.putExtra("MAP_GATE_ID", mapGateId);
        intent.putExtra("MAP_NAME", mapName);
        startActivityForResult(intent, RESULT_CODE_FOR_RESTART_CHALLENGE);
    }

    /**
     * saveEntity is null until initScoreSaveEntity has run, so answers can only be added after it.
     */
    @Override
    public void addAnswerSaveEntity(GateQuizAnswerEntity answerSaveEntity) {
        saveEntity.getQuesAnswer().add(answerSaveEntity);
    }
}
