/*
 * Declares a PK id, an initiator id, a receiver-id field and a start time, with no methods.
 */
package com.pelrano.ciq.entities;

public class OfflinePkEntity {

    private int pkId;
    private int initiatorId;
    private int reciverIds;
    private long startTime;
}
