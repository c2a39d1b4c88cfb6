/*
 * Holds a group's four String values (qunId, name, role and portraitUri) in a plain mutable bean
 * with no validation. Any field may be null, and qunId is the only one the single-argument
 * constructor sets.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 群组
 */
public class GroupEntity {

    private String qunId;
    private String name;
    private String role;
    private String portraitUri;

    public GroupEntity() {
    }

    public GroupEntity(String qunId) {
        this.qunId = qunId;
    }

    /**
     * Stores each argument as given, including nulls, so a group built here can still lack a
     * qunId.
     */
    public GroupEntity(String qunId, String name, String role, String portraitUri) {
        this.qunId = qunId;
        this.name = name;
        this.role = role;
        this.portraitUri = portraitUri;
    }

    public String getQunId() {
        return qunId;
    }

    public void setQunId(String qunId) {
        this.qunId = qunId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

}
