/*
 * Extends the stored launch data with a list of launch image entities, exposed through a getter
 * and setter.
 */
package com.pelrano.ciq.bean;

import com.pelrano.ciq.db.entities.user.LaunchDataDbEntity;
import com.pelrano.ciq.db.entities.user.LaunchImageEntity;

import java.util.ArrayList;

public class LaunchDataEntity extends LaunchDataDbEntity {
    public ArrayList<LaunchImageEntity> imageEntities;

    public ArrayList<LaunchImageEntity> getImageEntities() {
        return imageEntities;
    }

    public void setImageEntities(ArrayList<LaunchImageEntity> imageEntities) {
        this.imageEntities = imageEntities;
    }
}
