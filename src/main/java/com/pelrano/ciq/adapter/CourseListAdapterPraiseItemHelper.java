/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelrano.ciq.adapter;

public class CourseListAdapterPraiseItemHelper {
}
