/*
 * Callback contract with a single method that shows the given message as a toast.
 */
package io.rong.imkit;

public interface RongSdkInterface {
    void showToast(String msg);
}
