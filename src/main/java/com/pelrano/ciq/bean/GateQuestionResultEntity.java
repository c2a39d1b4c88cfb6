/*
 * Extends SpentLifeActionEntity with a list of exam question entities, exposed through a getter
 * and setter.
 */
package com.pelrano.ciq.bean;

import java.util.ArrayList;

// 考试习题结果
public class GateQuestionResultEntity extends SpentLifeActionEntity {
    public ArrayList<GateQuestionEntity> questionEntities;

    public ArrayList<GateQuestionEntity> getQuestionEntities() {
        return questionEntities;
    }

    public void setQuestionEntities(ArrayList<GateQuestionEntity> questionEntities) {
        this.questionEntities = questionEntities;
    }
}
