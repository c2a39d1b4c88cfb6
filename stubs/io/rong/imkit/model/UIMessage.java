// Stand-in for RongCloud IMKit's UIMessage (io.rong.imkit.model), which no registry here serves: a message as a conversation screen shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage extends Message {

    private UIMessage(Message message) {
        super(message);
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }
}
