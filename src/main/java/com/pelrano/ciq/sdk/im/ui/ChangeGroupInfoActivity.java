/*
 * Lets the user rename an existing group and replace its portrait. The group comes in as the
 * "GroupInfo" parcelable extra and is kept in mGroup, which every later callback reads. A rename
 * runs from a row click to an edit dialog, then to updateGroupName. On success it updates the
 * label, refreshes the RongIM group cache and sends broadcasts. A portrait change runs from a row
 * click to ChoosePicHelper, then choosePicSuccess, getQiNiuToken and uploadImage.
 * setGroupPortraituri then saves the returned URL on the server, in the local group table and in
 * the cache. If the server call fails, the old image is shown again.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.base.BaseStringIdDaoHelper;
import com.pelrano.ciq.db.dao.user.GroupEntityDao;
import com.pelrano.ciq.db.daohelper.user.GroupDaoHelper;
import com.pelrano.ciq.db.entities.user.GroupEntity;
import com.pelrano.ciq.dialog.ConfirmDialogWithEdit;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.receiver.BroadcastManager;
import com.pelrano.ciq.sdk.im.SealAppContext;
import com.pelrano.ciq.sdk.im.util.RongGenerate;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChangeGroupInfoActivity extends BaseActivity implements View.OnClickListener, ChoosePicHelper.OnChoosePicCallback {
    /**
     * Broadcast action sent with the new name as its payload once a rename succeeds.
     */
    public static final String UPDATEGROUPINFONAME = "updategroupinfoname";
    /**
     * Broadcast action sent with the new portrait URL once the server accepts the icon.
     */
    public static final String UPDATEGROUPINFOIMG = "updategroupinfoimg";
    public static final String REFRESH_USER_LIST = "refreshuserlist";

    private ImageView headLeft = null;
    private TextView headTitle = null, mGroupName;
    private TextView headRight = null;
    private RelativeLayout updateHeader, updateName;
    private ImageView imageView;
    private UploadManager uploadManager;
    /**
     * imageUrl holds the URL returned by the upload and is read later by setGroupPortraituri.
     * selectUriPath holds the local file picked by the user and is read when the upload token
     * arrives.
     */
    private String imageUrl, selectUriPath;
    private ChoosePicHelper choosePicHelper;
    private Group mGroup;
    /**
     * Set by the dialog's confirm before the request is sent. The success runnable reads this
     * field rather than the method argument, so both must hold the same value.
     */
    private String newGroupName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_groupinfo);
        // Can be null. initView fills the name and picture only when it is present.
        mGroup = (Group) getIntent().getParcelableExtra("GroupInfo");
        initView();

    }

    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.change_group_info));
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateHeader = (RelativeLayout) findViewById(R.id.rl_change_portrait);
        updateName = (RelativeLayout) findViewById(R.id.rl_group_change_username);
        imageView = (ImageView) findViewById(R.id.change_group_portrait);
        mGroupName = (TextView) findViewById(R.id.tv_group_change_username);

        updateHeader.setOnClickListener(this);
        updateName.setOnClickListener(this);

        if (mGroup != null) {
            mGroupName.setText(mGroup.getName());
            // A group with no portrait gets a generated default avatar built from its name and id,
            // so the view is never left empty.
            if (mGroup.getPortraitUri() == null) {
                String groupPortraitUri = RongGenerate.generateDefaultAvatar(mGroup.getName(), mGroup.getId());

                ImageLoader.getInstance().displayImage(groupPortraitUri, imageView, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
            } else {
                ImageLoader.getInstance().displayImage(mGroup.getPortraitUri().toString(), imageView, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
            }

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void updateGroupName(String groupName) {
        // On failure, the server message is shown as a toast. onFinish dismisses the progress
        // dialog whatever the outcome.
        IMHttpApi.updateGroupName(this, mGroup.getId(), groupName, new HttpRequestCallback() {
            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult response) {
                return null;
            }

            @Override
            public void onSuccess(Object preSuccess) {
                // Posted to the main handler because it touches the label and shows a toast.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mGroupName.setText(newGroupName);
                        // With no stored portrait, the cache entry gets a generated avatar URI
                        // built from the new name. The avatar then follows the rename while mGroup
                        // keeps a null portrait.
                        if (mGroup.getPortraitUri() == null) {
                            String groupPortraitUri = RongGenerate.generateDefaultAvatar(newGroupName, mGroup.getId());

                            RongIM.getInstance().refreshGroupInfoCache(new Group(mGroup.getId(), newGroupName, Uri.parse(groupPortraitUri)));

                        } else {
                            RongIM.getInstance().refreshGroupInfoCache(new Group(mGroup.getId(), newGroupName, mGroup.getPortraitUri()));
                        }
                        // mGroup is renamed only after the cache refresh above. When it has a
                        // portrait, it is pushed to the cache a second time with the same name and
                        // URI.
                        mGroup.setName(newGroupName);
                        if (mGroup.getPortraitUri() != null) {
                            RongIM.getInstance().refreshGroupInfoCache(mGroup);
                        }
                        // Three broadcasts go out: the generic group update, the name update
                        // carrying the new name, and "refresh_group_list".
                        BroadcastManager.getInstance(ChangeGroupInfoActivity.this).sendBroadcast(SealAppContext.NETUPDATEGROUP);
                        BroadcastManager.getInstance(ChangeGroupInfoActivity.this).sendBroadcast(ChangeGroupInfoActivity.UPDATEGROUPINFONAME, newGroupName);
                        //update chat group list.
                        BroadcastManager.getInstance(ChangeGroupInfoActivity.this).sendBroadcast("refresh_group_list");
                        PageUtil.DisplayToast(getString(R.string.update_success));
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

    private void getQiNiuToken() {
        IMHttpApi.getQiNiuToken(this, new HttpRequestCallback() {
            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult response) {
                // The handler parses the token out of the response. A null token skips the upload,
                // and onFinish still dismisses the dialog.
                return IMHttpApi.handlerGetQiNiuToken(ChangeGroupInfoActivity.this, response);
            }

            @Override
            public void onSuccess(Object preSuccess) {
                // The upload is only reached through choosePicSuccess, which has already checked
                // that selectUriPath is not empty.
                String token = (String) preSuccess;
                if (token != null) {
                    uploadImage(token, selectUriPath);
                }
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

    public void uploadImage(String token, String path) {
        // Throws only when both token and path are empty. path must be non-null, since toString is
        // called on it.
        if (TextUtils.isEmpty(token) && TextUtils.isEmpty(path.toString())) {
            throw new RuntimeException("upload parameter is null!");
        }
        // Created lazily on the first upload and reused by later uploads from this screen.
        if (this.uploadManager == null) {
            // 重用uploadManager。一般地，只需要创建一个uploadManager对象
            this.uploadManager = QiNiuUploadPicUtil.getUploadManager();
        }
        // The completion handler expects a JSON body whose string "status" equals "200" and whose
        // "data" object has an "avatar" field. For example, status "200" with data.avatar set to a
        // URL leads to a preview and then setGroupPortraituri.
        this.uploadManager.put(path, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject res) {
                dismissCommonProgressDialog();
                // When the transfer itself is not OK, nothing is shown beyond the dismissed
                // dialog.
                if (info.isOK()) {
                    try {
                        String avatar = res.getString("status");
                        if (avatar.equals("200")) {
                            imageUrl = res.getJSONObject("data").getString("avatar");
                            Log.e("uploadImage", imageUrl);
                            // The preview is swapped to the uploaded image before the server has
                            // accepted it. The failure path in setGroupPortraituri restores the
                            // old picture.
                            if (!TextUtils.isEmpty(imageUrl)) {
                                ImageLoader.getInstance().displayImage(imageUrl, imageView);
                                dismissCommonProgressDialog();
                                setGroupPortraituri();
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

    /*
    * 设置群组头像
    * */
    private void setGroupPortraituri() {
        // Tells the server that imageUrl is now the group's icon. The local and cache updates wait
        // for this call to succeed.
        IMHttpApi.setGroupIcon(this, mGroup.getId(), imageUrl, new HttpRequestCallback() {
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

                        // The entity is loaded by group id, given the new URL and written back
                        // through addData. Then mGroup gets the URL, so later renames keep this
                        // portrait.
                        if (imageUrl != null) {
                            // getDataById must find a row for this group, because the result is
                            // used without a check.
                            BaseStringIdDaoHelper<GroupEntity, GroupEntityDao> groupDaoHelper = new GroupDaoHelper(ChangeGroupInfoActivity.this);
                            GroupEntity groupEntity = groupDaoHelper.getDataById(mGroup.getId());
                            groupEntity.setPortraitUri(imageUrl);
                            groupDaoHelper.addData(groupEntity);
                            mGroup.setPortraitUri(Uri.parse(imageUrl));
                            RongIM.getInstance().refreshGroupInfoCache(mGroup);
                            // Listeners receive the new URL, and the group list is asked to
                            // refresh.
                            BroadcastManager.getInstance(ChangeGroupInfoActivity.this).sendBroadcast(UPDATEGROUPINFOIMG, imageUrl);
                            BroadcastManager.getInstance(ChangeGroupInfoActivity.this).sendBroadcast("refresh_group_list");
                        }
                    }
                });


            }

            @Override
            public void onFailure(int statusCode, final String msg) {
                // The preview already shows the uploaded image. It is reset to the stored
                // portrait, or to the generated default avatar when none is stored.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(msg);
                        Uri oldPortrait = mGroup.getPortraitUri();
                        String oldUri = oldPortrait == null ? RongGenerate.generateDefaultAvatar(mGroup.getName(), mGroup.getId()) : oldPortrait.toString();
                        ImageLoader.getInstance().displayImage(oldUri, imageView, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
                    }
                });
            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }
        });

    }


    @Override
    public void choosePicSuccess(List<LocalMedia> selectList) {
        List<String> pathList = new ArrayList<>();
        // Only the first selected item is used. The list must hold at least one entry.
        LocalMedia localMedia = selectList.get(0);
        // A cropped image is uploaded from its crop path, otherwise from its real path.
        if (localMedia.isCut()) {
            selectUriPath = localMedia.getCutPath();
        } else {
            selectUriPath = localMedia.getRealPath();
        }
        // An empty path stops here, and no token is requested.
        if (TextUtils.isEmpty(selectUriPath))
            return;

        getQiNiuToken();

    }

    @Override
    public void choosePicCancel() {
        // Cancelling the picker only clears any progress dialog still showing.
        dismissCommonProgressDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_change_portrait:
                //更换群头像
                choosePicHelper = new ChoosePicHelper(this, this);
                choosePicHelper.startSinglePicker(true, true);
                break;
            case R.id.rl_group_change_username:
                //更改群名字
                ConfirmDialogWithEdit dialogWithEdit = new ConfirmDialogWithEdit(this, getString(R.string.update_group_name), new ConfirmDialogWithEdit.ConfirmDialogCallBack() {
                    @Override
                    public void confirm(String msg) {
                        // The field is assigned before the empty check. An empty confirm leaves it
                        // blank and sends no request.
                        newGroupName = msg;
                        if(TextUtils.isEmpty(msg))
                            return;
                        updateGroupName(msg);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                dialogWithEdit.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
