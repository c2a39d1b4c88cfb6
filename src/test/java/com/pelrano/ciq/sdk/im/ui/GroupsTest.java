/*
 * Covers group features on an IMSession: creating a group from chosen friends, syncing and listing
 * groups, the group card and join requests, QR codes, member listing, admin and gag changes,
 * handling join requests, renaming, and uploading the group picture. The start, clickRow and
 * confirmDialog helpers drive screens by building activities from intents and clicking views of
 * freshly built rows. members turns the server's group_members rows into the extras the admin
 * screens take. The join-request tests switch the saved session between users through askToJoin
 * and joinRequest, so the order of those calls decides which user a later request runs as. Roles
 * follow the server rows: the creator is stored as 2, a new admin as 1, and a removed admin goes
 * back to 0.
 */
package com.pelrano.ciq.sdk.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.GroupDaoHelper;
import com.pelrano.ciq.db.entities.user.GroupEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.sdk.im.SealAppContext;
import com.pelrano.ciq.sdk.im.entity.UserEntityWithRole;
import com.pelrano.ciq.sdk.im.message.ContactNotificationMessage;
import com.pelrano.ciq.sdk.qiniu.QiNiuUploadPicUtil;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.IMHttpApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import server.IMSession;
import server.UserSession;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * New for every test; its server holds the tables the assertions read, such as groups,
     * group_members and group_requests.
     */
    private IMSession im;

    @Before
    public void setUp() throws Exception {
        im = new IMSession();
        // role is a static field of GroupCardActivity, so it is reset to -1 before each test and
        // no earlier test's value carries over.
        GroupCardActivity.role = -1;
    }

    @After
    public void tearDown() {
        im.stop();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass points the intent at cls, so callers can pass either a bare Intent or one that
        // another screen started.
        return Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static void clickRow(Activity activity, int position, int viewId) {
        ListView list = activity.findViewById(R.id.listview);
        // Builds a new row view for the position through the adapter and clicks the child with the
        // given id, without the list being laid out.
        list.getAdapter().getView(position, null, list).findViewById(viewId).performClick();
    }

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Uses whichever dialog was shown last, so it must follow the click that opened the
        // confirm dialog.
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void aGroupIsCreatedFromSelectedFriends() throws Exception {
        String bob = im.addUser("Bob", true);
        SelectFriendsActivity select = start(SelectFriendsActivity.class, new Intent().putExtra("role", 1));
        // The first row is clicked only after the app has sent its api/group/create-auth request
        // to the server.
        UserSession.until(() -> im.server.requests.stream().anyMatch(r -> r.path.equals("api/group/create-auth")));
        // Selecting Bob, the only friend row, and pressing the top bar's right button must lead on
        // to CreateGroupActivity.
        clickRow(select, 0, R.id.dis_select);
        select.findViewById(R.id.right_btn_top_bar).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), next.getComponent().getClassName());

        CreateGroupActivity create = start(CreateGroupActivity.class, next);
        ((EditText) create.findViewById(R.id.create_groupname)).setText("Team");
        create.findViewById(R.id.create_ok).performClick();
        UserSession.until(create::isFinishing);

        JSONObject group = im.server.table("groups").values().iterator().next();
        // The only server group is the new one; its int id is turned into the string form used for
        // member lookups and the local database.
        String gid = group.getInt("id") + "";
        assertEquals("Team", group.getString("name"));
        // The creator must be stored with role 2 and the friend as a member, and the group must
        // also be saved locally under the same id.
        assertEquals(2, im.member(gid, im.uid).getInt("role"));
        assertNotNull(im.member(gid, bob));
        GroupEntity local = new GroupDaoHelper(create).getDataById(gid);
        assertEquals("Team", local.getName());
    }

    @Test
    public void withoutTheRightToCreateGroupsTheFriendPickerCloses() throws Exception {
        // With noGroupAuth set on the user, the friend picker must finish by itself.
        im.server.users().get(Integer.parseInt(im.uid)).put("noGroupAuth", true);
        SelectFriendsActivity select = start(SelectFriendsActivity.class, new Intent().putExtra("role", 1));
        UserSession.until(select::isFinishing);
    }

    @Test
    public void theUsersGroupsAreSyncedAndListed() throws Exception {
        im.addGroup("Readers", im.uid, 0);
        // The user is a member of Readers with role 0 and is not in Eve's group, so only Readers
        // may be listed and the count is 1.
        im.addGroup("Not mine", im.addUser("Eve", false), 2);
        GroupListActivity activity = start(GroupListActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.group_listview);
        UserSession.until(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Readers", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.groupname)).getText().toString());
    }

    @Test
    public void aGroupCardShowsTheGroupAndAJoinRequestIsSent() throws Exception {
        String gid = im.addGroup("Hikers", im.addUser("Owner", false), 2);
        GroupCardActivity card = start(GroupCardActivity.class, new Intent().putExtra("groupId", gid));
        TextView name = card.findViewById(R.id.name);
        // contentEquals compares with the CharSequence the TextView holds, whatever its type.
        UserSession.until(() -> "Hikers".contentEquals(name.getText()));
        assertEquals(View.VISIBLE, card.findViewById(R.id.add).getVisibility());
        // The add button must be shown to a non-member; clicking it opens the join request screen.
        card.findViewById(R.id.add).performClick();

        GroupAddActionActivity request = start(GroupAddActionActivity.class, shadowOf(card).getNextStartedActivity());
        ((EditText) request.findViewById(R.id.content)).setText("let me in");
        request.findViewById(R.id.right_btn_top_bar).performClick();
        UserSession.until(request::isFinishing);
        // The single group_requests row must carry the typed text and the group's id.
        JSONObject row = im.server.table("group_requests").values().iterator().next();
        assertEquals("let me in", row.getString("message"));
        assertEquals(gid, row.getString("groupId"));
    }

    @Test
    public void theGroupQrCodeIsWritten() throws Exception {
        GroupQRCodeActivity activity = start(GroupQRCodeActivity.class,
                new Intent().putExtra("id", "77").putExtra("name", "Hikers").putExtra("icon", ""));
        // The picture is written in a folder named from the id and the name joined by an
        // underscore. File.length is 0 while the file is missing, so the wait covers both its
        // existence and its content.
        File file = new File(AppFileHelper.get2dBarcodePicPath("77_Hikers") + File.separator + "GROUPQRCode.jpg");
        UserSession.until(() -> file.length() > 0);
        assertEquals("Hikers", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void theQrCodeOfAGroupWithALongChineseNameIsWritten() throws Exception {
        // A long name in Chinese characters must still produce a written QR picture under the
        // folder built from that name.
        String name = "北京朝阳区周末徒步登山户外运动爱好者群";
        start(GroupQRCodeActivity.class, new Intent().putExtra("id", "77").putExtra("name", name).putExtra("icon", ""));
        File file = new File(AppFileHelper.get2dBarcodePicPath("77_" + name) + File.separator + "GROUPQRCode.jpg");
        UserSession.until(() -> file.length() > 0);
    }

    @Test
    public void theMembersAreListedFromTheServer() throws Exception {
        // The pairs after the name give each member and role: the user with 2, Bob with 0 and Cy
        // with 1, so three rows are expected.
        String gid = im.addGroup("Hikers", im.uid, 2, im.addUser("Bob", false), 0, im.addUser("Cy", false), 1);
        TotalGroupMember activity = start(TotalGroupMember.class, new Intent().putExtra("GroupId", gid));
        ListView list = activity.findViewById(R.id.listview);
        UserSession.until(() -> list.getAdapter().getCount() == 3);
    }

    /**
     * Builds one UserEntityWithRole per group_members row of the group, with the id, the name user
     * followed by the id, a null third value, the role and the gag flag.
     */
    private ArrayList<UserEntityWithRole> members(String gid) throws Exception {
        ArrayList<UserEntityWithRole> list = new ArrayList<>();
        for (JSONObject m : im.server.table("group_members").values()) {
            if (m.getString("groupId").equals(gid)) {
                list.add(new UserEntityWithRole(m.getInt("userId") + "", "user" + m.getInt("userId"), null, m.getInt("role"), m.getInt("isGag")));
            }
        }
        return list;
    }

    @Test
    public void anAdminIsSetAndRemoved() throws Exception {
        String bob = im.addUser("Bob", false);
        String gid = im.addGroup("Hikers", im.uid, 2, bob, 0);
        SelectFriendsActivity select = start(SelectFriendsActivity.class, new Intent().putExtra("role", 2)
                .putExtra("GroupId", gid).putExtra("AddGroupAdmin", (Serializable) members(gid)));
        // Row 0 is Bob. Selecting and confirming must finish the screen with result code 101 and
        // set Bob's role to 1.
        clickRow(select, 0, R.id.dis_select);
        select.findViewById(R.id.right_btn_top_bar).performClick();
        UserSession.until(select::isFinishing);
        assertEquals(101, shadowOf(select).getResultCode());
        assertEquals(1, im.member(gid, bob).getInt("role"));

        GroupAdminSetAdmin admins = start(GroupAdminSetAdmin.class, new Intent().putExtra("role", 2)
                .putExtra("GroupId", gid).putExtra("GroupMember", (Serializable) members(gid)));
        // Removing Bob in the admin list and confirming the dialog must bring his role back to 0.
        clickRow(admins, 0, R.id.remove);
        confirmDialog();
        UserSession.until(() -> im.member(gid, bob).getInt("role") == 0);
    }

    @Test
    public void aMemberWhoseIdContainsTheUsersIdIsOfferedAsAdmin() throws Exception {
        String gid = im.addGroup("Hikers", im.uid, 2);
        ArrayList<UserEntityWithRole> members = new ArrayList<>();
        members.add(new UserEntityWithRole(im.uid, "Me", null, 0, 0));
        // The second id is the user's id with a 0 appended, for example 12 and 120. Only the
        // user's own row may be left out, so exactly one row must remain.
        members.add(new UserEntityWithRole(im.uid + "0", "Dan", null, 0, 0));
        SelectFriendsActivity select = start(SelectFriendsActivity.class, new Intent().putExtra("role", 2)
                .putExtra("GroupId", gid).putExtra("AddGroupAdmin", (Serializable) members));
        assertEquals(1, ((ListView) select.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void aMemberIsGaggedAndUngagged() throws Exception {
        String bob = im.addUser("Bob", false);
        // The user is an admin here with role 1. Gagging Bob must set his isGag to 1, and removing
        // him from the gag list must set it back to 0.
        String gid = im.addGroup("Hikers", im.uid, 1, bob, 0);
        SelectFriendsActivity select = start(SelectFriendsActivity.class, new Intent().putExtra("role", 1)
                .putExtra("GroupId", gid).putExtra("AddGroupStopWords", (Serializable) members(gid)));
        clickRow(select, 0, R.id.dis_select);
        select.findViewById(R.id.right_btn_top_bar).performClick();
        UserSession.until(select::isFinishing);
        assertEquals(1, im.member(gid, bob).getInt("isGag"));

        GroupAdminSetStopwords gags = start(GroupAdminSetStopwords.class, new Intent().putExtra("role", 1)
                .putExtra("GroupId", gid).putExtra("GroupMember", (Serializable) members(gid)));
        clickRow(gags, 0, R.id.remove);
        confirmDialog();
        UserSession.until(() -> im.member(gid, bob).getInt("isGag") == 0);
    }

    @Test
    public void aMemberCannotMakeAdmins() throws Exception {
        String bob = im.addUser("Bob", false);
        // With role 0, confirming must show the toast "no permission" and leave Bob's role at 0.
        String gid = im.addGroup("Hikers", im.uid, 0, bob, 0);
        SelectFriendsActivity select = start(SelectFriendsActivity.class, new Intent().putExtra("role", 2)
                .putExtra("GroupId", gid).putExtra("AddGroupAdmin", (Serializable) members(gid)));
        clickRow(select, 0, R.id.dis_select);
        select.findViewById(R.id.right_btn_top_bar).performClick();
        UserSession.until(() -> "no permission".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(0, im.member(gid, bob).getInt("role"));
    }

    /**
     * Creates and binds the first request row afresh on each call, so repeated calls see data that
     * arrived after the screen opened.
     */
    private RecyclerView.ViewHolder requestRow(GroupRequestAdminActivity activity) {
        RecyclerView.Adapter adapter = ((SuperRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView().getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder;
    }

    private List<Message> notices(String from) {
        // Limits the history to one object name, the messages later cast to
        // ContactNotificationMessage; callers pass the group id as the private conversation's
        // target.
        return history(Conversation.ConversationType.PRIVATE, from, "MBRC:ContactNtf");
    }

    private List<Message> history(Conversation.ConversationType type, String targetId, String objectName) {
        List<Message> out = new ArrayList<>();
        // Up to 10 messages; callers only count them or search them.
        RongIMClient.getInstance().getHistoryMessages(type, targetId, objectName, -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        out.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the answer is posted
        return out;
    }

    /** The user's app (with a session of their own, on the given device) asks to join the group. */
    private void askToJoin(String gid, String uid, String device, String text) throws Exception {
        // Saves a session opened for uid on the named device, so the request below runs as that
        // user; the saved session stays switched after this method returns.
        UserHelper.saveSessionId(new ConfigUtil(im.context), im.server.openSession(Integer.parseInt(uid), device));
        IMHttpApi.requestJoinGroup(im.context, gid, text, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
    }

    /** Bob's app asks to join (with his session); the owner (this user, back on this device) lists the notice the group sent. */
    private GroupRequestAdminActivity joinRequest(String gid, String bob) throws Exception {
        askToJoin(gid, bob, "bobs-phone", "Bob asks to join");
        // Once the server holds the request, the saved session is switched back to the owner, with
        // no device given.
        UserSession.until(() -> im.server.table("group_requests").size() == 1);
        UserHelper.saveSessionId(new ConfigUtil(im.context), im.server.openSession(Integer.parseInt(im.uid), null));
        SealAppContext.init(im.context); // the IM's user infos, as the app starts them once the user agreed to the policy
        // Opened with the group id. The always-true until that follows is used only for what until
        // does before its check.
        GroupRequestAdminActivity activity = start(GroupRequestAdminActivity.class, new Intent().putExtra("id", gid));
        UserSession.until(() -> true);
        return activity;
    }

    @Test
    public void anAdminAgreesToAJoinRequestByNameAndTheNewMemberGetsTheGroupsNextMessage() throws Exception {
        String bob = im.addUser("Bob", false);
        String gid = im.addGroup("Hikers", im.uid, 2);
        GroupRequestAdminActivity activity = joinRequest(gid, bob);
        RecyclerView.ViewHolder row = requestRow(activity);
        assertEquals("Bob asks to join", ((TextView) row.itemView.findViewById(R.id.desp)).getText().toString());
        // The name is checked on rows rebuilt on each check, because the first binding need not
        // already hold Bob's name.
        UserSession.until(() -> "Bob".contentEquals(((TextView) requestRow(activity).itemView.findViewById(R.id.name)).getText()));
        row.itemView.findViewById(R.id.agree).performClick();
        UserSession.until(() -> im.member(gid, bob) != null);
        // Agreeing must add Bob to the group on the server and drop the join notice.
        UserSession.until(() -> notices(gid).isEmpty());
        // the new member gets the group's next message
        RongIMClient.getInstance().sendMessage(Message.obtain(gid, Conversation.ConversationType.GROUP, TextMessage.obtain("welcome")), null, null, null);
        // After reconnecting as Bob, his group history must hold the welcome message sent after he
        // joined.
        IMSession.connect(bob);
        UserSession.until(() -> history(Conversation.ConversationType.GROUP, gid, null).stream()
                .anyMatch(m -> m.getContent() instanceof TextMessage && "welcome".equals(((TextMessage) m.getContent()).getContent())));
    }

    @Test
    public void aRequestAnsweredElsewhereIsRefusedAndItsNoticeDropped() throws Exception {
        String bob = im.addUser("Bob", false);
        String gid = im.addGroup("Hikers", im.uid, 2);
        GroupRequestAdminActivity activity = joinRequest(gid, bob);
        // Marking the request agreed on the server answers it elsewhere. Refusing it here must
        // still drop the notice and leave Bob out of the group.
        im.server.table("group_requests").values().iterator().next().put("status", "agreed");
        requestRow(activity).itemView.findViewById(R.id.refuse).performClick();
        UserSession.until(() -> notices(gid).isEmpty());
        assertNull(im.member(gid, bob));
    }

    @Test
    public void refusingOneJoinRequestKeepsTheOtherRequestsNotice() throws Exception {
        String bob = im.addUser("Bob", false);
        String cy = im.addUser("Cy", false);
        String gid = im.addGroup("Hikers", im.uid, 2);
        GroupRequestAdminActivity activity = joinRequest(gid, bob);
        // Cy's request switches the saved session to Cy, so after both notices arrive the owner's
        // session must be saved again before refusing.
        askToJoin(gid, cy, "cys-phone", "Cy asks to join");
        UserSession.until(() -> notices(gid).size() == 2);
        UserHelper.saveSessionId(new ConfigUtil(im.context), im.server.openSession(Integer.parseInt(im.uid), null));
        RecyclerView.ViewHolder row = requestRow(activity);
        assertEquals("Bob asks to join", ((TextView) row.itemView.findViewById(R.id.desp)).getText().toString());
        row.itemView.findViewById(R.id.refuse).performClick();
        UserSession.until(() -> notices(gid).size() < 2);
        // Only Bob's notice may be removed; the one left must be Cy's.
        List<Message> left = notices(gid);
        assertEquals(1, left.size());
        assertEquals("Cy asks to join", ((ContactNotificationMessage) left.get(0).getContent()).getMessage());
    }

    @Test
    public void theGroupIsRenamed() throws Exception {
        String gid = im.addGroup("Hikers", im.uid, 2);
        ChangeGroupInfoActivity activity = start(ChangeGroupInfoActivity.class,
                new Intent().putExtra("GroupInfo", new Group(gid, "Hikers", null)));
        // The name row opens an edit dialog. Confirming the new name must update the screen and
        // the server's group, and must send api/group/update-name.
        activity.findViewById(R.id.rl_group_change_username).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("Climbers");
        dialog.findViewById(R.id.confirm_btn).performClick();
        TextView name = activity.findViewById(R.id.tv_group_change_username);
        UserSession.until(() -> "Climbers".contentEquals(name.getText()));
        assertEquals("Climbers", im.server.table("groups").get(Integer.parseInt(gid)).getString("name"));
        assertTrue(im.server.requests.stream().anyMatch(r -> r.path.equals("api/group/update-name")));
    }

    @Test
    public void theOwnerUploadsTheGroupsPicture() throws Exception {
        String gid = im.addGroup("Hikers", im.uid, 2);
        // The local group entry, with role 2, is saved before the screen opens.
        GroupEntity local = new GroupEntity(); // as the group list's sync keeps it
        local.setQunId(gid);
        local.setName("Hikers");
        local.setRole("2");
        new GroupDaoHelper(im.context).addData(local);
        ChangeGroupInfoActivity activity = start(ChangeGroupInfoActivity.class,
                new Intent().putExtra("GroupInfo", new Group(gid, "Hikers", null)));
        File picture = new File(activity.getCacheDir(), "group.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 PNG in the cache gives the picker a real file to upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setRealPath(picture.getAbsolutePath());
        QiNiuUploadPicUtil.uploadManager = null; // it keeps the upload host of the server it first met
        // Passing the picked media starts the upload. The group's portraitUri on the server must
        // become the uploaded file's url, and the local GroupEntity must then hold the same value.
        activity.choosePicSuccess(List.of(media));
        JSONObject group = im.server.table("groups").get(Integer.parseInt(gid));
        UserSession.until(() -> !group.optString("portraitUri").isEmpty());
        assertEquals(im.server.table("uploads").values().iterator().next().getString("url"), group.getString("portraitUri"));
        UserSession.until(() -> group.getString("portraitUri").equals(((GroupEntity) new GroupDaoHelper(activity).getDataById(gid)).getPortraitUri()));
    }
}
