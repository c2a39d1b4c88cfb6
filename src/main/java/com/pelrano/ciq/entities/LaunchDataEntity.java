/*
 * Extends the stored launch data with a list of LaunchImageEntity objects kept beside it in
 * memory.
 */
package com.pelrano.ciq.entities;

import com.pelrano.ciq.db.entities.user.LaunchDataDbEntity;
import com.pelrano.ciq.db.entities.user.LaunchImageEntity;

import java.util.ArrayList;

public class LaunchDataEntity extends LaunchDataDbEntity {
    private ArrayList<LaunchImageEntity> imageEntities;

    public ArrayList<LaunchImageEntity> getImageEntities() {
        return imageEntities;
    }

    public void setImageEntities(ArrayList<LaunchImageEntity> imageEntities) {
        this.imageEntities = imageEntities;
    }
}
