/*
 * Declares an empty class in the PK package with no fields or methods.
 */
package com.pelrano.ciq.ui.pk;

public class PkResourceDownloadManager {
}
