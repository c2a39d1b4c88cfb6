/*
 * Fill-in question result: status, the correct answer and the user's answer.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 填空题答案
 */
@Data
public class FillInAnswerEntity {

    private int status;
    private String realAnswer;
    private String userAnswer;
}
