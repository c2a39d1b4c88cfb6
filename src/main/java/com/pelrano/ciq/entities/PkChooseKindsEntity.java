/*
 * Lombok data holder with nine fields and generated accessors, equals, hashCode and toString; it
 * has no logic of its own.
 */
package com.pelrano.ciq.entities;

import lombok.Data;

/**
 * PK 选择分类/挑战
 */
@Data
public class PkChooseKindsEntity {

    private long id;
    private long parentId;
    private String kindName;
    private String name;
    private String desp;
    private String icon;
    private String categoryId;
    private String categoryName;
    private String pkId;
}
