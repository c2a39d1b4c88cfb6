package com.pelrano.ciq.bean;

import lombok.Data;

import java.io.Serializable;

/**
 * 简历: 行业
 */
@Data
public class ResumeIndustryTypeBean implements Serializable {

    private int id;
    private String name;
}
