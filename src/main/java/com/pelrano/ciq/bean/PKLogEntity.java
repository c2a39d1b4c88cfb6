/*
 * Holds a PK id, a user id and a list of score entries.
 */
package com.pelrano.ciq.bean;

import java.util.ArrayList;

public class PKLogEntity {
    public int pkId;
    public int uid;
    public ArrayList<ScoreEntity> scoreEntityArrayList;

}
