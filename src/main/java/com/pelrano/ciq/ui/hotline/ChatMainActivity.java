/*
 * Runs a one-to-one chat screen with the contact given by the intent's jid, listing messages
 * through MessageAdapter and letting the user send text, gallery images and camera photos. History
 * is paged by getData: while the adapter already holds messages it reads older ones from the local
 * store through MessageHelper; otherwise it fetches the list from HotLineApi, saves it locally,
 * then reads it back. Sent messages are saved locally and appended at once, and incoming ones
 * arrive through a broadcast receiver registered in onStart and removed in onStop. For hotline
 * chats an offline notice is fetched and shown through handleMessage.
 */
package com.pelrano.ciq.ui.hotline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.MessageAdapter;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.customviews.ChatFaceLayout;
import com.pelrano.ciq.bean.IMMessage;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.MessageHelper;
import com.pelrano.ciq.helper.PushHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.friend.FriendChatContextMenu;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.HotLineApi;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 聊天页面
 */
public class ChatMainActivity extends BaseActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only if it still
     * points at that instance.
     */
    public static ChatMainActivity activityInstance = null;

    private SwipeRefreshLayout swipe_container;
    private EditText mEditTextContent;
    private Button btnSend;
    private LinearLayout ll_face_container;
    private LinearLayout ll_more_container;
    private ChatFaceLayout faceRelativeLayout;
    private LinearLayout ll_input_bar;

    private ListView listView;
    private MessageAdapter messageAdapter;
    private FrameLayout hotlineOfflineBulletinFl;
    private TextView hotlineOfflineBulletin;

    /**
     * What code handleMessage switches on to show the offline notice.
     */
    private final int MSG_SHOW_HOTLINE_OFFLINE_BULLETIN = 2001;

    private InputMethodManager keyBoardManager;
    private ClipboardManager clipboard;

    private TextView headTitle = null;

    private ImageView headLeft = null;

    private ImageView headRight = null;

    private final int pageSize = 15;

    private String jid;
    private String username;
    private String avatar;

    private String uid;
    private String msg;
    /**
     * Chooses between the two scrolling branches of addDataToListView.
     */
    private boolean isFirst = false;

    /**
     * Target file for a camera capture, set by selectPicFromCamera and checked in onActivityResult
     * once the camera returns.
     */
    private File cameraFile;
    /**
     * Send time of the newest message in the last network batch, kept as a string.
     */
    private String requestTime = "";
    /**
     * Read from the "if_hot_line" extra; when true, onCreate asks the server for offline tips.
     */
    private Boolean ifHotLine = false;

    /**
     * Conversation type read from the "type" extra and stamped on every message sent from here.
     */
    private IMMessage.TYPE chattype = IMMessage.TYPE.CHAT;
    /**
     * Scratch list reused for every load and send: it is cleared or replaced each time, so it only
     * holds the latest batch, not the whole conversation.
     */
    private ArrayList<IMMessage> mMessages = new ArrayList<IMMessage>();
    /**
     * Created anew in each onStart so that onStop unregisters the same instance that was
     * registered.
     */
    private ReceiveBroadCast receivePushBroadCast;
    /**
     * Context-menu result codes; since RESULT_OK is -1, codes 1 and 2 never reach the RESULT_OK
     * branch of onActivityResult.
     */
    public static final int REQUEST_CODE_CONTEXT_MENU = 1;
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;

    /**
     * Request codes for starting other activities; onActivityResult handles the camera and gallery
     * codes.
     */
    public static final int REQUEST_CODE_TEXT = 1;
    public static final int REQUEST_CODE_IMAGE = 2;
    public static final int REQUEST_CODE_CAMERA = 8;
    public static final int REQUEST_CODE_LOCAL = 9;

    /**
     * Empties the adapter and redraws, leaving an empty list until data is loaded again.
     */
    public void refreshData() {
        if (messageAdapter != null) {
            messageAdapter.clearItems();
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The order matters: intent data first, because initView reads username and avatar and getData
     * needs jid and chattype; the adapter must exist before start() loads messages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        this.setContentView(R.layout.activity_chatmain);
        keyBoardManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        initIntentData();
        initView();
        start();

        if (this.ifHotLine) {
            checkIfHotlineOnline();
        }

        // Resets the unread red-dot count for this jid now that the chat is open.
        PushHelper.clearHotlineActionRedPointNum(this, this.jid);
    }

    /**
     * Reads the conversation identity from the launching intent; if a read or the int-to-type
     * conversion throws, the screen is closed.
     */
    private void initIntentData() {
        try {
            chattype = IMMessage.TYPE.valueOf(getIntent().getIntExtra("type", 0));
            this.jid = getIntent().getStringExtra("jid");
            this.username = getIntent().getStringExtra("username");
            this.avatar = getIntent().getStringExtra("avatar");
            this.ifHotLine = getIntent().getBooleanExtra("if_hot_line", false);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Binds the views and listeners; the adapter gets the contact avatar before it is attached to
     * the list.
     */
    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(this.username);
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);

        headRight = (ImageView) findViewById(R.id.right_btn_top_bar);
        headRight.setVisibility(View.VISIBLE);
        headRight.setImageResource(R.mipmap.icon_more);
        headRight.setOnClickListener(this);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeResources(R.color.common_theme_color);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        ll_face_container = (LinearLayout) findViewById(R.id.ll_face_container);
        ll_more_container = (LinearLayout) findViewById(R.id.ll_more_container);
        faceRelativeLayout = (ChatFaceLayout) findViewById(R.id.FaceRelativeLayout);

        ll_input_bar = (LinearLayout) findViewById(R.id.bar_bottom);

        listView = (ListView) findViewById(R.id.listview);

        messageAdapter = new MessageAdapter(this);
        messageAdapter.setHotLineIcon(this.avatar);
        listView.setAdapter(messageAdapter);
        // listView 触摸事件
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the emoji and extra bars; returning false lets the
                // list still scroll and handle clicks.
                faceRelativeLayout.resetAllBar();
                return false;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the copy/delete menu and passes the row position, which comes back in the
                // result's "position" extra to find the message.
                startActivityForResult((new Intent(ChatMainActivity.this, FriendChatContextMenu.class)).putExtra(
                        "position", position), REQUEST_CODE_CONTEXT_MENU);
                // Returns false, so the long press is not marked as handled here.
                return false;
            }
        });

        hotlineOfflineBulletinFl = (FrameLayout) findViewById(R.id.hotline_bulletin_offline_fl);
        hotlineOfflineBulletin = (TextView) findViewById(R.id.hotline_bulletin_offline);
    }

    /**
     * Entry point for the first load; getData finds the adapter empty and goes to the network.
     */
    public void start() {
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copy and delete are both keyed by the row position sent back by the context menu; a
        // missing position defaults to row 0.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case RESULT_CODE_COPY: // 复制消息
                    IMMessage copyMsg = (IMMessage) messageAdapter.getItem(data.getIntExtra("position", 0));
                    clipboard.setText(copyMsg.getContent());
                    PageUtil.DisplayToast(getResources().getString(R.string.friend_chat_copyed));
                    break;
                case RESULT_CODE_DELETE: // 删除消息
                    final IMMessage deleteMsg = (IMMessage) messageAdapter.getItem(data.getIntExtra("position", 0));
                    // The message is deleted on the server first; the local store and the list are
                    // changed only in onSuccess, so a failure only shows a toast and leaves the
                    // row in place.
                    HotLineApi.deleteMsg(this, deleteMsg.getMsgID(), new IHttpRequestCallback() {
                        @Override
                        public void onStart() {
                            showCommonProgressDialog(true);
                        }

                        @Override
                        public Object onPreSuccess(HttpResult result) {
                            return null;
                        }

                        @Override
                        public void onSuccess(Object entity) {
                            MessageHelper.deleteMessage(ChatMainActivity.this, deleteMsg.getMsgID());
                            messageAdapter.deleteMsgByID(deleteMsg);
                            messageAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int status, String msg) {
                            PageUtil.DisplayToast(msg);
                        }

                        @Override
                        public void onFinish() {
                            dismissCommonProgressDialog();
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // A gallery pick with no data or no Uri is ignored.
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            } else if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
                if (cameraFile != null && cameraFile.exists())
                    sendPic(chattype, cameraFile.getAbsolutePath());
            }
        }
    }

    /**
     * Chooses the source by whether the adapter already has messages. A timestamp above 0 means a
     * page is shown, so older messages come from the local store before that time. Otherwise the
     * list is fetched from the server.
     */
    private void getData() {
        if (messageAdapter.getOldestTimestamp() > 0) {
            if (mMessages != null)
                mMessages.clear();
            // Replaces the scratch list with the older page, which addItemTop places above what is
            // shown.
            mMessages = MessageHelper.getChatMessages(this, jid, chattype, messageAdapter.getOldestTimestamp());
            messageAdapter.addItemTop(mMessages);
            messageAdapter.notifyDataSetChanged();
            listView.setAdapter(messageAdapter);
            // Selects the last row of the new batch to keep the reading position near the old top;
            // e.g. with 15 older messages loaded, row 14 is selected.
            listView.setSelection(mMessages.size() - 1);

            // Stops the pull-to-refresh spinner after 100 ms, as this branch has no network
            // callback to do it.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipe_container.setRefreshing(false);
                }
            }, 100);
        } else {
            HotLineApi.getHotLineMsgList(this, jid, new HttpRequestCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public Object onPreSuccess(HttpResult result) {
                    // Parsing runs in onPreSuccess, and its result is the entity passed to
                    // onSuccess.
                    return HotLineApi.handlerHotLineMsgListResult(ChatMainActivity.this, jid, result);
                }

                @Override
                public void onSuccess(Object entity) {
                    // The server batch is saved locally first and then read back through
                    // getChatMessages, so the list is always built from the local store.
                    ArrayList<IMMessage> tmpMsg = (ArrayList<IMMessage>) entity;
                    MessageHelper.insertMessage(ChatMainActivity.this, tmpMsg);
                    if (mMessages != null)
                        mMessages.clear();
                    mMessages = MessageHelper.getChatMessages(ChatMainActivity.this, jid, chattype, messageAdapter.getOldestTimestamp());
                    addDataToListView(mMessages, isFirst);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs on success or failure, so the spinner and progress dialog are cleared
                    // either way.
                    swipe_container.setRefreshing(false);
                    dismissCommonProgressDialog();
                }
            });
        }
    }

    /**
     * Does nothing for an empty batch. Otherwise it records the newest batch time, adds the batch
     * to the top and reattaches the adapter. With isFirst it jumps to the last row of the whole
     * list; if not, to the last row of the batch.
     */
    private void addDataToListView(ArrayList<IMMessage> messages, Boolean isFirst) {
        if (messages.size() > 0) {
            // The last element's time is taken as the batch's newest, assuming the store returns
            // messages oldest first.
            requestTime = "" + messages.get((messages.size() - 1)).getMsgTime();
            messageAdapter.addItemTop(messages);
            messageAdapter.notifyDataSetChanged();
            if (isFirst) {
                listView.setAdapter(messageAdapter);
                listView.setSelection(messageAdapter.getCount() - 1);
            } else {
                listView.setAdapter(messageAdapter);
                listView.setSelection(messages.size() - 1);
            }
        }
    }

    /**
     * 消息发送
     */
    private void sendMessage() {
        // An empty input sends nothing and leaves the field as it is.
        msg = mEditTextContent.getText().toString();
        if (msg.length() > 0) {
            mEditTextContent.setText("");
            sendTxt(chattype, msg);
        }
    }

    /**
     * Builds an outgoing text message, saves it locally, appends it to the end of the list and
     * scrolls there.
     */
    private void sendTxt(IMMessage.TYPE type, String content) {
        if (content.length() > 0) {
            IMMessage oneMessage = new IMMessage();
            // A random UUID gives each sent message its own id before any server reply.
            oneMessage.setMsgID(UUID.randomUUID().toString());
            oneMessage.setDirect(IMMessage.DIRECT.SEND);
            oneMessage.setType(type);
            oneMessage.setMSGType(IMMessage.MSGTYPE.TXT);
            oneMessage.setSendStatus(IMMessage.SEND_STATUS.NONE);
            oneMessage.setContent(content);
            oneMessage.setTo(this.jid);
            oneMessage.setFrom("" + UserHelper.getCurrentUid(this));
            // Message times are in whole seconds: 12,345 ms becomes 12.
            oneMessage.setMsgTime(System.currentTimeMillis() / 1000);

            // Saved locally before it is shown, so the message stays in the store if the screen is
            // reopened.
            MessageHelper.insertSendMessage(this, oneMessage);
            // The adapter takes new rows as a list, so the scratch list is reset to hold just this
            // message.
            mMessages.clear();
            mMessages.add(oneMessage);
            messageAdapter.addItemLast(mMessages);
            messageAdapter.notifyDataSetChanged();
            // Scrolls to the newly appended last row.
            listView.setSelection(messageAdapter.getCount() - 1);
            mEditTextContent.setText("");
        }
    }

    /**
     * Same flow as sendTxt but for an image: the content is a fixed placeholder text and the file
     * path is kept as the "localpath" attribute.
     */
    private void sendPic(IMMessage.TYPE type, String path) {

        IMMessage oneMessage = new IMMessage();
        oneMessage.setMsgID(UUID.randomUUID().toString());
        oneMessage.setDirect(IMMessage.DIRECT.SEND);
        oneMessage.setType(type);
        oneMessage.setMSGType(IMMessage.MSGTYPE.IMAGE);
        oneMessage.setSendStatus(IMMessage.SEND_STATUS.NONE);
        oneMessage.setContent("图片消息");
        oneMessage.setTo(this.jid);
        oneMessage.setFrom("" + UserHelper.getCurrentUid(this));
        oneMessage.setMsgTime(System.currentTimeMillis() / 1000);
        // encodeExt is called after the attribute is set, so the path is part of the encoded extra
        // data that gets saved.
        oneMessage.setAttribute("localpath", path);
        oneMessage.encodeExt();

        MessageHelper.insertSendMessage(this, oneMessage);
        mMessages.clear();
        mMessages.add(oneMessage);
        messageAdapter.addItemLast(mMessages);
        messageAdapter.notifyDataSetChanged();
        listView.setSelection(messageAdapter.getCount() - 1);
        mEditTextContent.setText("");
    }

    /**
     * 根据图库图片uri发送图片
     */
    private void sendPicByUri(Uri selectedImage) {
        // Gallery Uris are first resolved through the content resolver to a file path in the
        // "_data" column.
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            // getColumnIndex gives -1 when the column is absent, and the check below then yields a
            // null path.
            int columnIndex = cursor.getColumnIndex("_data");
            String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            // A missing path or the literal text "null" counts as not found, and nothing is sent.
            if (picturePath == null || picturePath.equals("null")) {
                PageUtil.DisplayLongToast("找不到图片");
                return;
            }
            sendPic(chattype, picturePath);
        } else {
            // With no cursor, the Uri's path is used as a file path directly and must exist on
            // disk.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                PageUtil.DisplayLongToast("找不到图片");
                return;

            }
            sendPic(chattype, file.getAbsolutePath());

        }

    }


    /**
     * Pull-to-refresh; since the adapter is not empty by then, getData loads older messages from
     * the local store.
     */
    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * The picture buttons are routed here as well, though initView does not bind them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            // Opens the hotline settings screen for this conversation, passing the jid as "JID".
            case R.id.right_btn_top_bar:
                Intent intent = new Intent(this, HotLineSettingActivity.class);
                intent.putExtra("JID", jid);
                startActivity(intent);
                break;
            case R.id.btn_send: // 点击发送按钮(发文字和表情)
                // The send event is logged before sendMessage, so it is counted even when the
                // input is empty.
                EventsStatisticsHelper.sendMessageEvent(this, jid);
                sendMessage();
                break;
            case R.id.btn_choose_picture: // 图库图片
                selectPicFromLocal();
                break;
            case R.id.btn_take_picture: // 照相按钮
                selectPicFromCamera();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the offline notice bar with the given text.
     */
    private void showHotlineOfflineBulletin(String tips) {
        hotlineOfflineBulletinFl.setVisibility(View.VISIBLE);
        hotlineOfflineBulletin.setText(tips);
    }

    /**
     * Asks the server for the hotline's offline tips; failures are ignored and nothing is shown.
     */
    private void checkIfHotlineOnline() {
        HotLineApi.getOfflineTips(this, this.jid, new IHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // handleOfflineTips turns the response into the tips string passed to onSuccess.
                return HotLineApi.handleOfflineTips(ChatMainActivity.this, result);
            }

            @Override
            public void onSuccess(Object entity) {
                String tips = (String) entity;
                // Empty or null tips show nothing; any other text is tagged
                // MSG_SHOW_HOTLINE_OFFLINE_BULLETIN and shown through handleMessage.
                if (!TextUtils.isEmpty(tips)) {
                    ChatMainActivity.this.sendMessage(MSG_SHOW_HOTLINE_OFFLINE_BULLETIN, tips);
                }
            }

            @Override
            public void onFailure(int status, String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Dispatches messages posted to this screen; only the offline-notice code is handled here.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_HOTLINE_OFFLINE_BULLETIN:
                String tips = (String) msg.obj;
                showHotlineOfflineBulletin(tips);
                break;
        }

        // Every message, handled or not, is also passed on to the base class.
        super.handleMessage(msg);
    }

    /**
     * 选择照相按钮
     */
    public void selectPicFromCamera() {
        try {
            // The file is named by the current millisecond, so each capture gets a new name in the
            // picture cache folder.
            cameraFile = new File(AppFileHelper.getPicCachePath(this) + "/" + System.currentTimeMillis() + ".jpg");
            // Creates the cache folder, since the camera app writes straight to this path.
            cameraFile.getParentFile().mkdirs();
            // The camera writes the photo to cameraFile, and onActivityResult sends it once it
            // exists.
            startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);

        } catch (Exception ex) {
            PageUtil.DisplayLongToast("拍照异常");
        }

    }

    /**
     * 点击图库照片按钮
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 any image content is requested; from API 19 the pick is made from external
        // image media.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );

        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }


    /**
     * 消息监听
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        /**
         * Stores every received chat message locally, but appends it to the visible list only when
         * it comes from this conversation's jid.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the chat-message action is handled, the same action the filter in onStart
            // registers.
            if (intent.getAction().equals(MBApplication.BROADCAST_ACTION_PK_ReceiveChatMsg)) {
                IMMessage imMessage = (IMMessage) intent.getSerializableExtra("data");
                // Saved locally before the sender check, so messages for other chats are kept too.
                MessageHelper.insertMessage(ChatMainActivity.this, imMessage);
                LogUtil.v("ChatreceiveMsg", imMessage.getMsgID() + " " + imMessage.getFrom());
                // Calls jid.equals, so a null jid from the intent would throw here.
                if (jid.equals(imMessage.getFrom())) {
                    mMessages.clear();
                    mMessages.add(imMessage);
                    messageAdapter.addItemLast(mMessages);
                    messageAdapter.notifyDataSetChanged();
                    listView.setSelection(listView.getCount() - 1);
                }
            }
        }
    }

    /**
     * Registers the receiver while the screen is visible; onStop removes it, so messages that
     * arrive while stopped are not appended here.
     */
    @Override
    public void onStart() {
        super.onStart();
        receivePushBroadCast = new ChatMainActivity.ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        // Priority 8 sets this receiver's place among other receivers of an ordered broadcast.
        filter.setPriority(8);
        filter.addAction(MBApplication.BROADCAST_ACTION_PK_ReceiveChatMsg);
        // On API 33 (TIRAMISU) and later the receiver is not exported, so only broadcasts from
        // within the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receivePushBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receivePushBroadCast, filter);
        }
    }

    /**
     * Pairs with onStart; unregistering a receiver that was never registered would throw.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(receivePushBroadCast);
    }

    /**
     * Clears the static handle only if it still points here, so a newer instance's reference stays
     * intact.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * Back closes the emoji panel first, then the extra panel, and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (ll_face_container.getVisibility() == View.VISIBLE) {
            ll_face_container.setVisibility(View.GONE);
        } else if (ll_more_container.getVisibility() == View.VISIBLE) {
            ll_more_container.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
