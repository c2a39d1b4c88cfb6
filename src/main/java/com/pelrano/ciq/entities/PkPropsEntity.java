/*
 * Lombok data holder that pairs a string id with an int count.
 */
package com.pelrano.ciq.entities;

import lombok.Data;

/**
 * PK 道具
 */
@Data
public class PkPropsEntity {

    private String id;
    private int num;
}
