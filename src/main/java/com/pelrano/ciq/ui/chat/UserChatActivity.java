/*
 * Shows a one-to-one chat for a user id or chat id taken from the launching intent, loads message
 * history page by page into a reversed RecyclerView, and lets the user send text, images and
 * files. History pages from IMHttpApi are appended to listAllMessageBeans, while sent messages are
 * inserted at index 0 after the server accepts them, so new messages are drawn at the bottom.
 * Images and files are first uploaded through ImageUploadHelper or FileUploadHelper, and then each
 * uploaded item's URL is posted as a chat message. uploadFileCount holds back the list redraw and
 * the chat list broadcast until each pending send has replied. The IMHttpApi callbacks post their
 * UI work to IHttpRequestCallback.mainHandler before touching views or the shared list.
 */
package com.pelrano.ciq.ui.chat;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.chat.ChatMessageBean;
import com.pelrano.ciq.bean.chat.ChatMessageDetailBean;
import com.pelrano.ciq.customviews.recyclerviewsupport.smartadapter.SmartRecyclerAdapter;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.AppFileSelectHelper;
import com.pelrano.ciq.helper.BroadcastHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.PictureSelectHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.helper.permission.MBPermissionChecker;
import com.pelrano.ciq.helper.permission.MBPermissionResultCallback;
import com.pelrano.ciq.helper.permission.SDKVersionUtils;
import com.pelrano.ciq.helper.uploadfile.FileUploadCallBack;
import com.pelrano.ciq.helper.uploadfile.FileUploadHelper;
import com.pelrano.ciq.helper.uploadpic.ImageUploadCallBack;
import com.pelrano.ciq.helper.uploadpic.ImageUploadHelper;
import com.pelrano.ciq.sdk.qiniu.FileInfo;
import com.pelrano.ciq.sdk.qiniu.ImageInfo;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.chat.adapter.ChatViewAdapter;
import com.pelrano.ciq.utils.KeyBoardUtil;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.MyDateUtils;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.file.FileTool;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener, so a pull calls onRefresh and fetches the next page.
 * It is also the picture selector callback, so chosen media arrive in choosePicSuccess.
 */
public class UserChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PictureSelectHelper.OnSelectPictureCallback {
    /**
     * Display name of the other user, used as the title and passed to the profile and report
     * screens; it is null when the intent has no "USER_NAME" extra.
     */
    public String userName;
    /**
     * The other user's id as a string; the profile menu item parses it with Integer.parseInt.
     */
    public String toUserId;
    /**
     * At least one of chatId and toUserId must be non-empty, otherwise onCreate finishes the
     * activity; both are passed to every IMHttpApi call.
     */
    public String chatId;
    //相关逻辑控制
    public boolean loadingData = false;        //加载数据相关
    /**
     * Sent as the page index and incremented only inside the success handler, so a failed request
     * asks for the same page on the next pull.
     */
    public int pageNum = 0;                    //当前加载的页码
    /**
     * Set to the number of images before their sends start and decremented once per reply, success
     * or failure; refreshFileUploadResult acts only when it is zero or below.
     */
    public int uploadFileCount = 0;            //待提交的文件数量

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Wraps chatViewAdapter and carries a header view, which loadData removes once a page comes
     * back empty.
     */
    public SmartRecyclerAdapter smartRecyclerAdapter;
    public ChatViewAdapter chatViewAdapter;
    /**
     * Message list in adapter order for the reversed layout: index 0 is drawn at the bottom, and
     * history pages are appended at the end, above what is shown. Each change is followed by
     * setMessageShowTimeInfo and chatViewAdapter.setData, either directly or through
     * refreshFileUploadResult.
     */
    public ArrayList<ChatMessageBean> listAllMessageBeans;

    /**
     * Comment input overlay, shown by showCommentView and hidden by send, cancel or a tap on its
     * empty area.
     */
    public FrameLayout flComment;
    public TextView editFeedback;
    public TextView txtSend;
    public TextView txtCancel;

    //file picker view
    public FrameLayout flFileView;
    public CardView cvSelectImage;
    public CardView cvSelectCamera;
    public CardView cvSelectFile;
    /**
     * Created in onCreate with this activity as both host and callback; its results arrive in
     * choosePicSuccess or choosePicCancel.
     */
    public PictureSelectHelper pictureSelectHelper;

    /**
     * Intent extras are read before initView so userName is ready for the title. initChatRv must
     * run before loadData because loadData uses refreshLayout, which initChatRv looks up; when
     * both ids are empty neither runs and the activity finishes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        setContentView(R.layout.activity_chat);
        pictureSelectHelper = new PictureSelectHelper(this, this);
        initView();
        if (!TextUtils.isEmpty(toUserId) || !TextUtils.isEmpty(chatId)) {
            initChatRv();
            loadData();
        } else {
            finish();
        }
    }

    /**
     * The same three keys are written by gotoReportView when it opens the report screen.
     */
    private void initIntent() {
        this.userName = getIntent().getStringExtra("USER_NAME");
        this.toUserId = getIntent().getStringExtra("USER_ID");
        this.chatId = getIntent().getStringExtra("CHAT_ID");
    }

    /**
     * Creates the empty message list, sets the title (falling back to a string resource when
     * userName is empty), and wires the click listeners of the top bar, the bottom input bar, the
     * comment overlay and the file picker panel.
     */
    private void initView() {
        this.listAllMessageBeans = new ArrayList<>();
        TextView txtTitle = findViewById(R.id.title_top_bar);
        if (!TextUtils.isEmpty(this.userName)) {
            txtTitle.setText(this.userName);
        } else {
            txtTitle.setText(R.string.friend_tab_friendmsg);
        }

        ImageView imgRight = findViewById(R.id.right_btn_top_bar);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatMorePopWindow morePopWindow = new ChatMorePopWindow(UserChatActivity.this);
                morePopWindow.setOnItemClickListener(new ChatMorePopWindow.OnItemClickListener() {
                    @Override
                    public void selectItemViewClick(View item) {
                        // The profile item does nothing without toUserId, because the bundle needs
                        // it as an int "userId"; a chat opened only by chatId cannot open the
                        // profile.
                        if (TextUtils.isEmpty(toUserId))
                            return;

                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", Integer.parseInt(toUserId));
                        bundle.putString("realName", userName);
                        bundle.putString("FROM", "CHAT");
                        ModuleHelper.jumpToModule(UserChatActivity.this, ModuleHelper.MBModule.USERCENTER.name(), bundle);
                    }

                    @Override
                    public void selectItemReportClick(View item) {
                        gotoReportView();
                    }
                });
                morePopWindow.showPopupWindow(imgRight);
            }
        });

        ImageView imgBack = findViewById(R.id.back_btn_top_bar);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //edit 1
        TextView txtEdit_1 = findViewById(R.id.txt_bottom_input);
        txtEdit_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentView();
            }
        });

        //edit 2
        TextView txtEdit_2 = findViewById(R.id.txt_bottom_input_2);
        // Unlike the first input, this one hides the file picker panel before opening the comment
        // overlay, so the panel does not stay open under it.
        txtEdit_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFileBgView();
                showCommentView();
            }
        });

        findViewById(R.id.img_bottom_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileBgView();
            }
        });

        this.flComment = findViewById(R.id.fl_comment);
        this.editFeedback = findViewById(R.id.edit_feedback);
        this.txtSend = findViewById(R.id.txt_send);
        this.txtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is ignored and the overlay stays open. Otherwise the overlay closes
                // before the request starts, and the field keeps its text until the send succeeds,
                // so a failed send leaves the text in place.
                String feedback = editFeedback.getText().toString();
                if (TextUtils.isEmpty(feedback)) {
                    return;
                }
                hideCommentView();
                submit(feedback);
            }
        });

        this.txtCancel = findViewById(R.id.txt_cancel);
        this.txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCommentView();
            }
        });

        View commentEmptyArea = findViewById(R.id.comment_empty_area);
        commentEmptyArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCommentView();
            }
        });

        //file
        this.flFileView = findViewById(R.id.fl_add_file);
        this.cvSelectImage = findViewById(R.id.cv_select_image);
        this.cvSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Results of the multi-select picker arrive later in choosePicSuccess; the panel
                // is hidden right after starting it.
                pictureSelectHelper.startSelectMultiPicture();
                hideFileBgView();
            }
        });
        this.cvSelectCamera = findViewById(R.id.cv_select_camera);
        this.cvSelectCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pictureSelectHelper.startTakeSinglePhoto(false);
                hideFileBgView();
            }
        });

        this.cvSelectFile = findViewById(R.id.cv_select_file);
        this.cvSelectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 13 (TIRAMISU) the file chooser opens without a runtime check. On
                // earlier versions permission code 904 is checked first and, if missing,
                // requested, and the chooser opens only from onGranted. A denial leaves the panel
                // open. Request code 301 is the one matched in onActivityResult.
                if (SDKVersionUtils.isTIRAMISU()) {
                    hideFileBgView();
                    AppFileSelectHelper.chooseFile(UserChatActivity.this, 301);
                } else {
                    if (MBPermissionChecker.getInstance().checkPermission(UserChatActivity.this, 904)) {
                        hideFileBgView();
                        AppFileSelectHelper.chooseFile(UserChatActivity.this, 301);
                    } else {
                        MBPermissionChecker.getInstance().requestPermission(UserChatActivity.this,
                                904, new MBPermissionResultCallback() {
                                    @Override
                                    public void onGranted() {
                                        hideFileBgView();
                                        AppFileSelectHelper.chooseFile(UserChatActivity.this, 301);
                                    }

                                    @Override
                                    public void onDenied() {

                                    }
                                });
                    }
                }
            }
        });

        View fileEmptyArea = findViewById(R.id.file_empty_area);
        fileEmptyArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFileBgView();
            }
        });
    }

    /**
     * Shows the overlay, focuses the text field and then opens the soft keyboard for that field.
     */
    public final void showCommentView() {
        this.flComment.setVisibility(View.VISIBLE);
        this.editFeedback.requestFocus();
        KeyBoardUtil.showKeyboard(this, this.editFeedback);
    }

    /**
     * Hides the overlay and closes the keyboard without clearing the typed text.
     */
    public final void hideCommentView() {
        this.flComment.setVisibility(View.GONE);
        KeyBoardUtil.closeKeyboard(this.editFeedback);
    }

    public final void showFileBgView() {
        this.flFileView.setVisibility(View.VISIBLE);
    }

    public final void hideFileBgView() {
        this.flFileView.setVisibility(View.GONE);
    }

    /**
     * A pull does not reload the shown messages; loadData requests the current pageNum, which
     * moves on after each successful page.
     */
    @Override
    public void onRefresh() {
        LogUtil.d("onRefresh Start");
        loadData();
    }

    /**
     * Turns the refresh spinner on, then returns if a request is already running, so an extra pull
     * only keeps the spinner on until the first request's onFinish turns it off. Otherwise it
     * requests page pageNum. onPreSuccess parses the DataList into ChatMessageBean objects, and
     * onSuccess merges them on the main thread.
     */
    public final void loadData() {
        if (!this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(true);
        }

        if (loadingData) {
            return;
        }
        loadingData = true;
        IMHttpApi.getChatMessagesMethod(this, chatId, toUserId, pageNum, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                return IMHttpApi.parseChatMessageJson(httpResult.DataList);
            }

            @Override
            public void onSuccess(Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page is appended after the existing messages, so in the reversed
                        // layout it appears above them; time labels are then recomputed over the
                        // whole list.
                        ArrayList<ChatMessageBean> dataList = (ArrayList<ChatMessageBean>) entity;
                        for (ChatMessageBean item : dataList) {
                            listAllMessageBeans.add(item);
                        }
                        setMessageShowTimeInfo();
                        chatViewAdapter.setData(listAllMessageBeans);

                        // An empty page removes the adapter's header view; pageNum is still
                        // incremented below.
                        if (dataList.size() <= 0) {
                            smartRecyclerAdapter.removeHeaderView();
                        }

                        // Only the first page scrolls to the newest message, and the check runs
                        // before the increment; later pages keep the user's scroll position.
                        if (pageNum == 0) {
                            scrollToLastMessage();
                        }
                        pageNum++;
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared here, not in onSuccess, so the guard in loadData is released even when
                // no data is delivered; the spinner is stopped on the main thread.
                loadingData = false;
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * A vertical LinearLayoutManager with reverseLayout true and stackFromEnd true draws adapter
     * position 0 at the bottom and keeps a short list against the bottom edge. Item animations are
     * turned off, so setData over the whole list redraws without per-item animation. The
     * RecyclerView sees SmartRecyclerAdapter, which wraps ChatViewAdapter.
     */
    public final void initChatRv() {
        this.refreshLayout =  this.findViewById(R.id.refresh_layout);
        this.recyclerView =  this.findViewById(R.id.recycler_view);
        this.refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setLayoutManager(layoutManager);

        chatViewAdapter = new ChatViewAdapter(this);
        smartRecyclerAdapter = new SmartRecyclerAdapter(chatViewAdapter);
        recyclerView.setAdapter(smartRecyclerAdapter);
    }

    /**
     * Sends text behind a progress dialog. On success the field is cleared and the message is
     * added locally from the current user's profile, not from the server reply; then
     * "REFRESH_CHAT_LIST_PENDING" is broadcast. On failure the dialog closes, a non-empty server
     * message is toasted, and the text stays in the field.
     */
    public final void submit(final String message) {
        showCommonProgressDialog();
        IMHttpApi.sendChatMessageMethod(this, this.chatId, this.toUserId, message, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                return httpResult.Data;
            }

            @Override
            public void onSuccess(Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissCommonProgressDialog();
                        editFeedback.setText("");
                        hideCommentView();
                        createNewMessages(message);

                        //send to over  chat list pending event to refresh chat list page
                        BroadcastHelper.getInstance().sendEvent(UserChatActivity.this, "REFRESH_CHAT_LIST_PENDING");
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissCommonProgressDialog();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.showToast(UserChatActivity.this, errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts one already-uploaded image or file as a chat message; sizes and dimensions travel as
     * strings, and files pass "0" for width and height. Each reply decrements uploadFileCount on
     * the main thread. Success adds a local message, which then calls refreshFileUploadResult, and
     * failure calls it directly, so each reply leads to one count check.
     */
    public final void submitFileMessages(final String type, final String fileName, final String size, final String url,
                                    final String fileWidth, final String fileHeight) {
        showCommonProgressDialog();
        IMHttpApi.sendChatFileMethod(this, this.chatId, this.toUserId, type, fileName, url,
                fileWidth, fileHeight, size, new HttpRequestCallback() {
                    @Override
                    public Object onPreSuccess(HttpResult httpResult) {
                        return httpResult.Data;
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        IHttpRequestCallback.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                uploadFileCount--;
                                createLocalNewFileMessages(type, fileName, url, size, fileWidth, fileHeight);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        IHttpRequestCallback.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                uploadFileCount--;
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    ToastUtils.showToast(UserChatActivity.this, errorMsg);
                                }
                                refreshFileUploadResult();
                            }
                        });
                    }
                });
    }

    /**
     * Because of the reversed layout, position 0 is the newest message at the bottom of the
     * screen; an empty list is skipped.
     */
    public final void scrollToLastMessage() {
        if (listAllMessageBeans.size() <= 0) {
            return;
        }
        this.recyclerView.scrollToPosition(0);
    }

    /**
     * 所有消息的展示时间信息设置
     * 与上一条显示时间的消息间隔超过100分钟时，显示一个时间条
     */
    public final void setMessageShowTimeInfo() {
        // Walks from the last index, the top of the screen, down to index 0. The last element gets
        // a label. Each later message gets one only when at least 100 minutes have passed since
        // the most recent labelled message; otherwise its label is set to empty. Example with
        // times 10:00, 10:30, 11:50, 12:00 from the top: 10:00 is labelled, 10:30 is blank (30
        // min), 11:50 is labelled (110 min), and 12:00 is blank (10 min after 11:50).
        long maxTimeInterval = 100 * 60 * 1000;    //最大时间间隔(毫秒)：100 * (60 * 1000)
        int intervalIndex = listAllMessageBeans.size() - 1;
        long lastMsgShowTime = 0;
        while (intervalIndex >= 0) {
            ChatMessageBean curMsgBean = listAllMessageBeans.get(intervalIndex);
            if (intervalIndex == (listAllMessageBeans.size() - 1)) {
                lastMsgShowTime = curMsgBean.getCreateTime();
                curMsgBean.setShowTime(MyDateUtils.formatTime(this, curMsgBean.getCreateTime()));
            } else {
                // Only gaps below 6,000,000 ms are blanked, so a gap of exactly 100 minutes gets a
                // label.
                if ((curMsgBean.getCreateTime() - lastMsgShowTime) < maxTimeInterval) {
                    curMsgBean.setShowTime("");
                } else {
                    lastMsgShowTime = curMsgBean.getCreateTime();
                    curMsgBean.setShowTime(MyDateUtils.formatTime(this, curMsgBean.getCreateTime()));
                }
            }
            intervalIndex--;
        }
    }

    /**
     * 文字
     */
    public final void createNewMessages(String textMessage) {
        // Builds a "text" message as sent by the current user at the current time in milliseconds.
        // Inserting it at index 0 makes it the bottom item, and the scroll then brings it into
        // view.
        UserEntity userEntity = UserHelper.getCurrentUserEntity(this);
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.setUserId(userEntity.getId().intValue());
        chatMessageBean.setUsername(userEntity.getName());
        chatMessageBean.setAvatar(userEntity.getAvatar());
        chatMessageBean.setCreateTime(MyDateUtils.getCurrentMillis13());

        ChatMessageDetailBean messageBean = new ChatMessageDetailBean();
        messageBean.setType("text");
        messageBean.setContent(textMessage);
        chatMessageBean.setMessage(messageBean);

        listAllMessageBeans.add(0, chatMessageBean);
        setMessageShowTimeInfo();
        chatViewAdapter.setData(listAllMessageBeans);
        scrollToLastMessage();
    }

    /**
     * 图片
     */
    public final void createNewImageMessages(List<ImageInfo> fileList, final String type, final String fileName) {
        // All images share one type and fileName ("image" and "" from uploadImageInfo). The
        // counter is set to the list size before any send starts, so the redraw waits for all of
        // them: with three images the counter goes 3, 2, 1, 0 and only the third reply updates the
        // list.
        this.uploadFileCount = fileList.size();
        showCommonProgressDialog();
        for (ImageInfo item : fileList) {
            submitFileMessages(type, fileName, "" + item.getSize(), item.getOriginUrl(), "" + item.getOriginWidth(), "" + item.getOriginHeight());
        }
    }

    /**
     * 文件
     */
    public final void createNewFileMessage(FileInfo info, final String type, final String fileName) {
        // uploadFileCount is not set here; starting from 0, the single reply takes it to -1, which
        // still passes the <= 0 check in refreshFileUploadResult.
        submitFileMessages(type, fileName, "" + info.getSize(), info.getOriginUrl(), "0", "0");
    }

    /**
     * Builds the message like createNewMessages but with the file fields and empty content. It
     * does not redraw; refreshFileUploadResult does that, so a batch is redrawn once.
     */
    public final void createLocalNewFileMessages(String type, String fileName, String url, String size, String width, String height) {
        UserEntity userEntity = UserHelper.getCurrentUserEntity(this);
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.setUserId(userEntity.getId().intValue());
        chatMessageBean.setUsername(userEntity.getName());
        chatMessageBean.setAvatar(userEntity.getAvatar());
        chatMessageBean.setCreateTime(MyDateUtils.getCurrentMillis13());

        ChatMessageDetailBean messageBean = new ChatMessageDetailBean();
        messageBean.setType(type);
        messageBean.setContent("");
        messageBean.setFileName(fileName);
        messageBean.setUrl(url);
        messageBean.setSize(size);
        messageBean.setWidth(width);
        messageBean.setHeight(height);
        chatMessageBean.setMessage(messageBean);

        listAllMessageBeans.add(0, chatMessageBean);
        refreshFileUploadResult();
    }

    /**
     * 上传文件结果处理：更新UI
     */
    public final void refreshFileUploadResult() {
        // Runs after each file message reply but does nothing while sends are pending. Then it
        // closes the progress dialog, recomputes time labels, redraws, scrolls to the newest
        // message and broadcasts "REFRESH_CHAT_LIST_PENDING" once for the batch, even if every
        // send in it failed.
        if (uploadFileCount <= 0) {
            dismissCommonProgressDialog();
            setMessageShowTimeInfo();
            chatViewAdapter.setData(listAllMessageBeans);
            scrollToLastMessage();

            //send to over  chat list pending event to refresh chat list page
            BroadcastHelper.getInstance().sendEvent(this, "REFRESH_CHAT_LIST_PENDING");
        }
    }

    /**
     * An empty selection does nothing; otherwise each LocalMedia is turned into its real path and
     * all paths are uploaded together.
     */
    @Override
    public void choosePicSuccess(List<LocalMedia> selectList) {
        if (selectList.isEmpty()) {
            return;
        }

        //选择文件后
        ArrayList<String> listFiles = new ArrayList<String>();
        for (LocalMedia item : selectList) {
            listFiles.add(item.getRealPath());
        }
        uploadImageInfo(listFiles);
    }

    @Override
    public void choosePicCancel() {
        dismissCommonProgressDialog();
    }

    /**
     * 上传图片
     */
    public final void uploadImageInfo(ArrayList<String> listFiles) {
        // onStartUploadPic closes any open progress dialog before showing the uploading one, so
        // two are not stacked. A null or empty upload result ends without sending; otherwise each
        // uploaded image is sent as an "image" message.
        final ImageUploadHelper uploadHelper = new ImageUploadHelper(this, new ImageUploadCallBack() {
            @Override
            public void onStartUploadPic() {
                dismissCommonProgressDialog();
                showCommonProgressDialog(getString(R.string.uploading), true);
            }

            @Override
            public void onUpload(int percent, double speed) {

            }

            @Override
            public void uploadPicSuccess(ArrayList<ImageInfo> fileList) {
                dismissCommonProgressDialog();
                if (fileList == null || fileList.isEmpty()) {
                    return;
                }
                //创建一个新的聊天图片消息
                createNewImageMessages(fileList, "image", "");
            }

            @Override
            public void uploadPicFailed(String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(errorMsg);
                    }
                });

                dismissCommonProgressDialog();
            }

            @Override
            public void cancel() {
                dismissCommonProgressDialog();
            }
        });

        uploadHelper.uploadPic("im", listFiles);
    }

    /**
     * 上传文件
     */
    public final void uploadFileInfo(final String filePath) throws Exception {
        // Before uploading, checks that the path exists and that the file is at most 100 * 1024 *
        // 1024 = 104,857,600 bytes; a file of exactly that size passes. Both failures show a toast
        // and return. On success the returned FileInfo gets the local file name with extension and
        // is sent as a "file" message.
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtils.showToast(this, getString(R.string.upload_failed));
            return;
        }

        long fileSize = FileTool.getFileSize(filePath);
        long MAX_FILE_SIZE = 100 * 1024 * 1024;
        if (fileSize > MAX_FILE_SIZE) {
            // The "100" filled into the message is the limit above in megabytes.
            String message = String.format(getString(R.string.im_file_size_large), "100");
            ToastUtils.showToast(this, message);
            return;
        }

        final FileUploadHelper fileUploadHelper = new FileUploadHelper(this, new FileUploadCallBack() {
            @Override
            public void onStartUploadFile() {
                dismissCommonProgressDialog();
                showCommonProgressDialog(getString(R.string.uploading), true);
            }

            @Override
            public void onUpload(int percent, double speed) {

            }

            @Override
            public void uploadFileSuccess(FileInfo fileInfo) {
                dismissCommonProgressDialog();
                if (fileInfo != null) {
                    //创建一个新的聊天文件消息
                    String fileName = FileTool.getFileNameAndExt(filePath);
                    fileInfo.setFileName(fileName);
                    createNewFileMessage(fileInfo, "file", fileInfo.getFileName());
                }
            }

            @Override
            public void cancel() {
                dismissCommonProgressDialog();
            }

            @Override
            public void uploadFileFailed(String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(errorMsg);
                    }
                });
                dismissCommonProgressDialog();
            }
        });

        fileUploadHelper.uploadFile("im", filePath);
    }

    /**
     * Request code 1002 carries images: several come in ClipData and a single one in getData. Each
     * Uri is turned into a path, and the list is uploaded like a picker selection. Request code
     * 301 comes from AppFileSelectHelper.chooseFile. The chosen Uri is resolved to an absolute
     * path and uploaded with uploadFileInfo after the user confirms a dialog that names the file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            if (data != null && resultCode == RESULT_OK) {
                //解析选择图片后返回
                ArrayList<String> listFiles = new ArrayList<String>();

                ClipData clipData = data.getClipData();
                if (clipData != null && clipData.getItemCount() > 0) {
                    for (int index = 0; index < clipData.getItemCount(); ++index) {
                        ClipData.Item item = clipData.getItemAt(index);
                        Uri uri = item.getUri();
                        String filePath = pictureSelectHelper.getFilePathFromUri(uri);
                        listFiles.add(filePath);
                    }
                } else if (data.getData() != null) {
                    listFiles.add(pictureSelectHelper.getFilePathFromUri(data.getData()));
                }
                uploadImageInfo(listFiles);
            }
            return;
        }
        if (requestCode == 301 && resultCode == RESULT_OK) {
            //选择上传文件
            Uri uri = data.getData();
            try {
                final String filePath = AppFileSelectHelper.getFileAbsolutePath(this, uri);
                LogUtil.d("SELECT_SYSTEM_FILE:filePath", filePath);
                // When the path cannot be resolved, a failure toast is shown and no dialog opens.
                if (TextUtils.isEmpty(filePath)) {
                    PageUtil.DisplayToast(getString(R.string.submit_failed));
                    return;
                }

                String title = getString(R.string.prompt);
                String fileName = FileTool.getFileNameAndExt(filePath);
                String message = String.format(getString(R.string.im_file_send_confirm), fileName);
                MyConfirmDialog dlg = new MyConfirmDialog(this, title, message, new MyConfirmDialog.ConfirmDialogCallBack() {
                    @Override
                    public void confirm() {
                        try {
                            uploadFileInfo(filePath);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
                dlg.show();

            } catch (Exception e) {
            }

        }
    }

    /**
     * Opens the report screen with the same three extras, under the same keys, that this activity
     * read at start.
     */
    public final void gotoReportView() {
        Intent intent = new Intent(this, UserChatReportActivity.class);
        intent.putExtra("USER_NAME", this.userName);
        intent.putExtra("CHAT_ID", this.chatId);
        intent.putExtra("USER_ID", this.toUserId);
        startActivity(intent);
    }
}
