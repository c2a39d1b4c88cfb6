/*
 * Declares score, question id, time spent and correctness fields, with no methods.
 */
package com.pelrano.ciq.entities;

public class ScoreEntity {

    private int score;
    private int questionId;
    private long spendTime;
    private boolean correct;
}
