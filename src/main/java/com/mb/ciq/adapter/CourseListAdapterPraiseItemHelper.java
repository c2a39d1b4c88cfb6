/*
 * Declares an empty adapter helper class with no fields or methods.
 */
package com.mb.ciq.adapter;

public class CourseListAdapterPraiseItemHelper {
}
