/*
 * Shows one chat peer's profile and per-conversation settings. The peer comes either from a
 * "TargetId" extra, loaded by a profile web request, or from a "FriendDetails" entity passed in
 * the intent. Both paths leave the peer id in fromConversationId, which drives the blacklist
 * switch, while userInfo or friend supplies the id for the pin, do-not-disturb and clear-history
 * actions. A profile response is applied on the main thread, saved to the local user table and the
 * IM user cache, and then followed by reads of the conversation's pin and notification state.
 * Switch toggles and the clear-history dialog call the IM client directly and show the outcome in
 * the switches or a toast.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.FriendsEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.sdk.im.util.OperationRong;
import com.pelrano.ciq.sdk.im.util.RongGenerate;
import com.pelrano.ciq.sdk.im.widget.switchbutton.SwitchButton;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.display.SingleImgDisplayActivity;
import com.pelrano.ciq.ui.mainV2.MainFriendFragment;
import com.pelrano.ciq.ui.user.info.QRCodeActivity;
import com.pelrano.ciq.ui.user.info.UserHomePageActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for the three setting switches and the clear-history row, so
 * onCheckedChanged and onClick tell sources apart by view id.
 */
public class FriendDetailActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {

    private static final int ADDBLACKLIST = 88;
    private static final int REMOVEBLACKLIST = 89;
    private static final int GETBLACKLIST = 90;
    private static final int GETUSERINFO = 91;
    private LinearLayout cleanMessage;
    /**
     * Set only when the activity opens without a "TargetId" extra, from the serializable
     * "FriendDetails" extra, and may stay null if that extra is absent too.
     */
    private FriendsEntity friend;
    private SwitchButton messageTop, messageNotif, blackState;
    private TextView headTitle = null;
    private ImageView headLeft = null;
    private TextView headRight = null;
    TextView friendName;
    CircleImageView mImageView;
    /**
     * Peer id used for every blacklist call. In the "FriendDetails" path it is rebuilt from
     * friend.getUserId(), so a user id of 42 becomes "42".
     */
    private String fromConversationId;
    ImageView imageView1, imageView2, imageView3;
    TextView age;
    TextView xingzuo;
    private boolean isFromConversation;
    /**
     * Assigned only inside getPersonData's success handler. In the "FriendDetails" path it stays
     * null, so code that checks it falls back to friend or does nothing.
     */
    UserInfo userInfo;
    private boolean isBlackList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView and both view-init methods run before any loading, because initData and
        // the profile callback write straight into the views they look up.
        super.onCreate(savedInstanceState);
        fromConversationId = this.getIntent().getStringExtra("TargetId");
        setContentView(R.layout.de_fr_friend_detail);
        initView();
        initPersonView();
        // A non-empty "TargetId" wins over "FriendDetails". Only this path fetches the profile
        // from the server and fills age, album and the QR or add-to-group entries.
        if (!TextUtils.isEmpty(fromConversationId)) {
            isFromConversation = true;
            getPersonData(fromConversationId);

        } else {
            friend = (FriendsEntity) getIntent().getSerializableExtra("FriendDetails");
            if (friend != null) {
                fromConversationId = friend.getUserId() + "";
            }
            // initData and getState both return early on a null friend, so a missing extra leaves
            // the default layout with empty switches.
            initData();
            getState(friend);
        }
        // Runs in both paths with whatever id fromConversationId holds at this point, so the
        // blacklist switch reflects the server state once the callback arrives.
        refreshBlackList();
    }

    /**
     * Fills the avatar and name from the passed FriendsEntity. An empty avatar URL is replaced by
     * a generated default avatar built from the user's name and id, with the default avatar icon
     * as placeholder while loading.
     */
    private void initData() {
        if (friend != null) {
            if (TextUtils.isEmpty(friend.getUserEntity().getAvatar())) {
                ImageLoader.getInstance().displayImage(RongGenerate.generateDefaultAvatar(friend.getUserEntity().getName(),
                        friend.getUserEntity().getId() + ""), mImageView, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
            } else {
                ImageLoader.getInstance().displayImage(friend.getUserEntity().getAvatar(), mImageView, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
            }
            friendName.setText(friend.getUserEntity().getName());
        }
    }

    /**
     * Binds the top bar, avatar, info row and setting switches. Listeners are attached here,
     * before any state is read back from the IM client.
     */
    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.chat_details));
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cleanMessage = (LinearLayout) findViewById(R.id.clean_friend);
        mImageView = (CircleImageView) findViewById(R.id.friend_header);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // userInfo is set only by getPersonData, so in the "FriendDetails" path this tap
                // always returns early.
                if (userInfo == null || userInfo.getPortraitUri() == null) {
                    return;
                }
                Intent intent = new Intent(FriendDetailActivity.this, SingleImgDisplayActivity.class);
                intent.putExtra("DEFAULT_IMG_ID", R.mipmap.icon_default_avatar);
                // Every "-avatar" substring is removed from the portrait URL before it is handed
                // to the full-size viewer. For example, ".../p-avatar.jpg" becomes ".../p.jpg".
                intent.putExtra("IMG_URL", userInfo.getPortraitUri().toString().replace("-avatar", ""));
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null userInfo throws a NullPointerException and a non-numeric id throws a
                // NumberFormatException. Both are caught here, so the tap then opens nothing.
                try {
                    final int userId = Integer.parseInt(userInfo.getUserId());
                    Intent intent = new Intent(FriendDetailActivity.this, UserHomePageActivity.class);
                    intent.putExtra("USER_ID", userId);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        messageTop = (SwitchButton) findViewById(R.id.sw_freind_top);
        messageNotif = (SwitchButton) findViewById(R.id.sw_friend_notfaction);
        friendName = (TextView) findViewById(R.id.friend_name);
        blackState = (SwitchButton) findViewById(R.id.black_state);
        blackState.setOnCheckedChangeListener(this);
        cleanMessage.setOnClickListener(this);
        messageNotif.setOnCheckedChangeListener(this);
        messageTop.setOnCheckedChangeListener(this);
    }

    /**
     * Reads the blacklist state for fromConversationId. IN_BLACK_LIST checks the switch and any
     * other status unchecks it. On error the switch keeps its current state.
     */
    private void refreshBlackList() {

        RongIMClient.getInstance().getBlacklistStatus(fromConversationId, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {

            @Override
            public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                if (blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
                    blackState.setChecked(true);
                } else {
                    blackState.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * Adds the peer to the IM blacklist and checks the switch only after the server confirms. On
     * error the switch is left as the user set it, and only the progress dialog is dismissed.
     */
    private void setBlackList() {
        RongIMClient.getInstance().addToBlacklist(fromConversationId, new RongIMClient.OperationCallback() {

            @Override
            public void onSuccess() {
                blackState.setChecked(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * Mirror of setBlackList: the switch is unchecked again on success, and errors change nothing.
     */
    private void clearBlackList() {

        RongIMClient.getInstance().removeFromBlacklist(fromConversationId, new RongIMClient.OperationCallback() {

            @Override
            public void onSuccess() {
                blackState.setChecked(false);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * All three album thumbnails start hidden. The profile callback reveals only as many as the
     * album has entries, and the "FriendDetails" path never shows them.
     */
    private void initPersonView() {
        imageView1 = (ImageView) findViewById(R.id.image_1);
        imageView2 = (ImageView) findViewById(R.id.image_2);
        imageView3 = (ImageView) findViewById(R.id.image_3);
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);

        age = (TextView) findViewById(R.id.age);
        xingzuo = (TextView) findViewById(R.id.xingzuo);
    }

    /**
     * Fetches the peer's home-page profile by id. onStart shows the progress dialog and onFinish
     * dismisses it. onPreSuccess reduces the result to its Data payload, and onSuccess receives
     * that payload as a JSONObject.
     */
    private void getPersonData(final String uid) {
        IMHttpApi.getPersonHomepage(this, uid, new HttpRequestCallback() {
            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                return httpResult.Data;
            }

            @Override
            public void onSuccess(final Object entity) {
                // Processing is posted to the main handler because the block below updates views.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Any missing key or wrong type throws a JSONException. Everything after
                        // the failing line is then skipped, leaving the views partly filled and
                        // getState2 uncalled.
                        try {
                            JSONObject object = (JSONObject) entity;
                            userInfo = new UserInfo(uid, object.getString("realname"), null);
                            friendName.setText(object.getString("realname"));
                            // An empty "avatar" string switches to the generated default avatar.
                            // Either way userInfo ends up with a non-null portrait URI, which the
                            // avatar tap and the UserEntity below rely on.
                            if (object.getString("avatar").length() > 0) {
                                userInfo.setPortraitUri(Uri.parse(object.getString("avatar")));
                                ImageLoader.getInstance().displayImage(object.getString("avatar"), mImageView, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
                            } else {
                                String portraitUri = RongGenerate.generateDefaultAvatar(object.getString("realname"), uid);
                                userInfo.setPortraitUri(Uri.parse(portraitUri));
                                ImageLoader.getInstance().displayImage(portraitUri, mImageView, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
                            }

                            // Static flag set so the friend list can tell it needs reloading after
                            // this profile was viewed.
                            MainFriendFragment.isNeedRefreshFriendList = 1;

                            // Stores the fetched name and portrait under the numeric uid. A
                            // non-numeric uid makes Long.parseLong throw, which skips the rest of
                            // this block.
                            UserEntity userEntity = new UserEntity();
                            userEntity.setId(Long.parseLong(uid));
                            userEntity.setAvatar(userInfo.getPortraitUri().toString());
                            userEntity.setName(userInfo.getName());
                            UserEntityDaoHelper userEntityDaoHelper = new UserEntityDaoHelper(FriendDetailActivity.this);
                            userEntityDaoHelper.addData(userEntity);

                            // Pushes the fresh name and portrait into the IM kit's user cache so
                            // other IM screens can use it.
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                            // "album" holds a JSON array encoded as a string, so it is read as a
                            // string and parsed again. With two URLs, only imageView1 and
                            // imageView2 become visible and imageView3 stays hidden from
                            // initPersonView.
                            JSONArray array = new JSONArray(object.getString("album"));
                            if (array.length() >= 1) {
                                ImageLoader.getInstance().displayImage(array.getString(0), imageView1, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
                                imageView1.setVisibility(View.VISIBLE);
                            }
                            if (array.length() >= 2) {
                                ImageLoader.getInstance().displayImage(array.getString(1), imageView2, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
                                imageView2.setVisibility(View.VISIBLE);
                            }
                            if (array.length() >= 3) {
                                ImageLoader.getInstance().displayImage(array.getString(2), imageView3, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
                                imageView3.setVisibility(View.VISIBLE);
                            }
                            // An empty album shows the image_desp view in place of the thumbnails.
                            if (array.length() <= 0) {
                                findViewById(R.id.image_desp).setVisibility(View.VISIBLE);
                                imageView1.setVisibility(View.GONE);
                                imageView2.setVisibility(View.GONE);
                                imageView3.setVisibility(View.GONE);
                            }
                            // An age of 0 shows the "secret" text with no gender icon and hides
                            // the constellation. Otherwise the age is formatted with num_age, e.g.
                            // 25 passed in as "25", beside the constellation.
                            if (object.getInt("age") == 0) {
                                age.setCompoundDrawables(null, null, null, null);
                                age.setText(getResources().getString(R.string.secret));
                                age.setVisibility(View.VISIBLE);
                                xingzuo.setVisibility(View.GONE);
                            } else {
                                // Gender 1 gets the male icon and background, and 2 the female
                                // ones. Gender 0 clears the icons, and any other value leaves the
                                // age label's icons and background unchanged.
                                if (object.getInt("gender") == 0) {
                                    age.setCompoundDrawables(null, null, null, null);
                                } else if (object.getInt("gender") == 1) {
                                    age.setCompoundDrawablesWithIntrinsicBounds(getDraw(R.mipmap.qr_code_male), null, null, null);
                                    age.setBackgroundResource(R.drawable.bg_label_sex_boy);
                                } else if (object.getInt("gender") == 2) {
                                    age.setCompoundDrawablesWithIntrinsicBounds(getDraw(R.mipmap.qr_code_female), null, null, null);
                                    age.setBackgroundResource(R.drawable.bg_label_sex_girl);
                                }
                                age.setText(String.format(getResources().getString(R.string.num_age), "" + object.getInt("age")));
                                xingzuo.setText(object.getString("constellation"));
                                age.setVisibility(View.VISIBLE);
                                xingzuo.setVisibility(View.VISIBLE);
                            }
                            // The QR code is shown only when the profile is the current user's own
                            // (uid equals the current uid). Otherwise the add-to-group entry is
                            // shown.
                            if (uid.equals("" + UserHelper.getCurrentUid(FriendDetailActivity.this))) {
                                findViewById(R.id.qrcode).setVisibility(View.VISIBLE);
                                findViewById(R.id.addGroup).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.qrcode).setVisibility(View.GONE);
                                findViewById(R.id.addGroup).setVisibility(View.VISIBLE);
                            }
                            // Both click listeners are attached whatever the visibility chosen
                            // above. The listeners on views hidden here only take effect if those
                            // views become visible.
                            findViewById(R.id.qrcode).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(FriendDetailActivity.this, QRCodeActivity.class);
                                    startActivity(intent);
                                }
                            });
                            findViewById(R.id.addGroup).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(new Intent(FriendDetailActivity.this, SelectFriendsActivity.class));
                                    // The peer's id is passed as "hasUid" with role 2 to the
                                    // friend picker.
                                    intent.putExtra("hasUid", userInfo.getUserId());
                                    intent.putExtra("role", 2);
                                    startActivity(intent);
                                }
                            });
                            // Taps on the album strip open the peer's zone. uid is parsed again
                            // here, so a non-numeric uid throws at tap time.
                            findViewById(R.id.line_image).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ModuleHelper.goToUserZone(FriendDetailActivity.this, Integer.parseInt(uid));
                                }
                            });
                            // Conversation pin and notification state are read only after the
                            // whole profile was applied without error.
                            getState2(userInfo);
                        } catch (Exception e) {
                            // malformed profile data is ignored
                        }
                    }
                });

            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The server's message is shown as a toast. onFinish still dismisses the progress
                // dialog afterwards.
                PageUtil.DisplayToast(message);
            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * Loads a drawable through the theme-aware overload on API 21 and above, and through the
     * single-argument overload on older releases.
     */
    final Drawable getDraw(int id) {
        if (Build.VERSION.SDK_INT >= 21) {
            return getResources().getDrawable(id, getApplicationContext().getTheme());
        } else {
            return getResources().getDrawable(id);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Blacklist toggles go through the IM blacklist calls. Pin and notification toggles go
        // through OperationRong for a private conversation.
        switch (buttonView.getId()) {

            case R.id.black_state:
                if (isChecked) {
                    setBlackList();
                } else {
                    clearBlackList();
                }
                break;
            // The id comes from userInfo first and from friend second. If both are null, the
            // toggle only changes the switch and nothing is sent.
            case R.id.sw_freind_top:
                if (isChecked) {
                    if (userInfo != null) {
                        OperationRong.setConversationTop(this, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), true);
                    } else if (friend != null) {
                        OperationRong.setConversationTop(this, Conversation.ConversationType.PRIVATE, friend.getUserId() + "", true);
                    }

                } else {
                    if (userInfo != null) {
                        OperationRong.setConversationTop(this, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), false);
                    } else if (friend != null) {
                        OperationRong.setConversationTop(this, Conversation.ConversationType.PRIVATE, friend.getUserId() + "", false);
                    }
                }
                break;
            // Checked here corresponds to DO_NOT_DISTURB, as read back in getState and getState2.
            // The id fallback order matches the pin switch.
            case R.id.sw_friend_notfaction:
                if (isChecked) {

                    if (userInfo != null) {
                        OperationRong.setConverstionNotif(this, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), true);
                    } else if (friend != null) {
                        OperationRong.setConverstionNotif(this, Conversation.ConversationType.PRIVATE, friend.getUserId() + "", true);
                    }
                } else {
                    if (userInfo != null) {
                        OperationRong.setConverstionNotif(this, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), false);
                    } else if (friend != null) {
                        OperationRong.setConverstionNotif(this, Conversation.ConversationType.PRIVATE, friend.getUserId() + "", false);
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the clean_friend row is routed here. Messages are deleted only after the user
        // confirms in the dialog, and cancel does nothing.
        if (v.getId() == R.id.clean_friend) {

            MyConfirmDialog m = new MyConfirmDialog(this, getResources().getString(R.string.prompt), getResources().getString(R.string.clean_history)
                    , getResources().getString(R.string.confirm_ok), getResources().getString(R.string.confirm_cancel), new MyConfirmDialog.ConfirmDialogCallBack() {
                @Override
                public void confirm() {
                    // If the IM kit has no instance, the confirm does nothing and no toast is
                    // shown.
                    if (RongIM.getInstance() == null) {
                        return;
                    }

                    // Unlike the switches, friend is tried before userInfo here, and its id is
                    // taken from the nested UserEntity rather than friend.getUserId().
                    if (friend != null) {
                        RongIM.getInstance().clearMessages(io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                                friend.getUserEntity().getId() + "", new RongIMClient.ResultCallback<Boolean>() {

                                    @Override
                                    public void onSuccess(Boolean bool) {
                                        PageUtil.DisplayToast(getString(R.string.clear_success));
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        PageUtil.DisplayToast(getString(R.string.clear_failure));

                                    }
                                });
                    } else if (userInfo != null) {
                        RongIM.getInstance().clearMessages(io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                                userInfo.getUserId(), new RongIMClient.ResultCallback<Boolean>() {

                                    @Override
                                    public void onSuccess(Boolean bool) {
                                        PageUtil.DisplayToast(getString(R.string.clear_success));
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        PageUtil.DisplayToast(getString(R.string.clear_failure));

                                    }
                                });
                    }
                }

                @Override
                public void cancel() {

                }
            });
            m.show();
        }
    }


    /**
     * Reads pin and notification state for the "FriendDetails" path. The two IM queries are
     * independent, so their callbacks may arrive in either order and each updates only its own
     * switch.
     */
    private void getState(FriendsEntity friendsEntity) {
        if (friendsEntity == null) {
            return;
        }
        if (RongIM.getInstance() == null) {
            return;
        }

        RongIM.getInstance().getConversation(io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                "" + friendsEntity.getUserId(), new RongIMClient.ResultCallback<io.rong.imlib.model.Conversation>() {

                    @Override
                    public void onSuccess(io.rong.imlib.model.Conversation conversation) {
                        // A null conversation, which the callback may pass when there is no local
                        // conversation, leaves the pin switch as laid out.
                        if (conversation == null) {
                            return;
                        }

                        if (conversation.isTop()) {
                            messageTop.setChecked(true);
                        } else
                            messageTop.setChecked(false);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });


        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE,
                "" + friendsEntity.getUserId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // Only DO_NOT_DISTURB checks the notification switch. Every other status
                        // unchecks it, and errors leave it untouched.
                        if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                            messageNotif.setChecked(true);
                        } else messageNotif.setChecked(false);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });


    }

    /**
     * Same two reads as getState, keyed by userInfo's id for the "TargetId" path. It is called
     * from the profile callback once userInfo exists.
     */
    final void getState2(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (RongIM.getInstance() == null) {
            return;
        }

        RongIM.getInstance().getConversation(io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                "" + userInfo.getUserId(), new RongIMClient.ResultCallback<io.rong.imlib.model.Conversation>() {

                    @Override
                    public void onSuccess(io.rong.imlib.model.Conversation conversation) {
                        // As in getState, a missing conversation leaves the pin switch unchanged.
                        if (conversation == null) {
                            return;
                        }

                        if (conversation.isTop()) {
                            messageTop.setChecked(true);
                        } else
                            messageTop.setChecked(false);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });


        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE,
                "" + userInfo.getUserId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // Same mapping as getState: DO_NOT_DISTURB checks the switch and any other
                        // status unchecks it.
                        if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                            messageNotif.setChecked(true);
                        } else messageNotif.setChecked(false);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });


    }
}
