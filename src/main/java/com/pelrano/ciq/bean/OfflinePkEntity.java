/*
 * Holds an offline PK record: its id, initiator id, receiver id and start time.
 */
package com.pelrano.ciq.bean;

public class OfflinePkEntity {
    public int pkId;

    public int initiatorId;
    public int reciverIds;

    public long startTime;
}
