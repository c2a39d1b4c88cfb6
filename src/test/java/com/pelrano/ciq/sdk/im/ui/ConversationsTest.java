/*
 * Exercises the app's Rong IM screens on top of an IMSession, which supplies a connected client,
 * users, groups and a test server. Messages are put into conversations with send and read back
 * with history. The newestMessage helper opens a private chat through RongIM, keeps the
 * ConversationActivity in host and returns the content view of the chat's last row. Tests that
 * follow a click from that row read host's next started activity, so newestMessage must run first.
 * The flows cover the sub conversation list, custom message providers and sending, recreation and
 * the open-conversation queue, system messages with muting and paging, sharing and forwarding, and
 * opening a chat's file.
 */
package com.pelrano.ciq.sdk.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.helper.ShareHelper;
import com.pelrano.ciq.sdk.im.adapter.SystemMessageAdapter;
import com.pelrano.ciq.sdk.im.SealAppContext;
import com.pelrano.ciq.sdk.im.message.GroupCardMessage;
import com.pelrano.ciq.sdk.im.message.SystemMessage;
import com.pelrano.ciq.sdk.im.message.TxtAndImageMessage;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.ui.friend.ContactChooseActivity;
import com.pelrano.ciq.webview.jsmessage.JSMessageKey;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.TextMessage;
import server.IMSession;
import server.UserSession;
import server.Screen;

@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {
    /**
     * Created before and stopped after every test; im.uid is the signed-in user and im.context is
     * the context the IM screens run in.
     */
    private IMSession im;

    @Before
    public void setUp() throws Exception {
        im = new IMSession();
    }

    @After
    public void tearDown() {
        im.stop();
    }

    private static void send(String targetId, Conversation.ConversationType type, io.rong.imlib.model.MessageContent content) {
        // Sends with no push content, push data or callback, so a test learns of the message only
        // by reading history or the screens.
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, type, content), null, null, null);
    }

    private static List<Message> history(Conversation.ConversationType type, String targetId) {
        List<Message> out = new ArrayList<>();
        // Asks for up to 50 messages of any object name; callers read element 0 as the message
        // just sent. An error leaves the list empty.
        RongIMClient.getInstance().getHistoryMessages(type, targetId, null, -1, 50, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                out.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Idling the main looper runs the posted result callback, so the list is filled before it
        // is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return out;
    }

    /** The newest message's view on the conversation screen that RongIM opens for the user. */
    private ConversationActivity host;

    /**
     * Initialises SealAppContext, opens a private chat with the user, builds the
     * ConversationActivity from the intent RongIM started and stores it in host. It then takes the
     * message list as the first child of the rong_content fragment's view.
     */
    private View newestMessage(String userId) throws Exception {
        SealAppContext.init(im.context);
        RongIM.getInstance().startPrivateChat(im.context, userId, "Bob");
        host = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf((android.app.Application) im.context.getApplicationContext()).getNextStartedActivity()).setup().get();
        // An always-true condition, so this call is used only for what UserSession.until does
        // before its first check.
        UserSession.until(() -> true);
        ListView list = (ListView) ((ViewGroup) host.getSupportFragmentManager().findFragmentById(R.id.rong_content).getView()).getChildAt(0);
        // Builds a fresh view for the last position, the count minus one (with three messages,
        // position 2), and returns that row's second child, the view that tests click, long-click
        // or read.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(1);
    }

    @Test
    public void theSubConversationListShowsTheConversationsOfOneType() throws Exception {
        // A nanoTime suffix gives each run its own group id, so conversations left from other runs
        // cannot match it.
        String group = "g" + System.nanoTime();
        send(group, Conversation.ConversationType.GROUP, TextMessage.obtain("hi group"));
        send(im.addUser("Bob", false), Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi Bob"));
        SubConversationListActivity activity = Robolectric.buildActivity(SubConversationListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.pelrano.ciq/subconversationlist?type=group"))).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.rong_content)).getChildAt(0);
        UserSession.until(() -> list.getAdapter().getCount() > 0);
        boolean found = false;
        // Every row must be a group conversation, and at least one of them must be the group just
        // sent to; the private message to Bob must not appear.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            UIConversation c = (UIConversation) list.getAdapter().getItem(i);
            assertEquals(Conversation.ConversationType.GROUP, c.getConversationType());
            found |= c.getConversationTargetId().equals(group);
        }
        assertTrue(found);
    }

    @Test
    public void aConversationShowsCustomMessagesThroughTheirProvidersAndSends() throws Exception {
        SealAppContext.init(im.context);
        String group = "g" + System.nanoTime();
        send(group, Conversation.ConversationType.GROUP, GroupCardMessage.obtain("5", "Hikers", ""));
        RongIM.getInstance().startGroupChat(im.context, group, "Hikers");
        Intent open = shadowOf((android.app.Application) im.context.getApplicationContext()).getNextStartedActivity();
        // Resolving the started intent through the package manager proves it maps to
        // ConversationActivity, not just that some intent was started.
        assertEquals(ConversationActivity.class.getName(),
                im.context.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ConversationActivity host = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        SelfConversationFragment fragment = (SelfConversationFragment) host.getSupportFragmentManager().findFragmentById(R.id.rong_content);
        UserSession.until(() -> true);
        ViewGroup root = (ViewGroup) fragment.getView();
        ListView list = (ListView) root.getChildAt(0);
        // Position 0 is the group card, the only message in this new group, so its provider's
        // rc_content must show the card's name.
        View card = list.getAdapter().getView(0, null, list);
        assertEquals("Hikers", ((TextView) card.findViewById(R.id.rc_content)).getText().toString());

        // The fragment root's second child is the RongExtension input bar. Typing and clicking
        // send must put a text message into the group, which is read back as element 0 of the
        // history.
        io.rong.imkit.RongExtension extension = (io.rong.imkit.RongExtension) root.getChildAt(1);
        extension.getInputEditText().setText("see you there");
        extension.getSendButton().performClick();
        UserSession.until(() -> true);
        Message latest = history(Conversation.ConversationType.GROUP, group).get(0);
        assertEquals("see you there", ((TextMessage) latest.getContent()).getContent());
    }

    @Test
    public void aRecreatedConversationScreenHoldsOneConversation() throws Exception {
        RongIM.getInstance().startPrivateChat(im.context, im.addUser("Bob", false), "Bob");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf((android.app.Application) im.context.getApplicationContext()).getNextStartedActivity()).setup();
        // Recreation must not add a second conversation view: rong_content must hold exactly one
        // child afterwards.
        controller.recreate();
        ViewGroup content = controller.get().findViewById(R.id.rong_content);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void theOpenConversationIsKnownToBeOpenUntilItsScreenCloses() throws Exception {
        SealAppContext.init(im.context);
        String group = "g" + System.nanoTime();
        RongIM.getInstance().startGroupChat(im.context, group, "Hikers");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf((android.app.Application) im.context.getApplicationContext()).getNextStartedActivity()).setup();
        // While the screen is open, the group is in SealAppContext's queue; destroying the
        // activity must remove it.
        assertTrue(SealAppContext.getInstance().containsInQue(Conversation.ConversationType.GROUP, group));
        controller.destroy();
        assertFalse(SealAppContext.getInstance().containsInQue(Conversation.ConversationType.GROUP, group));
    }

    @Test
    public void systemMessagesAreListedAndCanBeMuted() throws Exception {
        String system = "sys" + System.nanoTime();
        // Delivers a system message from a unique sender id, which the activity then receives as
        // its id extra.
        im.receive(system, SystemMessage.obtain("Maintenance", "Tonight at ten", "", "{}"));
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class,
                new Intent().putExtra("id", system)).setup().get();
        UserSession.until(() -> true);
        RecyclerView.Adapter adapter = ((SuperRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView().getAdapter();
        // The first row is created and bound directly from the adapter, with a throwaway
        // FrameLayout as parent, rather than read from a laid-out list.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("Maintenance", ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
        assertEquals("Tonight at ten", ((TextView) row.itemView.findViewById(R.id.desp)).getText().toString());

        // The top bar's right button opens SystemMessageSettingActivity; its intent is kept so the
        // settings screen can be opened twice.
        activity.findViewById(R.id.right_btn_top_bar).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        SystemMessageSettingActivity settings = Robolectric.buildActivity(SystemMessageSettingActivity.class, next).setup().get();
        ((CompoundButton) settings.findViewById(R.id.sw_friend_notfaction)).setChecked(true);
        List<Conversation.ConversationNotificationStatus> status = new ArrayList<>();
        // Turning the switch on must set the sender's private conversation to DO_NOT_DISTURB, as
        // read back through the client.
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, system,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus s) {
                        status.add(s);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        UserSession.until(() -> !status.isEmpty());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, status.get(0));

        // A second settings screen built from the same intent must show the switch on, so the
        // state is read back rather than held by the first screen.
        SystemMessageSettingActivity reopened = Robolectric.buildActivity(SystemMessageSettingActivity.class, next).setup().get();
        UserSession.until(() -> ((CompoundButton) reopened.findViewById(R.id.sw_friend_notfaction)).isChecked());
    }

    @Test
    public void aSystemMessageWithoutAPictureKeepsItsDataThroughEncoding() {
        SystemMessage decoded = new SystemMessage(SystemMessage.obtain("Maintenance", "Tonight at ten", null, "{\"id\":7}").encode());
        assertEquals("{\"id\":7}", decoded.getData());
    }

    @Test
    public void olderSystemMessagesLoadAfterAFullFirstPage() throws Exception {
        String system = "sys" + System.nanoTime();
        // Connecting as the system id, sending 51 messages to the user and reconnecting as the
        // user leaves 51 messages from that sender, one more than a page of 50.
        IMSession.connect(system);
        for (int i = 0; i < 51; i++) {
            send(im.uid, Conversation.ConversationType.PRIVATE, SystemMessage.obtain("Notice " + i, "", "", "{}"));
        }
        IMSession.connect(im.uid);
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class,
                new Intent().putExtra("id", system)).setup().get();
        SystemMessageAdapter adapter = (SystemMessageAdapter) ((SuperRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView().getAdapter();
        // The first page must hold 50 entries; asking for more must load exactly the one left
        // over.
        UserSession.until(() -> adapter.getEntityList().size() == 50);
        activity.onMoreAsked(50, 2, 49);
        UserSession.until(() -> adapter.getEntityList().size() == 51);
        // Position 50, the 51st entry, must be Notice 0, the first one sent, so older messages are
        // appended after the first page.
        assertEquals("Notice 0", ((SystemMessage) ((Message) adapter.getEntityList().get(50)).getContent()).getTitle());
    }

    @Test
    public void aLinkIsSharedToAGroupAndTheShareRecorded() throws Exception {
        // The user owns this new group, which is the first row of the group list.
        String gid = im.addGroup("Hikers", im.uid, 0);
        TxtAndImageMessage link = TxtAndImageMessage.obtain("Guide", "How to climb", "", "http://example.invalid/guide");
        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class,
                new Intent().putExtra("share", true).putExtra("message", link)).setup().get();
        ListView list = activity.findViewById(R.id.group_listview);
        UserSession.until(() -> list.getAdapter() != null);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog describes the link as the link label in brackets, followed by the
        // link's title.
        assertEquals("[" + activity.getString(R.string.im_message_type_link) + "]Guide",
                ((TextView) dialog.findViewById(R.id.dialog_desp)).getText().toString());
        dialog.findViewById(R.id.confirm_btn).performClick();
        // The list activity finishes after sending. The group's newest message must then be the
        // link, and the server must record a share of type web.
        UserSession.until(activity::isFinishing);
        Message sent = history(Conversation.ConversationType.GROUP, gid).get(0);
        assertEquals("Guide", ((TxtAndImageMessage) sent.getContent()).getTitle());
        UserSession.until(() -> !im.server.table("shares").isEmpty());
        JSONObject share = im.server.table("shares").values().iterator().next();
        assertEquals("web", share.getString("type"));
    }

    @Test
    public void aMessageIsForwardedToAGroupFromTheContactChooser() throws Exception {
        String gid = im.addGroup("Hikers", im.uid, 0);
        String bob = im.addUser("Bob", false);
        send(bob, Conversation.ConversationType.PRIVATE, TextMessage.obtain("meet at six"));
        // Long-clicking Bob's newest message opens the message menu; host is the chat that
        // newestMessage left open.
        newestMessage(bob).performLongClick();
        UserSession.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // copy, delete, forward
        ContactChooseActivity chooser = Robolectric.buildActivity(ContactChooseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // From the contact chooser, the group button opens the group list. Picking the first group
        // and confirming forwards the message, after which the chooser finishes.
        chooser.findViewById(R.id.group_btn).performClick();
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        ListView list = groups.findViewById(R.id.group_listview);
        UserSession.until(() -> list.getAdapter() != null);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        UserSession.until(chooser::isFinishing);
        assertEquals("meet at six", ((TextMessage) history(Conversation.ConversationType.GROUP, gid).get(0).getContent()).getContent());
    }

    @Test
    public void aPagesShareToCiqSendsTheLinkToTheChosenFriend() throws Exception {
        // Bob is added with true here, unlike the chats in other tests that pass false, and is
        // expected as the first row of the chooser's friend list.
        String bob = im.addUser("Bob", true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent(im.context, WebViewActivity.class)
                .putExtra("URL", "http://" + im.server.host() + "/handbook")).setup().get();
        WebView web = page.getWebView();
        shadowOf(page).setCurrentFocus(web);
        // Hands the page's chrome client a prompt keyed SHARE_PLATFORM carrying the share JSON;
        // the JsPromptResult's listener does nothing.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), JSMessageKey.SHARE_PLATFORM,
                "{\"title\":\"Handbook\",\"desc\":\"The rules\",\"image\":\"\",\"url\":\"http://a/b\"}", new JsPromptResult(r -> { }));
        // The share menu is held in ShareHelper's static menuWindow; its btnCiq opens the contact
        // chooser from the web page.
        ShareHelper.menuWindow.btnCiq.performClick();
        ContactChooseActivity chooser = Robolectric.buildActivity(ContactChooseActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView friends = chooser.findViewById(R.id.listview);
        // getChildAt returns only views the list has laid out, and the click on the first friend
        // relies on that child existing.
        Screen.layOut(friends, "share-chooser");
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        UserSession.until(chooser::isFinishing);
        // Opening the chat with Bob shows the shared link as the newest message, whose rc_title
        // must be the shared page's title.
        View link = newestMessage(bob);
        Screen.layOut(link, "share-conversation");
        assertEquals("Handbook", ((TextView) link.findViewById(R.id.rc_title)).getText().toString());
    }

    @Test
    public void aChatsFileOpensThroughTheFileProvider() throws Exception {
        File file = new File(im.context.getCacheDir(), "plan.txt");
        Files.write(file.toPath(), "the plan".getBytes());
        String bob = im.addUser("Bob", false);
        // Sends the cached plan.txt as a media message with no callback; the file stays in the
        // cache for the preview to open.
        RongIMClient.getInstance().sendMediaMessage(Message.obtain(bob, Conversation.ConversationType.PRIVATE,
                FileMessage.obtain(Uri.fromFile(file))), null, null, (IRongCallback.ISendMediaMessageCallback) null);
        // Clicking the file row opens FilePreviewActivity, which must start an ACTION_VIEW on a
        // FileProvider content URI for the cache file rather than on a file URI.
        newestMessage(bob).performClick();
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Intent view = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.pelrano.ciq.FileProvider/cache/plan.txt", view.getData().toString());
    }
}
