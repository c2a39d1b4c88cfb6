/*
 * Shows a paged chat with one friend, whose name, uid and avatar come from the launching Intent,
 * and lets the user send, copy and delete messages. onCreate builds the views and then calls
 * start, which, like each pull-to-refresh, runs getData. getData sends the requestTime cursor, and
 * addDataToListView prepends the returned page and moves the cursor. sendMessage posts the typed
 * text and appends the server's returned entity at the bottom. A long press opens
 * FriendChatContextMenu with the row position, and onActivityResult copies or deletes that row; a
 * focus listener keeps the two keyboard buttons in step with the edit box.
 */
package com.pelrano.ciq.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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
import com.pelrano.ciq.adapter.FriendChatAdapter;
import com.pelrano.ciq.bean.FriendChatEntity;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.FriendsHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FriendsMsgApi;

import java.util.ArrayList;
import java.util.List;

public class FriendChatActivity extends BaseActivity implements  View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener{

    public static FriendChatActivity activityInstance = null;
    //头部
    private TextView headTitle = null;
    private ImageView headLeft = null;
    private ImageView headRight = null;
    private Button chatSendButton;
    private Button chatKeyBoard;
    private Button chatKeyBoardDown;

    private EditText chatEditText;
    private ListView listView;
    private FriendChatAdapter friendChatAdapter;

    //键盘事件
    private InputMethodManager keyBoardManager;
    //消息复制事件
    private ClipboardManager clipboard;

    private String name;
    private String uid;
    private String avatar;
    private String msg;
    private SwipeRefreshLayout swipe_container;

    /**
     * Number of messages asked for in each getFriendMsgDetail request.
     */
    private final int pageSize = 15;
    /**
     * Passed to addDataToListView to choose between scrolling to the newest row and keeping the
     * view at the end of the page just prepended.
     */
    private boolean isFirst = false;
    /**
     * Paging cursor for getData. It is empty until the first non-empty page arrives, then holds
     * the time of that page's first (oldest) entry.
     */
    private String requestTime = "";

    //from friend context menu 1-复制 2-删除
    public final static int RESULT_CODE_COPY=1;
    public final static int RESULT_CODE_DELETE=2;
    /**
     * Both context-menu result codes are only acted on when the result comes back under this
     * request code.
     */
    public final static int REQUEST_CODE_CONTEXT_MENU=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_chat);

        // Both services are fetched before initView, since the listeners it installs call
        // hideKeyBoard and showKeyBoard, and onActivityResult writes to the clipboard.
        keyBoardManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        name = getIntent().getStringExtra("name");
        // uid is later parsed with Long.valueOf in onClick, so a missing or non-numeric extra
        // throws there.
        uid = getIntent().getStringExtra("uid");
        avatar = getIntent().getStringExtra("avatar");
        // initView must run before start, because getData reads friendChatAdapter and its callback
        // uses swipe_container.
        initView();

        start();
    }

    private void initView(){
        headTitle = (TextView)findViewById(R.id.title_top_bar);
        headTitle.setText(name);
        headLeft = (ImageView)findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);
        headRight = (ImageView)findViewById(R.id.right_btn_top_bar);
        headRight.setVisibility(View.VISIBLE);
        headRight.setImageResource(R.mipmap.icon_my_homepage);
        headRight.setOnClickListener(this);

        swipe_container = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeResources(R.color.common_theme_color);

        chatEditText = (EditText)findViewById(R.id.et_sendmessage);
        // The listener reads chatKeyBoard and chatKeyBoardDown, which are only assigned further
        // down in initView; this works because focus events are delivered on the main thread after
        // initView has returned.
        chatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Exactly one of the two buttons is visible: "keyboard down" while the edit box
                // has focus, "keyboard" otherwise.
                if(hasFocus){
                    chatKeyBoard.setVisibility(View.GONE);
                    chatKeyBoardDown.setVisibility(View.VISIBLE);
                }else{
                    chatKeyBoard.setVisibility(View.VISIBLE);
                    chatKeyBoardDown.setVisibility(View.GONE);
                }
            }
        });

        chatSendButton = (Button)findViewById(R.id.btn_send);
        chatSendButton.setOnClickListener(this);

        chatKeyBoard = (Button)findViewById(R.id.btn_keyboard);
        chatKeyBoard.setOnClickListener(this);
        chatKeyBoardDown = (Button)findViewById(R.id.btn_keyboard_down);
        chatKeyBoardDown.setOnClickListener(this);

        listView = (ListView)findViewById(R.id.listview);
        friendChatAdapter = new FriendChatAdapter(FriendChatActivity.this);
        listView.setAdapter(friendChatAdapter);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyBoard();
                return false;
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position travels to the menu and must come back in its result Intent,
                // because onActivityResult uses it to look up the adapter item.
                startActivityForResult(new Intent(FriendChatActivity.this, FriendChatContextMenu.class).putExtra("position", position), REQUEST_CODE_CONTEXT_MENU);
                return false;
            }
        });
    }

    public void start(){
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled menu returns a code that matches neither case, so data, which may then be
        // null, is never read.
        if(requestCode==REQUEST_CODE_CONTEXT_MENU){
            switch (resultCode){
                case RESULT_CODE_COPY:
                    // A result without a "position" extra falls back to row 0.
                    FriendChatEntity copyMsg = (FriendChatEntity) friendChatAdapter.getItem(data.getIntExtra("position", 0));
                    clipboard.setText(copyMsg.getMsg());
                    PageUtil.DisplayToast(getResources().getString(R.string.friend_chat_copyed));
                    break;
                case RESULT_CODE_DELETE:
                    // Held in a final local so the callback still knows which message to remove
                    // after the request completes.
                    final FriendChatEntity deleteMsg = (FriendChatEntity) friendChatAdapter.getItem(data.getIntExtra("position", 0));
                    FriendsMsgApi.deleteFriendMsgDetail(FriendChatActivity.this, deleteMsg.getMsgId(), new IHttpRequestCallback() {
                                @Override
                                public void onStart() {
                                    showCommonProgressDialog(true);
                                }

                                @Override
                                public Object onPreSuccess(HttpResult result) {
                                    // Nothing is parsed from the delete response; onSuccess works
                                    // only from the captured deleteMsg.
                                    return null;
                                }

                                @Override
                                public void onSuccess(Object entity) {

                                    // The row is removed by message id only after the server
                                    // confirms, so a failed delete leaves the list unchanged.
                                    friendChatAdapter.deleteMsg(deleteMsg.getMsgId());
                                    friendChatAdapter.notifyDataSetChanged();
                                    if(FriendActivity.instance!=null){
                                        // Set only while a FriendActivity instance exists.
                                        FriendActivity.isNeedRefreshFriendMsg = 1;
                                    }
                                }

                                @Override
                                public void onFailure(int status, String message) {
                                    PageUtil.DisplayToast(message);
                                }

                                @Override
                                public void onFinish() {
                                    dismissCommonProgressDialog();
                                }
                            }
                    );
                    break;
            }
        }
    }

    private void getData() {
        // Only runs before any page has set the cursor. If the adapter already holds rows, the
        // cursor starts at row 0's time, e.g. time 12345 gives "12345"; on an empty list it stays
        // empty and the progress dialog is shown.
        if(requestTime == ""){
            if(friendChatAdapter.getCount()>0){
                FriendChatEntity friendChatEntity = (FriendChatEntity)friendChatAdapter.getItem(0);
                requestTime = ""+friendChatEntity.getTime();
            }else{
                showCommonProgressDialog(true);
            }
        }

        // Sends the friend's uid, the cursor and a page size of 15; the result arrives through the
        // callback below.
        FriendsMsgApi.getFriendMsgDetail(FriendChatActivity.this, uid, requestTime, pageSize, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Parsing happens here; onSuccess casts the result to ArrayList<FriendChatEntity>,
                // so any other return type would throw ClassCastException there.
                return FriendsMsgApi.handlerFriendMsgDetailListResult(result);
            }

            @Override
            public void onSuccess(Object entity) {
                ArrayList<FriendChatEntity> friendChatEntityArrayList = (ArrayList<FriendChatEntity>) entity;
                addDataToListView(friendChatEntityArrayList,isFirst);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears both the pull-to-refresh spinner and the first-load dialog, since getData
                // serves both paths.
                swipe_container.setRefreshing(false);
                dismissCommonProgressDialog();
            }
        });
    }

    private void addDataToListView(ArrayList<FriendChatEntity> friendChatEntityArrayList, Boolean isFirst){
        // An empty page changes neither the list nor the cursor, so the next pull sends the same
        // requestTime again.
        if(friendChatEntityArrayList.size()>0){
            // E.g. a page with times 100, 200, 300 sets requestTime to "100".
            requestTime = ""+friendChatEntityArrayList.get(0).getTime();

            // The page, oldest first, is prepended, and the next request continues from its
            // first entry's time.
            friendChatAdapter.addItemTop(friendChatEntityArrayList);
            friendChatAdapter.notifyDataSetChanged();

            if(isFirst){//首次加载
                listView.setAdapter(friendChatAdapter);  // 再次设置配置器
                // First load jumps to the newest row at the bottom.
                listView.setSelection(friendChatAdapter.getCount() - 1);
            }else{
                listView.setAdapter(friendChatAdapter);  // 再次设置配置器
                // Later loads select the last row of the prepended page, e.g. row 14 for 15 new
                // entries, so the rows the user was reading stay just below it.
                listView.setSelection(friendChatEntityArrayList.size()-1);
            }
        }
    }

    private void sendMessage() {
        msg=chatEditText.getText().toString();
        // Empty input sends nothing; the box is cleared and the keyboard hidden before the request
        // goes out.
        if(msg.length()>0){
            chatEditText.setText("");
            hideKeyBoard();
            FriendsMsgApi.setSendMessage(FriendChatActivity.this,
                    uid,
                    msg,
                    new HttpRequestCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showCommonProgressDialog(true);
                        }

                        @Override
                        public Object onPreSuccess(HttpResult result) {
                            return FriendsMsgApi.handlerSendMessageListResult(result);
                        }

                        @Override
                        public void onSuccess(Object entity) {
                            FriendChatEntity friendChatEntity=(FriendChatEntity)entity;
                            // The current uid is turned into a string and parsed as a long, so a
                            // non-numeric value throws NumberFormatException.
                            friendChatEntity.setUid(Long.parseLong(UserHelper.getCurrentUid(FriendChatActivity.this)+""));
                            friendChatEntity.setAvatar(UserHelper.getCurrentUserEntity(FriendChatActivity.this).getAvatar());
                            friendChatEntity.setName(UserHelper.getCurrentUserEntity(FriendChatActivity.this).getName());
                            // Fills in sender name, avatar and text locally; the only server data
                            // kept is what handlerSendMessageListResult placed in the entity.
                            friendChatEntity.setMsg(msg);

                            List<FriendChatEntity> friendChatEntityList = new ArrayList<>();
                            friendChatEntityList.add(friendChatEntity);
                            // New messages go at the bottom, unlike paged history, which goes on
                            // top, and the view then scrolls to them.
                            friendChatAdapter.addItemLast(friendChatEntityList);
                            friendChatAdapter.notifyDataSetChanged();
                            listView.setSelection(friendChatAdapter.getCount() - 1);

                            // Same flag as after a delete, again set only while a FriendActivity
                            // instance exists.
                            if(FriendActivity.instance!=null){
                                FriendActivity.isNeedRefreshFriendMsg = 1;
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dismissCommonProgressDialog();
                        }
                    }
            );
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn_top_bar :
                FriendChatActivity.this.finish();
                break;
            case R.id.right_btn_top_bar :
                FriendsHelper.jumpToFriendHomePage(this,Long.valueOf(uid),name,avatar,"Other");
                break;
            case R.id.btn_send :
                // The statistics event is recorded before sendMessage, so it fires even when the
                // text is empty and nothing is sent.
                EventsStatisticsHelper.sendMessageEvent(FriendChatActivity.this,uid);
                sendMessage();
                break;
            case R.id.btn_keyboard :
                showKeyBoard();
                break;
            case R.id.btn_keyboard_down :
                hideKeyBoard();
                break;
        }
    }


    //弹出键盘
    private void showKeyBoard(){
        // Focus is requested first, so the focus listener swaps the buttons and showSoftInput has
        // a focused view to attach to.
        chatEditText.requestFocus();
        keyBoardManager.showSoftInput(chatEditText,0);
    }

    /**
     * Picks hide or show by whether the input method is active.
     */
    private void toggleKeyBoard(){
        if(keyBoardManager.isActive()){
            //隐藏键盘
            hideKeyBoard();
        }else{
            //展开键盘
            showKeyBoard();
        }
    }

    private void hideKeyBoard(){
        // The keyboard is hidden while the edit box still holds focus; clearing focus afterwards
        // triggers the focus listener that swaps the keyboard buttons.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                keyBoardManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        chatEditText.clearFocus();
    }
}
