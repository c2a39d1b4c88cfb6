// Stand-in for RongCloud IMKit's RongMentionManager (io.rong.imkit.mention), which no registry here serves: puts "@name " into the open conversation's input.
package io.rong.imkit.mention;

import java.lang.ref.WeakReference;

import io.rong.imkit.RongExtension;
import io.rong.imlib.model.UserInfo;

public class RongMentionManager {

    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private WeakReference<RongExtension> extension = new WeakReference<>(null);

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void attach(RongExtension extension) {
        this.extension = new WeakReference<>(extension);
    }

    public void detach(RongExtension extension) {
        if (this.extension.get() == extension) {
            this.extension = new WeakReference<>(null);
        }
    }

    /**
     * Only appends text, unlike IMKit, which also records the member for the sent message's
     * mention info.
     */
    public void mentionMember(UserInfo userInfo) {
        RongExtension current = extension.get();
        if (current != null && userInfo != null) {
            current.getInputEditText().append("@" + userInfo.getName() + " ");
        }
    }
}
