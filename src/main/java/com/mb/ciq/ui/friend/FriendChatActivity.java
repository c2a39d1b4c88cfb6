/*
 * Shows a one-to-one chat with the friend whose name and uid arrive as intent extras, loading
 * history in pages of 15 and sending new messages. getData asks FriendsHelper for the page older
 * than requestTime, and addDataToListView puts that page at the top of the adapter and moves
 * requestTime back, so each pull-to-refresh loads an earlier page. sendMessage posts the edited
 * text and appends the entity the server returns, filled in with the current user's id, avatar,
 * name and the sent text. Long-pressing a row opens FriendChatContextMenu for a result, and
 * onActivityResult then copies or deletes the row at the returned position. A successful delete or
 * send sets FriendActivity.isNeedRefreshFriendMsg to 1 whenever FriendActivity.instance exists.
 */
package com.mb.ciq.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.FriendChatAdapter;
import com.mb.ciq.entities.FriendChatEntity;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.FriendsHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊
 */
public class FriendChatActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * 标题栏部件
     */
    private TextView headTitle = null;//标题
    private ImageView headLeft = null;//左侧箭头,退出
    private ImageView headRight = null;//右侧 好友主页按钮

    /**
     * These two buttons swap visibility with the edit box's focus: chatKeyBoard shows while the
     * box is unfocused, chatKeyBoardDown while it is focused.
     */
    private Button chatKeyBoard;//键盘
    private Button chatKeyBoardDown;//关闭键盘

    private Button chatSendButton;//发送按钮

    /**
     * Pull-to-refresh container; each refresh calls getData, which loads the next older page.
     */
    private SwipeRefreshLayout swipe_container;

    private EditText chatEditText;//编辑框

    private InputMethodManager keyBoardManager;//输入法管理器

    private ListView listView;

    /**
     * Friend's display name and user id, from the "name" and "uid" extras; uid is sent to the
     * server as a string and is parsed with Long.valueOf only when the friend's home page is
     * opened.
     */
    private String name;
    private String uid;

    /**
     * 分页显示
     */
    private final int pageSize = 15;

    /**
     * 是否第一次
     */
    private boolean isFirst = false;

    /**
     * 接口每次调用第一条数据
     */
    private String requestTime = "";

    /**
     * Text of the latest send, kept in a field so the success callback can put it into the
     * returned entity after the edit box has been cleared.
     */
    private String msg;

    private ClipboardManager clipboard;

    /**
     * Request code for the long-press context menu, which answers with RESULT_CODE_COPY or
     * RESULT_CODE_DELETE.
     */
    public static final int REQUEST_CODE_CONTEXT_MENU = 1;

    public static final int RESULT_CODE_COPY = 1;

    public static final int RESULT_CODE_DELETE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_chat);

        keyBoardManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        name = getIntent().getStringExtra("name");
        uid = getIntent().getStringExtra("uid");

        // initView must run before start(), because getData reads friendChatAdapter and initView
        // creates it.
        initView();

        start();
    }

    private void initView() {

        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(name);

        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);

        headRight = (ImageView) findViewById(R.id.right_btn_top_bar);
        headRight.setVisibility(View.VISIBLE);
        headRight.setImageResource(R.mipmap.icon_my_homepage);
        headRight.setOnClickListener(this);

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeResources(R.color.common_theme_color);

        chatEditText = (EditText) findViewById(R.id.et_sendmessage);
        // The listener reads chatKeyBoard and chatKeyBoardDown, which are assigned further down;
        // it runs only on focus changes after setup, when both are set.
        chatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    chatKeyBoard.setVisibility(View.GONE);
                    chatKeyBoardDown.setVisibility(View.VISIBLE);
                } else {
                    chatKeyBoard.setVisibility(View.VISIBLE);
                    chatKeyBoardDown.setVisibility(View.GONE);
                }
            }
        });

        chatSendButton = (Button) findViewById(R.id.btn_send);
        chatSendButton.setOnClickListener(this);

        chatKeyBoard = (Button) findViewById(R.id.btn_keyboard);
        chatKeyBoard.setOnClickListener(this);

        chatKeyBoardDown = (Button) findViewById(R.id.btn_keyboard_down);
        chatKeyBoardDown.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview);
        friendChatAdapter = new FriendChatAdapter(this);
        listView.setAdapter(friendChatAdapter);
        // Any touch on the list hides the keyboard; returning false leaves the touch to the list,
        // so scrolling and long-press still work.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoard();
                return false;
            }
        });
        // onActivityResult reads the row back from a "position" extra in the result intent; if
        // that extra is absent it falls back to row 0.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(FriendChatActivity.this, FriendChatContextMenu.class)
                        .putExtra("position", position), REQUEST_CODE_CONTEXT_MENU);
                return false;
            }
        });

    }

    public void start() {
        getData();
    }

    /**
     * 好友聊天adapter
     */
    private FriendChatAdapter friendChatAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is REQUEST_CODE_CONTEXT_MENU; any other result code, such as a cancel, reaches default
        // and changes nothing.
        if (requestCode == 1) {
            switch (resultCode) {
                case RESULT_CODE_COPY:
                    // The copied text is the message body only, without the sender's name or time.
                    FriendChatEntity copyMsg = (FriendChatEntity) friendChatAdapter.getItem(data.getIntExtra("position", 0));
                    clipboard.setText(copyMsg.getMsg());
                    PageUtil.DisplayToast(getResources().getString(R.string.friend_chat_copyed));
                    break;
                case RESULT_CODE_DELETE:
                    // Kept as final so the callback can remove the same entry by message id once
                    // the server confirms, even if row positions have shifted by then.
                    final FriendChatEntity deleteMsg = (FriendChatEntity) friendChatAdapter.getItem(data.getIntExtra("position", 0));
                    FriendsHelper.deleteFriendMsgDetail(FriendChatActivity.this, deleteMsg.getMsgId(),
                            new IHttpRequestCallback() {
                                @Override
                                public void onStart() {
                                    showCommonProgressDialog(true);
                                }

                                @Override
                                public void onSuccess(Object entity) {
                                    // The row is removed only after the server call succeeds, and
                                    // it is matched by message id rather than position; on failure
                                    // the list stays as it is and the server's message is shown as
                                    // a toast.
                                    friendChatAdapter.deleteMsg(deleteMsg.getMsgId());
                                    friendChatAdapter.notifyDataSetChanged();
                                    if (FriendActivity.instance != null) {
                                        FriendActivity.isNeedRefreshFriendMsg = 1;
                                    }
                                }

                                @Override
                                public void onFailure(int status, String msg) {
                                    PageUtil.DisplayToast(msg);
                                }

                                @Override
                                public void onFinish() {
                                    dismissCommonProgressDialog();
                                }

                                @Override
                                public Object onPreSuccess(HttpResult result) {
                                    // Returning null means onSuccess receives null; the callback
                                    // uses only deleteMsg and ignores that entity.
                                    return null;
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 分页获取数据
     */
    private void getData() {
        // While no cursor has been set yet: if rows already exist, the cursor becomes the time of
        // the top row, which is the oldest; if the list is empty this is the initial load, so the
        // blocking progress dialog is shown.
        if (requestTime == "") {
            if (friendChatAdapter.getCount() > 0) {
                FriendChatEntity friendChatEntity = (FriendChatEntity) friendChatAdapter.getItem(0);
                requestTime = "" + friendChatEntity.getTime();
            } else {
                showCommonProgressDialog(true);
            }
        }
        // Requests up to pageSize (15) messages relative to requestTime; onPreSuccess turns the
        // raw result into a list of FriendChatEntity, which onSuccess casts and hands to
        // addDataToListView.
        FriendsHelper.getFriendMsgDetail(FriendChatActivity.this, uid, requestTime, pageSize,
                new HttpRequestCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Object entity) {

                        ArrayList<FriendChatEntity> friendChatEntityArrayList = (ArrayList<FriendChatEntity>) entity;

                        addDataToListView(friendChatEntityArrayList, isFirst);
                    }

                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        return FriendsHelper.handlerFriendMsgDetailListResult(result);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the swipe spinner and dismisses the dialog once the request
                        // finishes.
                        swipe_container.setRefreshing(false);
                        dismissCommonProgressDialog();
                    }

                });
    }

    /**
     * 往listview中添加数据
     *
     * @param friendChatEntityArrayList
     * @param isFirst
     */
    private void addDataToListView(ArrayList<FriendChatEntity> friendChatEntityArrayList, Boolean isFirst) {

        if (friendChatEntityArrayList.size() > 0) {
            // The time of the first (oldest) entry in the returned page becomes the cursor for the
            // next pull-to-refresh. An empty page leaves the cursor, list and scroll position
            // untouched.
            requestTime = "" + friendChatEntityArrayList.get(0).getTime();
            friendChatAdapter.addItemTop(friendChatEntityArrayList);
            friendChatAdapter.notifyDataSetChanged();
            // When isFirst is true the list scrolls to the newest row; otherwise the selection
            // lands on the last row of the page just added at the top. For example, 15 rows are
            // shown and 15 older rows are added, giving 30 rows; selection 14 is the row just
            // above the previous top. On an empty list the same index points to the newest row.
            if (isFirst) {
                listView.setAdapter(friendChatAdapter);
                listView.setSelection(friendChatAdapter.getCount() - 1);
            } else {
                listView.setAdapter(friendChatAdapter);
                listView.setSelection(friendChatEntityArrayList.size() - 1);
            }
        }
    }

    /***
     * 发送消息
     */
    private void sendMessage() {
        msg = chatEditText.getText().toString();
        // Empty text sends nothing, but text made only of spaces is still sent; the box is cleared
        // and the keyboard hidden before the request, so from then on the text exists only in msg.
        if (msg.length() > 0) {
            chatEditText.setText("");
            hideKeyBoard();

            FriendsHelper.setSendMessage(FriendChatActivity.this, uid, msg, new HttpRequestCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    showCommonProgressDialog(true);
                }

                @Override
                public void onSuccess(Object entity) {
                    FriendChatEntity friendChatEntity = (FriendChatEntity) entity;
                    // The server's entity is completed locally with the sender's own uid, avatar
                    // and name and with the sent text; the current uid is turned into a string and
                    // then parsed back to a long.
                    friendChatEntity.setUid(Long.parseLong("" + UserHelper.getCurrentUid(FriendChatActivity.this)));
                    friendChatEntity.setAvatar(UserHelper.getCurrentUserEntity(FriendChatActivity.this).getAvatar());
                    friendChatEntity.setName(UserHelper.getCurrentUserEntity(FriendChatActivity.this).getName());
                    friendChatEntity.setMsg(msg);
                    List<FriendChatEntity> friendChatEntityList = new ArrayList<FriendChatEntity>();
                    friendChatEntityList.add(friendChatEntity);
                    // The new message is appended at the end, where the newest rows are, and the
                    // list scrolls to it.
                    friendChatAdapter.addItemLast(friendChatEntityList);
                    friendChatAdapter.notifyDataSetChanged();
                    listView.setSelection(friendChatAdapter.getCount() - 1);
                    // The flag is set only while a FriendActivity instance exists.
                    if (FriendActivity.instance != null) {
                        FriendActivity.isNeedRefreshFriendMsg = 1;
                    }
                }

                @Override
                public Object onPreSuccess(HttpResult result) {
                    return FriendsHelper.handlerSendMessageListResult(result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissCommonProgressDialog();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                // Long.valueOf parses uid here, so the "uid" extra must hold a number.
                FriendsHelper.jumpToFriendHomePage(FriendChatActivity.this, Long.valueOf(uid), name, "Other");
                break;
            case R.id.btn_keyboard:
                showKeyBoard();
                break;
            case R.id.btn_keyboard_down:
                hideKeyBoard();
                break;
            case R.id.btn_send:
                // The send event is recorded before sendMessage checks the text, so it is logged
                // even when nothing is sent.
                EventsStatisticsHelper.sendMessageEvent(FriendChatActivity.this, uid);
                sendMessage();
                break;
            default:
                break;
        }

    }

    /**
     * 显示键盘
     */
    private void showKeyBoard() {
        // Focus is requested first so the focus listener swaps in the hide button and
        // showSoftInput has a focused editor to attach to.
        chatEditText.requestFocus();
        keyBoardManager.showSoftInput(chatEditText, 0);
    }

    /**
     * 切换键盘显示/隐藏
     */
    private void toggleKeyBoard() {
        // isActive() with no argument reports whether any view is active in the input method, not
        // whether the keyboard is currently on screen.
        if (keyBoardManager.isActive()) {
            hideKeyBoard();
        } else {
            showKeyBoard();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        // Focus is cleared after hiding so the focus listener swaps the keyboard buttons back. The
        // window token comes from getCurrentFocus(), so hiding is skipped when no view holds focus
        // or the window is already set to a hidden soft-input state.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null)
            keyBoardManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        chatEditText.clearFocus();
    }
}
