/*
 * Receives the outcome of a single permission request through onGranted or onDenied.
 */
package com.pelrano.ciq.helper.permission;

public interface MBPermissionResultCallback {
    void onGranted();
    void onDenied();
}
