/*
 * Opens a user's center page with the Long id turned into an int; a null or out-of-range id
 * throws, and the exception is silently ignored.
 */
package com.pelrano.ciq.helper;

import android.content.Context;

public class FriendsHelper {

    public static void jumpToFriendHomePage(
            Context context,
            Long userId, String nickName, String sessionId, String remark) {
        try {
            ModuleHelper.goToUserCenterPage(context, Integer.valueOf("" + userId), nickName, sessionId, remark);
        } catch (Exception e) {
            // ignored
        }
    }
}
