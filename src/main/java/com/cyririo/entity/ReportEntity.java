package com.cyririo.entity;

/**
 * One report reason in the report list, and whether it is the chosen one.
 */
public class ReportEntity {
    private String name;
    private boolean isChoosed;

    public ReportEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean getIsChoosed() {
        return isChoosed;
    }

    public void setIsChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }
}
