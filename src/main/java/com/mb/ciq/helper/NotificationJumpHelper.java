/*
 * Declares a helper class that has no members.
 */
package com.mb.ciq.helper;

public class NotificationJumpHelper {
}
