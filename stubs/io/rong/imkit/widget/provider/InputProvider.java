// Stand-in for RongCloud IMKit's InputProvider (io.rong.imkit.widget.provider), which no registry here serves: the older kind of input bar extension; a conversation screen that shows one attaches it with onAttached.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {

    private final RongContext context;
    private Fragment fragment;
    private Conversation currentConversation;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void onAttached(Fragment fragment, Conversation conversation) {
        this.fragment = fragment;
        this.currentConversation = conversation;
    }

    public Conversation getCurrentConversation() {
        return currentConversation;
    }

    /** The result comes back to onActivityResult through the attached screen. */
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract static class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
