/*
 * Named hobby category and its hobbies.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

import java.util.ArrayList;

/**
 * 简历: 爱好分类
 */
@Data
public class ResumeHobbyCategoryBean {

    private String name;
    private ArrayList<ResumeHobbyBean> list;
}
