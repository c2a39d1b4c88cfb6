/*
 * Intent action strings for picking a single image or several images.
 */
package com.cyririo.widget.pickimage;

public class Action {
    public static final String ACTION_PICK = "luminous.ACTION_PICK";
    public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";
}
