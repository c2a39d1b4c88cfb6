/*
 * Declares a user id, a PK id and a list of ScoreEntity objects, with no methods.
 */
package com.pelrano.ciq.entities;

import java.util.ArrayList;

public class PKLogEntity {
    private int uid;
    private int pkId;
    private ArrayList<ScoreEntity> scoreEntityArrayList;
}
