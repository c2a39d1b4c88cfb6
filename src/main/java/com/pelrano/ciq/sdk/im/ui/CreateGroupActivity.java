/*
 * Creates a new group from member ids passed in the "GroupMember" extra, with an optional
 * portrait, then stores the group locally and opens its chat. The current user's id is put first
 * in the member list. Picking a portrait runs from ChoosePicHelper through choosePicSuccess,
 * getQiNiuToken and uploadImage. These steps only set imageUrl and show a preview, and nothing is
 * sent to the group yet. The create button checks the name and sends the member list. The returned
 * id is kept in mGroupId. If imageUrl is set, setGroupPortraituri runs before
 * saveGroupAndOpenChat. The shared fields mGroupName, mGroupId and imageUrl link these callbacks.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.base.BaseStringIdDaoHelper;
import com.pelrano.ciq.db.dao.user.GroupEntityDao;
import com.pelrano.ciq.db.daohelper.user.GroupDaoHelper;
import com.pelrano.ciq.db.entities.user.GroupEntity;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.sdk.im.util.photo.PhotoUtils;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.imageselect.ChoosePicHelper;
import com.pelrano.ciq.webapi.IMHttpApi;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.pelrano.ciq.sdk.qiniu.QiNiuUploadPicUtil;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.cyririo.util.Utils;
import com.cyririo.widget.pickimage.SelectPicPopwindow;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener, ChoosePicHelper.OnChoosePicCallback {
    private static final int CREATEGROUP = 16;
    private static final int SETGROUPPORTRAITURI = 17;
    private ImageView headLeft = null;
    private TextView headTitle = null;
    private TextView headRight = null;
    private EditText mGroupNameEdit;
    private Button mButton;
    /**
     * Replaced in onCreate by the intent extra, so it is null when the extra is missing.
     */
    private List<String> groupIds = new ArrayList<>();
    private String mGroupName;
    private PhotoUtils photoUtils;
    private SelectPicPopwindow menuWindow;
    private ImageView asyncImageView;
    private UploadManager uploadManager;
    /**
     * An empty string means no portrait has been uploaded. The create success handler branches on
     * it.
     */
    private String imageUrl = "";
    private String mGroupId;
    private ChoosePicHelper choosePicHelper;
    private String selectUriPath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        groupIds = getIntent().getStringArrayListExtra("GroupMember");
        initView();
        // The current uid goes in at index 0 only when the extra list is non-empty. For example,
        // ["a"] becomes [uid, "a"], which then passes the create check of more than one id.
        if (groupIds != null && groupIds.size() > 0) {
            groupIds.add(0, UserHelper.getCurrentUid(this) + "");
        }
    }


    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.create_group));
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        asyncImageView = (ImageView) findViewById(R.id.img_Group_portrait);
        asyncImageView.setOnClickListener(this);
        mButton = (Button) findViewById(R.id.create_ok);
        mButton.setOnClickListener(this);
        mGroupNameEdit = (EditText) findViewById(R.id.create_groupname);

    }

    @Override
    public void choosePicSuccess(List<LocalMedia> selectList) {
        List<String> pathList = new ArrayList<>();
        LocalMedia localMedia = selectList.get(0);
        if (localMedia.isCut()) {
            selectUriPath = localMedia.getCutPath();
        } else {
            selectUriPath = localMedia.getRealPath();
        }
        if (TextUtils.isEmpty(selectUriPath))
            return;

        getQiNiuToken();
    }

    @Override
    public void choosePicCancel() {
        dismissCommonProgressDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.create_ok:
                //获取输入框的名字
                mGroupName = mGroupNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(mGroupName)) {
                    PageUtil.DisplayToast(getString(R.string.group_name_not_is_null));
                    return;
                }
                // With a null list or a single id, the click does nothing further and shows no
                // message.
                if (groupIds != null && groupIds.size() > 1) {
                    IMHttpApi.CreateGroup(this, groupIds, mGroupName, new HttpRequestCallback() {
                        @Override
                        public void onStart() {
                            showCommonProgressDialog();
                        }

                        @Override
                        public Object onPreSuccess(HttpResult response) {
                            // The handler extracts the new group's id, which onSuccess casts to
                            // String.
                            return IMHttpApi.handlerCreateGroup(CreateGroupActivity.this, response);
                        }

                        @Override
                        public void onSuccess(final Object preSuccess) {
                            IHttpRequestCallback.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mGroupId = (String) preSuccess;
                                    // Without an uploaded portrait, the group is saved with an
                                    // empty portrait right away. With a portrait, the icon is set
                                    // first, but only when an id came back. If the id is empty,
                                    // nothing is saved or opened.
                                    if (TextUtils.isEmpty(imageUrl)) {
                                        PageUtil.DisplayToast(getString(R.string.create_group_success));
                                        saveGroupAndOpenChat(imageUrl);
                                    } else {
                                        if (!TextUtils.isEmpty(mGroupId)) {
                                            setGroupPortraituri();
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            PageUtil.DisplayToast(msg);
                        }

                        @Override
                        public void onFinish() {
                            dismissCommonProgressDialog();
                        }
                    });
                }

                break;

            // The soft keyboard is hidden before the picker opens over the name field.
            case R.id.img_Group_portrait:
                Utils.hideSoftInput(this, view);
                //更换群头像
                choosePicHelper = new ChoosePicHelper(this, this);
                choosePicHelper.startSinglePicker(true, true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
* 设置群组头像
* */
    private void setGroupPortraituri() {

        // Needs mGroupId from the create reply. On success it stores the group with its portrait
        // URL and opens the chat. On failure it shows the message, stores the group without a
        // portrait and opens the chat.
        IMHttpApi.setGroupIcon(CreateGroupActivity.this, mGroupId, imageUrl, new HttpRequestCallback() {
            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

            @Override
            public void onSuccess(Object preSuccess) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(getString(R.string.create_group_success));
                        saveGroupAndOpenChat(imageUrl);
                    }
                });

            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // The toast is shown directly. The save and chat start are posted to the main
                // handler, and the group is stored with an empty portrait.
                PageUtil.DisplayToast(msg);
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveGroupAndOpenChat("");
                    }
                });
            }
        });

    }

    /** Stores the new group with role "0" and the given portrait, opens its chat and closes this screen. */
    private void saveGroupAndOpenChat(String portraitUri) {
        BaseStringIdDaoHelper<GroupEntity, GroupEntityDao> groupDaoHelper = new GroupDaoHelper(CreateGroupActivity.this);
        GroupEntity groupEntity = new GroupEntity();
        groupEntity.setName(mGroupName);
        groupEntity.setQunId(mGroupId);
        groupEntity.setRole(String.valueOf(0));
        groupEntity.setPortraitUri(portraitUri);
        groupDaoHelper.addData(groupEntity);
        // The chat opens with the group id and the typed name. finish then removes this form from
        // the back stack.
        RongIM.getInstance().startGroupChat(CreateGroupActivity.this, mGroupId, String.valueOf(mGroupName));
        finish();
    }

    private void getQiNiuToken() {
        IMHttpApi.getQiNiuToken(this, new HttpRequestCallback() {
            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult response) {
                return IMHttpApi.handlerGetQiNiuToken(CreateGroupActivity.this, response);
            }

            @Override
            public void onSuccess(final Object preSuccess) {
                // This callback dismisses the dialog itself in onSuccess and onFailure, so
                // onFinish stays empty.
                dismissCommonProgressDialog();
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null token skips the upload, and the portrait stays unset.
                        String token = (String) preSuccess;
                        if (token != null) {
                            uploadImage(token, selectUriPath);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                PageUtil.DisplayToast(msg);
                dismissCommonProgressDialog();
            }

            @Override
            public void onFinish() {

            }
        });

    }

    public void uploadImage(String token, String path) {
        // The progress dialog shows for the whole upload, and the completion handler dismisses it.
        showCommonProgressDialog();

        if (this.uploadManager == null) {
            // 重用uploadManager。一般地，只需要创建一个uploadManager对象
            this.uploadManager = QiNiuUploadPicUtil.getUploadManager();
        }
        this.uploadManager.put(path, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject res) {
                dismissCommonProgressDialog();
                // A transfer that is not OK leaves imageUrl unchanged and shows no message.
                if (info.isOK()) {
                    try {
                        String avatar = res.getString("status");
                        if (avatar.equals("200")) {
                            // imageUrl is set only here, for a response with status "200". It is
                            // read later when the create request succeeds.
                            imageUrl = res.getJSONObject("data").getString("avatar");
                            Log.e("uploadImage", imageUrl);
                            if (!TextUtils.isEmpty(imageUrl)) {
                                // Only the preview changes here. The server learns of the portrait
                                // only after the group is created.
                                ImageLoader.getInstance().displayImage(imageUrl, asyncImageView);
                                dismissCommonProgressDialog();
                            }
                        } else {
                            PageUtil.DisplayToast(getResources().getString(R.string.upload_pic_fail));
                        }
                    } catch (Exception e) {
                        PageUtil.DisplayToast(getResources().getString(R.string.upload_pic_fail));
                    }
                }
            }
        }, null);
    }


}
