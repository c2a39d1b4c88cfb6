/*
 * Declares an empty final class with no fields or methods.
 */
package com.pelrano.ciq.helper;

public final /* synthetic */ class CourseDownloadHelper$$ExternalSyntheticApiModelOutline0 {
}
