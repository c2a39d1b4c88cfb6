/*
 * Course set record filled by Lombok @Data with getters, setters, equals and toString.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

import java.io.Serializable;

/**
 * 课程集
 */
@Data
public class CourseSetEntity implements Serializable {

    private Long id;
    private String title;
    private String thumb;
    private String description;
    private String category;
    private Long categoryId;
    private Integer sortId;
}
