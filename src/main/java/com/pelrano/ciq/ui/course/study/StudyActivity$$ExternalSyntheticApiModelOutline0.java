/*
 * Declares an empty final class in this package, with no members.
 */
package com.pelrano.ciq.ui.course.study;

public final class StudyActivity$$ExternalSyntheticApiModelOutline0 {
}
