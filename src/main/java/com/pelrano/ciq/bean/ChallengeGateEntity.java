package com.pelrano.ciq.bean;

import lombok.Data;

import java.io.Serializable;

/**
 * 挑战关卡
 */
@Data
public class ChallengeGateEntity implements Serializable {

    private int num;
    private int quesNum;
    private int stars;
    private int score;
    private int status;
}
