/*
 * Holds a country or area's name, phone and country codes, two icon fields, sort key and chosen
 * flag.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 国家/地区
 */
@Data
public class CountryAreaEntity {

    private String name;
    private String phoneCode;
    private String countryCode;
    private int flagIcon;
    private int countrySignImg;
    private String sortL;
    private boolean choose;
}
