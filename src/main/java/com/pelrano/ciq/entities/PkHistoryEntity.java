/*
 * Lombok data holder for one PK record, with scores, rewards, the opponent and a result status.
 */
package com.pelrano.ciq.entities;

import lombok.Data;

/**
 * PK 历史
 */
@Data
public class PkHistoryEntity {

    private String pkId;
    private long categoryId;
    private String categoryName;
    private String categoryNameParent;
    private int isSponsor;
    private int score;
    private int opponentScore;
    private int golds;
    private int level;
    private int exps;
    private long rightUid;
    private String rightName;
    private String rightAvatar;
    private long time;
    private STATUS resultStatus;

    /**
     * resultStatus takes one of these four values, or stays null until it is set.
     */
    public enum STATUS {
        WAITING, WIN, PING, LOST
    }

}
