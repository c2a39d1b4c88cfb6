/*
 * Shows the comment list of one topic, loads it from the server page by page, and handles the
 * actions on it: replying to a comment, deleting comments and replies, copying, reporting, and
 * adding comments posted from PostCommentActivity. onCreate reads the topic id and user from the
 * Intent, builds the title bar, the list header and the load-more footer, then loads the first
 * page with a time cursor of 0. Each ReplyHelper request reports through an IHttpRequestCallback
 * whose UI work is posted with runOnUiThread, so views change on the main thread whichever thread
 * calls back. Loaded pages are appended to ReplyListAdapter, while replies, deletions and new
 * comments change the adapter in place. The reply target set by OnReplyOtherClick is read when
 * btn_send is clicked and cleared by resetEdit, and topicId, myUserEntity and commentCount are
 * static, so every instance shares them.
 */
package com.cyririo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelrano.ciq.R;
import com.cyririo.ReplyConfiguration;
import com.cyririo.adapter.ReplyListAdapter;
import com.cyririo.entity.HttpResult;
import com.cyririo.entity.ReplyListEntity;
import com.cyririo.entity.SubReplyEntity;
import com.cyririo.entity.UserEntity;
import com.cyririo.help.ReplyHelper;
import com.cyririo.http.IHttpRequestCallback;
import com.cyririo.listen.SwpipeListViewOnScrollListener;
import com.cyririo.util.Utils;
import com.cyririo.widget.ReplyConfirmDialog;
import com.cyririo.widget.faceview.FaceLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情界面
 */
public class ReplyListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ReplyListAdapter.OnDeleteBtnClickListener,
    ReplyListAdapter.OnReplyOtherClickListener {

    /** "复制"结果码1 */
    public static final int RESULT_CODE_COPY = 1;
    /** "删除"结果码2 */
    public static final int RESULT_CODE_DELETE = 2;
    /** "举报"结果码3 */
    public static final int RESULT_CODE_REPORT = 3;

    /**
     * 上下文菜单请求码
     */
    public final static int REQUEST_CODE_CONTEXT_MENU = 1;

    /** "发表评论"结果码 */
    public static final int RESULT_CODE_POST_COMMENT = 10001;
    /** 每页查询记录数 */
    public static int pageSize = 10;
    /**
     * 标题栏
     */
    private FrameLayout frameLayout;
    /**
     * 自定义表情控件
     * */
    private FaceLayout faceLayout;

    /**
     * SwipeRefreshLayout
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 上拉加载更多View
     */
    private View footView;
    /**
     * 底部进度条
     */
    private ProgressBar footProgressBar;
    /**
     * 底部状态文本
     */
    private TextView footTips;
    /**
     * 无评论时显示文本
     */
    private TextView empty;
    /**
     * listview滚动状态监听
     */
    private SwpipeListViewOnScrollListener swpipeListViewOnScrollListener;
    /**
     * 数据列表框
     */
    private ListView lv;
    /**
     * 回复列表适配器
     */
    private ReplyListAdapter replyListAdapter;
    /** 话题id */
    public static String topicId;
    /** 我的用户实体 */
    public static UserEntity myUserEntity;
    /** 评论总数 */
    public static int commentCount;
    /** 评论时间戳，分页查询依据 */
    private long pageTime = 0;
    /** 复制剪贴板 */
    private ClipboardManager clipboard;

    /**
     * Count text inside the list header. It is rewritten after each page load, after a comment is
     * deleted and after a comment is posted.
     */
    private TextView commentNumTxt;
    /**
     * Input box for a reply. Its text is sent only when a reply target has been chosen.
     */
    private EditText editText;

    /**
     * Id of the user being replied to. The empty string means no target, and in that case onClick
     * sends nothing. OnReplyOtherClick sets this field and the three after it, and resetEdit
     * clears all four together.
     */
    private String replyedUserId = "";
    private String replyedUserName = "";
    private String replyedUserAvatar = "";
    /**
     * Id of the comment that a new sub-reply is attached to. After a successful send it is passed
     * to addSubComment.
     */
    private String replyedCommentId = "";
    /**
     * Bottom input bar. updateEditTextBodyVisible shows and hides it.
     */
    private LinearLayout barBottom;

    /**
     * Stores the topic id and user in static fields before the views are built, because loadData
     * reads both to build its request. The first page is then loaded with pageTime 0 and isRefresh
     * false, which is the one case in which loadData shows the blocking progress dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the Intent has no "topicId" extra, getStringExtra returns null, and that null is what
        // loadData later sends.
        topicId = getIntent().getStringExtra("topicId");
        myUserEntity = (UserEntity) getIntent().getSerializableExtra("userEntity");
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        setContentView(R.layout.activity_replylist);
        initView();
        loadData(false, pageTime);
    }

    /**
     * Builds the views in a set order. initContentHeader adds the list header before lv.setAdapter
     * runs, and on older Android versions ListView required header views to be added before the
     * adapter was set.
     */
    private void initView() {
        faceLayout = (FaceLayout) findViewById(R.id.FaceRelativeLayout);

        initTitleHeader();
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.mRefreshLayout);
        empty = (TextView) findViewById(R.id.empty);

        lv = (ListView) findViewById(R.id.lv);

        initContentHeader();

        // The footer is inflated here but is only attached by loadData, when a page comes back
        // full.
        footView = getLayoutInflater().inflate(R.layout.listview_load_more, null);
        footProgressBar = (ProgressBar) footView.findViewById(R.id.footer_progress_bar);
        footTips = (TextView) footView.findViewById(R.id.footer_tips);
        // Tapping the footer text loads the next page. The adapter's last timestamp becomes the
        // new pageTime cursor, so each request asks for comments that follow the ones already
        // shown.
        footTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footProgressBar.setVisibility(View.VISIBLE);
                footTips.setVisibility(View.GONE);
                pageTime = replyListAdapter.getLastTime();
                loadData(false, pageTime);
            }
        });

        // The scroll listener receives the refresh layout, so it can coordinate swipe-to-refresh
        // with the list's scroll position.
        swpipeListViewOnScrollListener = new SwpipeListViewOnScrollListener(mSwipeRefreshLayout);
        lv.setOnScrollListener(swpipeListViewOnScrollListener);

        // Any touch on the list cancels a reply in progress. It clears the target and the text,
        // and hides the emoji panel. Returning false leaves the event unconsumed, so the list
        // still scrolls and handles taps.
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                faceLayout.resetAllBar();
                resetEdit();
                faceLayout.setVisibility(View.GONE);
                return false;
            }
        });

        // 刷新控件设置监听器
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 刷新控件设置颜色变化
        mSwipeRefreshLayout.setColorSchemeColors(ReplyConfiguration.refreshLoadingColor);

        // The activity is the adapter's delete and reply listener, so taps on rows arrive in
        // OnDeleteBtnClick and OnReplyOtherClick.
        replyListAdapter = new ReplyListAdapter(this);
        replyListAdapter.setOnDeleteBtnClickListener(this);
        replyListAdapter.setOnReplyOtherClickListener(this);

        lv.setAdapter(replyListAdapter);

        editText = (EditText) findViewById(R.id.et_sendmessage);
        editText.setHint(getResources().getString(R.string.edittext_hint));
        barBottom = (LinearLayout) findViewById(R.id.bar_bottom);
        // The emoji panel starts hidden and is shown only after OnReplyOtherClick picks a target.
        faceLayout.setVisibility(View.GONE);
    }

    /**
     * When ReplyConfiguration.headLayoutRes is 0, no custom header is configured and the whole
     * title area is hidden. Otherwise the configured layout is inflated, its left view finishes
     * the activity, and a square add button whose side equals the header height is placed at the
     * right edge.
     */
    private void initTitleHeader() {
        frameLayout = (FrameLayout)findViewById(R.id.head);
        if(ReplyConfiguration.headLayoutRes != 0) {
            frameLayout.getLayoutParams().height = ReplyConfiguration.headLayoutHeight;
            final RelativeLayout headview = (RelativeLayout) getLayoutInflater().inflate(ReplyConfiguration.headLayoutRes, null);
            headview.findViewById(ReplyConfiguration.headLayoutLeftId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageView editBtn = new ImageView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ReplyConfiguration.headLayoutHeight, ReplyConfiguration.headLayoutHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            editBtn.setLayoutParams(layoutParams);
            editBtn.setScaleType(ImageView.ScaleType.CENTER);
            // An image resource of 0 means none was configured, so the built-in add icon is used.
            if (ReplyConfiguration.headLayoutRightImageAdd == 0) {
                editBtn.setImageResource(R.mipmap.icon_add);
            } else {
                editBtn.setImageResource(ReplyConfiguration.headLayoutRightImageAdd);
            }
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the compose screen with the topic, the user and the configured audit,
                    // time-limit and category settings. The request code is
                    // RESULT_CODE_POST_COMMENT (10001), and onActivityResult matches on that value
                    // to add the new comment at the top.
                    Intent intent = new Intent(ReplyListActivity.this, PostCommentActivity.class);
                    intent.putExtra("topicid", topicId);
                    intent.putExtra("userentity", myUserEntity);
                    intent.putExtra("audit", ReplyConfiguration.isAuditTopic);
                    intent.putExtra("limitTime", ReplyConfiguration.limitTime);
                    intent.putExtra("category", ReplyConfiguration.category);
                    startActivityForResult(intent, RESULT_CODE_POST_COMMENT);
                }
            });
            headview.addView(editBtn);

            ((TextView) headview.findViewById(ReplyConfiguration.headLayoutRightId)).setVisibility(View.GONE);
            // A null or empty "title" extra falls back to the default reply_list string.
            if (getIntent().getStringExtra("title") != null && getIntent().getStringExtra("title").length() > 0) {
                ((TextView) headview.findViewById(ReplyConfiguration.headLayoutCenterId)).setText(getIntent().getStringExtra("title"));
            } else {
                ((TextView) headview.findViewById(ReplyConfiguration.headLayoutCenterId)).setText(getResources().getString(R.string.reply_list));
            }

            frameLayout.addView(headview);
        }else{
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list header, which holds the comment count and an optional preview of the
     * original content (thumbnail, description and share text). The preview is shown only when
     * ReplyConfiguration.isShowOriginContent is set. The header is added with addHeaderView, so
     * ListView positions count it before the first comment row.
     */
    private void initContentHeader() {
        View listview_header = getLayoutInflater().inflate(R.layout.layout_replylist_header, null);

        commentNumTxt = (TextView) listview_header.findViewById(R.id.commentNum);
        ImageView thumb = (ImageView) listview_header.findViewById(R.id.thumb);
        TextView desp = (TextView) listview_header.findViewById(R.id.desp);
        TextView shareTxt = (TextView) listview_header.findViewById(R.id.shareTxt);
        if(ReplyConfiguration.isShowOriginContent){
            // Image options: the default picture is used while loading, on failure and for an
            // empty URI. Images are cached in memory and on disk, scaled to the exact size, and
            // decoded as RGB_565.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(
                    R.mipmap.icon_defaultpic).showImageOnFail(R.mipmap.icon_defaultpic)
                    .showImageForEmptyUri(R.mipmap.icon_defaultpic).cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true)
                    .imageScaleType(
                            ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            getIntent().getStringExtra("originData");
            desp.setText(getIntent().getStringExtra("desp"));
            ImageLoader.getInstance().displayImage(getIntent().getStringExtra("thumb"), thumb, options);
            ((View)desp.getParent()).setVisibility(View.VISIBLE);
            shareTxt.setVisibility(View.VISIBLE);
        }else{
            ((View)desp.getParent()).setVisibility(View.GONE);
            shareTxt.setVisibility(View.GONE);
        }
        lv.addHeaderView(listview_header);
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean isRefresh, final long time) {
        ReplyHelper.getCommentList(ReplyListActivity.this, topicId, myUserEntity.getId(), pageSize, time, new IHttpRequestCallback() {
            @Override
            public void onStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The blocking dialog is shown only for the first load (time 0, not a
                        // refresh). A refresh already shows the swipe spinner, and a load-more
                        // shows the footer progress bar.
                        if(time == 0 && !isRefresh) {
                            showCommonProgressDialog();
                        }
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // Converts the raw HttpResult into the entity that onSuccess receives. onSuccess
                // casts that entity to a list of ReplyListEntity.
                return ReplyHelper.handleGetComment(ReplyListActivity.this, httpResult);
            }

            @Override
            public void onSuccess(final Object entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Whether the list or the empty text is shown depends on commentCount as
                        // it stands when this callback runs. This code does not change
                        // commentCount.
                        if(commentCount > 0) {
                            empty.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }else{
                            empty.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        }
                        commentNumTxt.setText(String.format(getResources().getString(R.string.reply_num), ""+commentCount));
                        // Any existing footer is removed first, so the branch below decides anew
                        // whether this page has a successor.
                        if(lv.getFooterViewsCount() > 0){
                            lv.removeFooterView(footView);
                        }
                        List<ReplyListEntity> replyListEntities = (List) entity;
                        // A short page means the last page has been reached. Example with pageSize
                        // 10: 7 items leave the footer off, while exactly 10 items re-add it so
                        // the user can tap for more, even if the next request returns nothing.
                        if((replyListEntities).size() < pageSize){
                            footProgressBar.setVisibility(View.GONE);
                            footTips.setVisibility(View.VISIBLE);
                            lv.removeFooterView(footView);
                        } else {
                            footProgressBar.setVisibility(View.GONE);
                            footTips.setVisibility(View.VISIBLE);
                            lv.addFooterView(footView);
                        }

                        // The first visible position and its pixel offset are saved before the
                        // adapter is set again. lv.setAdapter resets the scroll position, and
                        // setSelectionFromTop then puts the user back where they were.
                        int index = lv.getFirstVisiblePosition();
                        View v = lv.getChildAt(0);
                        int top = (v == null) ? 0 : v.getTop();
                        replyListAdapter.addItemLast(replyListEntities);
                        replyListAdapter.notifyDataSetChanged();
                        lv.setAdapter(replyListAdapter);
                        // 定位到指定位置
                        lv.setSelectionFromTop(index, top);
                    }
                });
            }

            @Override
            public void onFailure(int errorNo, final String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the footer text comes back and the spinner goes away, so the
                        // user can tap to retry the same page.
                        footProgressBar.setVisibility(View.GONE);
                        footTips.setVisibility(View.VISIBLE);
                        Utils.showToast(ReplyListActivity.this, strMsg);
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after success or failure. The dialog is dismissed even when it was
                        // never shown, and the swipe spinner is stopped only for refreshes,
                        // because only refreshes start it.
                        dismissCommonProgressDialog();
                        if(isRefresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }

        });
    }

    /**
     * 刷新监听
     */
    @Override
    public void onRefresh() {
        // 刷新数据
        pageTime = 0;
        replyListAdapter.clear();
        replyListAdapter.notifyDataSetChanged();
        footProgressBar.setVisibility(View.GONE);
        footTips.setVisibility(View.VISIBLE);
        lv.removeFooterView(footView);
        loadData(true, pageTime);
    }

    /**
     * Handles btn_send by posting the input text as a sub-reply to the chosen comment. Sending is
     * skipped when the text is blank or when no reply target is set.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_send) {
                // Whitespace is trimmed and line breaks are removed only for this emptiness check.
                // Example: "\n  \n" becomes "" and is ignored. The text actually sent is the
                // unmodified editText content.
                if (editText.getText().toString().trim().replaceAll("(\r\n|\r|\n|\n\r)", "").length() <= 0) {
                    return;
                }

                if(!replyedUserId.equals("")) {
                    // The reply goes to replyedCommentId and is addressed to replyedUserId. The
                    // sender's id, name and avatar come from myUserEntity, and the audit and
                    // time-limit settings come from ReplyConfiguration.
                    ReplyHelper.addReply(ReplyListActivity.this, replyedCommentId, ReplyConfiguration.category, myUserEntity.getId(), replyedUserId, editText.getText().toString(), ReplyConfiguration.isAuditReply, myUserEntity.getName(), myUserEntity.getAvatar(), ReplyConfiguration.limitTime, new IHttpRequestCallback() {

                        @Override
                        public void onStart() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showCommonProgressDialog();
                                }
                            });
                        }

                        @Override
                        public Object onPreSuccess(HttpResult httpResult) {
                            return ReplyHelper.handleAddReply(ReplyListActivity.this, httpResult);
                        }

                        @Override
                        public void onSuccess(final Object entity) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Completes the returned sub-reply with the sender and the
                                    // target user built from the reply fields. Those fields are
                                    // read before resetEdit clears them, so resetEdit must stay
                                    // after addSubComment.
                                    SubReplyEntity subReplyEntity = (SubReplyEntity) entity;
                                    UserEntity userEntity = new UserEntity(
                                            myUserEntity.getId(),
                                            myUserEntity.getName(),
                                            myUserEntity.getAvatar());
                                    subReplyEntity.setUser(userEntity);
                                    subReplyEntity.setToReplyUser(new UserEntity(
                                            replyedUserId,
                                            replyedUserName,
                                            replyedUserAvatar));
                                    replyListAdapter.addSubComment(replyedCommentId, subReplyEntity);
                                    replyListAdapter.notifyDataSetChanged();
                                    resetEdit();
                                    faceLayout.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onFailure(final int errorNo, final String strMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // For error 428 the input and the reply target are cleared.
                                    // For any other error they are kept so the user can send
                                    // again, and the server message is shown in both cases.
                                    if(errorNo == 428) {
                                        resetEdit();
                                        faceLayout.setVisibility(View.GONE);
                                    }
                                    Utils.showToast(ReplyListActivity.this, strMsg);
                                }
                            });
                        }

                        @Override
                        public void onFinish() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissCommonProgressDialog();
                                }
                            });
                        }

                    });
                }
        }
    }

    /**
     * VISIBLE shows the bar, focuses the input and uses replyname as the hint. GONE hides the soft
     * keyboard and restores the default hint. Any other visibility value only changes the bar's
     * visibility.
     */
    private void updateEditTextBodyVisible(int visibility, String replyname) {
        barBottom.setVisibility(visibility);

        if (View.VISIBLE == visibility) {
            editText.requestFocus();
            editText.setHint(replyname);
        } else if (View.GONE == visibility) {
            Utils.hideSoftInput(editText.getContext(), editText);
            editText.setHint(getResources().getString(R.string.edittext_hint));
        }
    }

    /**
     * Called by the adapter when the user chooses to reply to someone under a comment. It records
     * the comment and the target user that onClick later sends to, then opens the input bar with a
     * hint such as "reply" followed by the name, and shows the emoji panel.
     */
    @Override
    public void OnReplyOtherClick(String comentId, UserEntity replyuser) {
        replyedCommentId = comentId;
        replyedUserId = replyuser.getId();
        replyedUserName = replyuser.getName();
        replyedUserAvatar = replyuser.getAvatar();
        updateEditTextBodyVisible(View.VISIBLE,  getResources().getString(R.string.reply)+" "+replyuser.getName());
        faceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation, then deletes the comment at the adapter position given. The row
     * entity is captured before the dialog opens, and its rid is used both for the request and for
     * removing the row afterwards. Cancelling does nothing.
     */
    @Override
    public void OnDeleteBtnClick(View view, final int position) {
        final ReplyListEntity replyListEntity = (ReplyListEntity) replyListAdapter.getItem(position);
        ReplyConfirmDialog replyConfirmDialog = new ReplyConfirmDialog(this,
                getResources().getString(R.string.tips),
                getResources().getString(R.string.tips_delete_comment),
                new ReplyConfirmDialog.ConfirmDialogCallBack() {
                    @Override
                    public void confirm() {
                        ReplyHelper.deleteComment(ReplyListActivity.this, replyListEntity.getRid(), myUserEntity.getId(), new IHttpRequestCallback() {
                            @Override
                            public void onStart() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showCommonProgressDialog();
                                    }
                                });
                            }

                            @Override
                            public Object onPreSuccess(HttpResult httpResult) {
                                // The delete request needs no parsed body, so onSuccess receives
                                // null.
                                return null;
                            }

                            @Override
                            public void onSuccess(Object o) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The shared count is decremented before it is formatted.
                                        // Example: 5 becomes 4 and the header shows 4. When the
                                        // count reaches 0 or below, the empty text replaces the
                                        // list.
                                        commentNumTxt.setText(String.format(getResources().getString(R.string.reply_num), "" + --commentCount));
                                        replyListAdapter.deleteDataById(replyListEntity.getRid());
                                        replyListAdapter.notifyDataSetChanged();
                                        if(commentCount <= 0) {
                                            empty.setVisibility(View.VISIBLE);
                                            lv.setVisibility(View.GONE);
                                        }else{
                                            empty.setVisibility(View.GONE);
                                            lv.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int errorNo, final String strMsg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showToast(ReplyListActivity.this, strMsg);
                                    }
                                });
                            }

                            @Override
                            public void onFinish() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissCommonProgressDialog();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                });
        replyConfirmDialog.show();
    }

    /**
     * Clears the reply target and the input text and restores the default hint. With replyedUserId
     * back to "", onClick will not send until a new target is chosen.
     */
    private void resetEdit(){
        replyedUserId = "";
        replyedUserName = "";
        replyedUserAvatar = "";
        replyedCommentId = "";
        editText.setHint(getResources().getString(R.string.edittext_hint));
        editText.setText("");
    }

    /**
     * Dispatches on the request code. Request code 1 carries the result of a context menu in a
     * "bundle" extra, and 10001 (RESULT_CODE_POST_COMMENT) carries a newly posted comment. Any
     * other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String content, userId;
        Intent intent;
        Bundle bundle;
        // REQUEST_CODE_CONTEXT_MENU and RESULT_CODE_COPY are both 1, but the outer switch compares
        // request codes and the inner switch compares result codes, so the two do not clash.
        switch (requestCode) {
            case REQUEST_CODE_CONTEXT_MENU:
                switch (resultCode) {
                    case RESULT_CODE_COPY: // "复制"
                        // Copy reads the "content" string from the bundle and puts it on the
                        // clipboard.
                        bundle = data.getBundleExtra("bundle");
                        content = bundle.getString("content");
                        clipboard.setText(content);
                        Utils.showToast(this, getResources().getString(R.string.copy_success));
                        break;
                    // Deletes one sub-reply, identified by its parent commentId and its own
                    // subCommentId, and removes it from the adapter only after the server reports
                    // success. The comment count is not changed here.
                    case RESULT_CODE_DELETE: { // "删除"
                        bundle = data.getBundleExtra("bundle");
                        final String commentId = bundle.getString("commentId");
                        final String subCommentId = bundle.getString("subCommentId");
                        ReplyHelper.deleteReply(ReplyListActivity.this, commentId, subCommentId, myUserEntity.getId(), new IHttpRequestCallback() {
                            @Override
                            public void onStart() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showCommonProgressDialog();
                                    }
                                });
                            }

                            @Override
                            public Object onPreSuccess(HttpResult httpResult) {
                                return null;
                            }

                            @Override
                            public void onSuccess(Object o) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        replyListAdapter.deleteSubComment(commentId, subCommentId);
                                        replyListAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int errorNo, final String strMsg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showToast(ReplyListActivity.this, strMsg);
                                    }
                                });
                            }

                            @Override
                            public void onFinish() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissCommonProgressDialog();
                                    }
                                });
                            }
                        });
                        break;
                    }
                    // Opens the report screen. A non-empty subCommentId marks a reply, and the id
                    // sent becomes the two ids joined by an underscore. Example: "c1" and "s2"
                    // give "c1_s2" with type "reply", while "c1" and "" give "c1" with type
                    // "comment".
                    case RESULT_CODE_REPORT: { // "举报"
                        bundle = data.getBundleExtra("bundle");
                        String commentId = bundle.getString("commentId");
                        String subCommentId = bundle.getString("subCommentId");
                        userId = bundle.getString("userId");
                        intent = new Intent(ReplyListActivity.this, ReportActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("topicId", (subCommentId.length() > 0)?(commentId+"_"+subCommentId):commentId);
                        intent.putExtra("topicType", (subCommentId.length() > 0)?"reply":"comment");
                        startActivity(intent);
                        break;
                    }
                }
                break;
            case RESULT_CODE_POST_COMMENT:
                // Only RESULT_OK adds anything. The count is incremented, and a row is built from
                // the returned extras, where missing numbers default to 0 and a missing like flag
                // to false. The row is inserted at the top with the current user as its author,
                // and the list replaces the empty text.
                if (resultCode == RESULT_OK) {
                    commentNumTxt.setText(String.format(getResources().getString(R.string.reply_num), "" + ++commentCount));
                    ReplyListEntity entity = new ReplyListEntity();
                    entity.setType(data.getIntExtra("commentType", 0));
                    entity.setRid(data.getStringExtra("commentId"));
                    entity.setGoodNum(data.getIntExtra("likeQty", 0));
                    entity.setContent(data.getStringExtra("content"));
                    entity.setTimeStamp(data.getLongExtra("createTime", 0));
                    entity.setIsGooded(data.getBooleanExtra("isLike", false));
                    entity.setNineImages(data.getParcelableArrayListExtra("nineImage"));
                    entity.setUser(new UserEntity(myUserEntity.getId(), myUserEntity.getName(), myUserEntity.getAvatar()));
                    List<ReplyListEntity> replyListEntities = new ArrayList<>();
                    replyListEntities.add(entity);
                    replyListAdapter.addItemTop(replyListEntities);
                    replyListAdapter.notifyDataSetChanged();
                    lv.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    resetEdit();
                    faceLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
