/*
 * Adds a list of gate questions to the life-point and gold-cost fields inherited from
 * SpentLifeActionEntity, so one object returns both.
 */
package com.pelrano.ciq.entities;

import java.util.ArrayList;

public class GateQuestionResultEntity extends SpentLifeActionEntity {
    private ArrayList<GateQuestionEntity> questionEntities;

    public ArrayList<GateQuestionEntity> getQuestionEntities() {
        return questionEntities;
    }

    public void setQuestionEntities(ArrayList<GateQuestionEntity> questionEntities) {
        this.questionEntities = questionEntities;
    }
}
