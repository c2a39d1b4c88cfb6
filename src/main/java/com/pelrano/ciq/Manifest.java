/*
 * Exposes two permission name strings as constants under a nested permission class so other code
 * can refer to them by field.
 */
package com.pelrano.ciq;

/**
 * Top-level application manifest
 *
 */
public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.pelrano.ciq.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.pelrano.ciq.permission.MIPUSH_RECEIVE";
    }
}
