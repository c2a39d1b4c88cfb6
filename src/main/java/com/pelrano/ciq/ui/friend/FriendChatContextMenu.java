package com.pelrano.ciq.ui.friend;

import com.cyririo.ui.ContextMenuActivity;

/**
 * Copy/delete menu opened by a long press on a chat message; the result codes (1 copy, 2 delete)
 * and the echoed "position" extra are those of ContextMenuActivity.
 */
public class FriendChatContextMenu extends ContextMenuActivity {
}
