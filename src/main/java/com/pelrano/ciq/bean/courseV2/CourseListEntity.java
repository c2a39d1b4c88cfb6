package com.pelrano.ciq.bean.courseV2;

public class CourseListEntity {
}
