/*
 * Shows one user's home page: profile header, cover image, a horizontal album strip and a
 * horizontal recent-visitor strip, with the controls changed by whether the page belongs to the
 * signed-in user. After the views are set up, a cached JSON copy is parsed on an IO thread and
 * shown first, then refresh may fetch fresh data from the network and check achievement progress.
 * Cached and network data both pass through refreshView, which splits into the profile, album and
 * visitor sections. Picking or shooting a photo leads to an upload, then an album API call, then
 * an append to the album adapter. Results from the album, edit and cover screens come back through
 * onActivityResult, and pulling the scroll view down stretches the cover, which a timer then
 * shrinks back.
 */
package com.pelrano.ciq.ui.mainV2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.UserInfoAlbumAdapter;
import com.pelrano.ciq.adapter.UserInfoVisitorAdapter;
import com.pelrano.ciq.bean.AchievementConditionEntity;
import com.pelrano.ciq.bean.UserHomePageAlbumBean;
import com.pelrano.ciq.bean.UserHomePageBean;
import com.pelrano.ciq.bean.UserHomePageVisitorBean;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.customviews.ObservableScrollView;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerItemDecoration;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.AchievementHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.PictureSelectHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.helper.uploadpic.ImageUploadCallBack;
import com.pelrano.ciq.helper.uploadpic.ImageUploadHelper;
import com.pelrano.ciq.sdk.qiniu.ImageInfo;
import com.pelrano.ciq.ui.BaseFragment;
import com.pelrano.ciq.ui.display.AlbumActivity;
import com.pelrano.ciq.ui.display.SingleImgDisplayActivity;
import com.pelrano.ciq.ui.friend.FriendAddActionActivity;
import com.pelrano.ciq.ui.settting.SettingActivity;
import com.pelrano.ciq.ui.user.info.EditUserCoverActivity;
import com.pelrano.ciq.ui.user.info.EditUserInfoActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.AlbumApi;
import com.pelrano.ciq.webapi.ProfileApi;
import com.pelrano.ciq.webapi.parser.AlbumApiParser;
import com.pelrano.ciq.webapi.parser.ProfileApiParser;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The fragment registers itself as the click listener, the album and visitor adapter callback and
 * the picture-selection callback, so taps in both strips and picker results all arrive at methods
 * of this class.
 */
public class UserHomePageFragment extends BaseFragment implements View.OnClickListener,
        UserInfoAlbumAdapter.AlbumAdapterCallback, UserInfoVisitorAdapter.OnVisitorAdapterListener, PictureSelectHelper.OnSelectPictureCallback {

    public CircleImageView avatarView, genderView;
    public ImageView coverView, editBtn, settingBtn;
    public TextView nameView, addressView, levelNumView, goldNumView, birthdayView, friendActionBtn;
    /**
     * emptyView is resized together with the cover in changeCoverViewHeight and is kept 35dp
     * shorter than it.
     */
    public View visitorDividerView, albumDividerView, emptyView;

    public UserInfoAlbumAdapter albumAdapter;
    public RecyclerView albumRecyclerView;
    public UserInfoVisitorAdapter visitorAdapter;
    public RecyclerView visitorRecyclerView;
    public TextView noAlbumView, noVisitorsView;

    /**
     * Read in onCreateView so it already exists when initView builds the divider decorations for
     * both recycler views, which share this one drawable.
     */
    public Drawable transparentDividerDrawable;

    public PictureSelectHelper pictureSelectHelper;
    /**
     * Resting cover height in pixels, used as the baseline for both the pull-to-stretch limit and
     * the rollback floor.
     */
    public int coverViewHeight;
    /**
     * Caller tag from the arguments, never null after onViewCreated because it defaults to an
     * empty string; the value "CHAT" changes what the chat button does.
     */
    public String from;
    public int userId;

    /**
     * True when the shown user is the signed-in user. It picks the request id in getNetData, which
     * controls are visible, the album adapter mode and what avatar and visitor taps do.
     */
    public boolean mineHomePage;
    /**
     * Set in getNetData and cleared in its onFinish; refresh returns early while it is true, so
     * repeated refreshes do not start overlapping page requests.
     */
    public boolean loading;

    /**
     * The running rollback timer, if any; it is cancelled when a new pull starts or a new rollback
     * begins.
     */
    public Timer timer;

    /**
     * The keys "USER_ID" and "FROM" written here are the ones onViewCreated reads back, so they
     * have to stay in step.
     */
    public static UserHomePageFragment newInstance(int userId, String from) {
        UserHomePageFragment fragment = new UserHomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("USER_ID", userId);
        bundle.putString("FROM", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // Both resources are read before inflation because initView and initScrollView, called
        // from onViewCreated, depend on these fields.
        coverViewHeight = getResources().getDimensionPixelOffset(R.dimen.user_pager_cover_height);
        transparentDividerDrawable = getResources().getDrawable(R.drawable.transparent_divider);
        return inflater.inflate(R.layout.fragment_user_home_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on arguments set by newInstance; the user id decides both the cache key and the
        // network request.
        userId = getArguments().getInt("USER_ID");
        from = getArguments().getString("FROM", "");
        userId = getArguments().getInt("USER_ID");

        // Computed before findView and initView, because initView and initAlbumRecyclerView read
        // this flag when they set visibility and build the adapter.
        mineHomePage = UserHelper.getCurrentUid(getActivity()) == userId;
        findView(view);
        initView(view);
        // Cached data is requested before the network refresh, so the page can show something
        // while the request is still running.
        getLocalData(userId);
        // Needed by onClickAddAlbum and by the 1001 branch of onActivityResult. It is built only
        // after the views, and the fragment itself is passed as the result callback.
        pictureSelectHelper = new PictureSelectHelper(this, requireActivity(), this);
        // Not forced, so the one-second throttle in refresh applies.
        refresh(false);
    }

    /**
     * Fetches the current user's info and builds three conditions: the codes 10, 11 and 12 paired
     * with the gold sum, the diamond sum and the experience. AchievementHelper returns the entries
     * those values now satisfy, and any it returns are saved through onAchievementDone. This
     * always checks the signed-in user, even on another user's page.
     */
    private void checkAchievementIfDone() {
        ProfileApi.getUserInfo(getActivity(), new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return ProfileApiParser.handlerCurrentUserInfoResult(getActivity(), result);
            }

            @Override
            public void onSuccess(Object data) {
                // Any exception here, such as a failed cast or a null sum, is printed and
                // swallowed, so achievement checking cannot break the page.
                try {
                    UserEntity userEntity = (UserEntity) data;
                    if (userEntity != null) {
                        LogUtil.d("ACHIEVEMENT", "MainActivity checkAchievementIfDone");
                        AchievementConditionEntity goldCondition = new AchievementConditionEntity(10, userEntity.getGoldsum().intValue());
                        AchievementConditionEntity diamondCondition = new AchievementConditionEntity(11, userEntity.getDiamondsum().intValue());
                        AchievementConditionEntity experienceCondition = new AchievementConditionEntity(12, userEntity.getExperience());
                        ArrayList<UserAchievementEntity> list = AchievementHelper.checkAchievementIfDoneByCondition(getActivity(), goldCondition, diamondCondition, experienceCondition);
                        // An empty result means no new achievement was reached, so nothing is
                        // saved.
                        if (!list.isEmpty()) {
                            onAchievementDone(list);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failure is only logged; the page shows no error for it.
                LogUtil.i("SyncData syncUserInfo fail " + errorMsg);
            }
        });
    }

    /**
     * Persists newly reached achievements; called only with a non-empty list.
     */
    public final void onAchievementDone(ArrayList<UserAchievementEntity> list) {
        AchievementHelper.saveAchievement(getActivity(), list);
    }


    /**
     * Reads the per-user last-refresh time on an IO thread and decides on the main thread. When
     * forced it always reloads; otherwise it reloads only when more than 1000 ms have passed.
     * Example: last refresh at 10,000 ms and now 10,800 gives 800, not over 1000, so nothing
     * happens; at 11,200 it gives 1,200, so getNetData and checkAchievementIfDone run and the time
     * is stored.
     */
    public void refresh(boolean isforce) {
        if (loading || !isAdded()) {
            return;
        }

        // One config instance is captured by both the IO-side read and the main-side write.
        final SyncDataTimeConfigUtil configUtil = new SyncDataTimeConfigUtil(getActivity());
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                long last = configUtil.getLastRefreshUserHomePageTime(userId);
                if (isforce) {
                    subscriber.onNext(true);
                } else {
                    subscriber.onNext(System.currentTimeMillis() - last > 1 * 1000);
                }
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean refresh) {
                        if (refresh) {
                            getNetData(userId);
                            checkAchievementIfDone();
                            // The time is stored when the request starts, not when it succeeds, so
                            // a failed load still blocks another unforced refresh for one second.
                            configUtil.setLastRefreshUserHomePageTime(userId, System.currentTimeMillis());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from reading the stored time are only logged and trigger no
                        // reload.
                        LogUtil.e(throwable);
                    }
                });
    }

    /**
     * Loads the page from the network. The parser gets the real user id even when the request
     * sends -1 for the user's own page. On success the parsed bean is drawn on the main thread,
     * and a null result shows a data error. On failure an error toast is shown and the host
     * activity is closed.
     */
    public final void getNetData(final int userId) {
        loading = true;
        // For the signed-in user's own page the request carries -1 instead of the id.
        int requestUserId = mineHomePage ? -1 : userId;
        ProfileApi.getUserHomePageInfo(getActivity(), requestUserId, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return ProfileApiParser.parserUserHomePageData(getActivity(), result, userId);
            }

            @Override
            public void onSuccess(final Object entity) {
                // Posted to the main handler because refreshView changes views.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (entity != null) {
                            UserHomePageBean pageBean = (UserHomePageBean) entity;
                            refreshView(pageBean);
                        } else {
                            PageUtil.DisplayToast(R.string.data_error);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String errorMsg) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(errorMsg);
                        // The fragment may already be detached when the post runs, in which case
                        // getActivity returns null and there is nothing to finish.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                // Cleared in onFinish, so both success and failure let later refreshes through.
                loading = false;
                super.onFinish();
            }
        });

    }

    /**
     * Parses the cached JSON for this user with Gson on an IO thread. A null bean or a parse
     * exception emits nothing, so with no usable cache the layout stays in its first state until
     * network data arrives.
     */
    public final void getLocalData(final int userId) {
        Observable.create(new Observable.OnSubscribe<UserHomePageBean>() {
            @Override
            public void call(Subscriber<? super UserHomePageBean> subscriber) {
                String cachedListJSON = ProfileApiParser.getCachedNewMsgPageJSON(getActivity(), userId);
                Gson gson = new Gson();
                try {
                    UserHomePageBean pageBean = gson.fromJson(cachedListJSON, UserHomePageBean.class);
                    if (pageBean != null) {
                        subscriber.onNext(pageBean);
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<UserHomePageBean>() {
                    @Override
                    public void call(UserHomePageBean pageBean) {
                        // Runs on the main thread through observeOn, so it can update views
                        // directly.
                        refreshView(pageBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });
    }

    /**
     * Has to run before initView, which uses every field assigned here.
     */
    public final void findView(View rootView) {
        emptyView = rootView.findViewById(R.id.empty_view);
        coverView = rootView.findViewById(R.id.img_user_cover);
        editBtn = rootView.findViewById(R.id.img_edit_userInfo);
        settingBtn = rootView.findViewById(R.id.img_setting);
        avatarView = rootView.findViewById(R.id.img_user_avatar);
        genderView = rootView.findViewById(R.id.img_gender);
        nameView = rootView.findViewById(R.id.txt_username);
        addressView = rootView.findViewById(R.id.txt_address);
        levelNumView = rootView.findViewById(R.id.txt_level_num);
        goldNumView = rootView.findViewById(R.id.txt_gold_num);
        birthdayView = rootView.findViewById(R.id.txt_birthday);

        albumDividerView = rootView.findViewById(R.id.album_divider);
        visitorDividerView = rootView.findViewById(R.id.visitor_divider);

        friendActionBtn = rootView.findViewById(R.id.txt_friend_action);

        albumRecyclerView = rootView.findViewById(R.id.albums_recycler_view);
        visitorRecyclerView = rootView.findViewById(R.id.visitor_recycler_view);

        noVisitorsView = rootView.findViewById(R.id.txt_no_visitors);
        noAlbumView = rootView.findViewById(R.id.txt_empty_album);
    }

    /**
     * The root view is cast to ObservableScrollView, so the inflated layout's root has to be that
     * type or a subclass.
     */
    private void initView(View rootView) {
        initScrollView((ObservableScrollView) rootView);
        editBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);

        // The skin color is applied once here, so later refreshes only change text and never
        // colors.
        int skinColor = SkinHelper.getSkinColor(getActivity());
        levelNumView.setTextColor(skinColor);
        goldNumView.setTextColor(skinColor);
        birthdayView.setTextColor(skinColor);
        visitorDividerView.setBackgroundColor(skinColor);
        albumDividerView.setBackgroundColor(skinColor);

        Drawable drawable = SkinHelper.getSkinCornerBtnDrawable(rootView.getContext(), false);
        friendActionBtn.setBackgroundDrawable(drawable);

        // On the user's own page the cover gets a click listener and the edit and setting buttons
        // are shown; on anyone else's page those are hidden, the friend button is shown and the
        // cover gets no listener.
        if (mineHomePage) {
            coverView.setOnClickListener(this);
            editBtn.setVisibility(View.VISIBLE);
            settingBtn.setVisibility(View.VISIBLE);
            friendActionBtn.setVisibility(View.GONE);
        } else {
            editBtn.setVisibility(View.GONE);
            settingBtn.setVisibility(View.GONE);
            friendActionBtn.setVisibility(View.VISIBLE);
        }

        // The adapters are created here, before getLocalData or getNetData can call refreshView,
        // which uses them.
        initAlbumRecyclerView();
        initVisitorRecyclerView();

        LinearLayout linearLayout = rootView.findViewById(R.id.ll_albums_view);
        CompanyParametersDaoHelper companyParametersDaoHelper = new CompanyParametersDaoHelper(getContext());
        // The whole album section is hidden only when the stored flag equals 1; any other value
        // shows it.
        if (companyParametersDaoHelper.getAlbumDisable() == 1) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The profile section is redrawn only when the bean carries a profile; albums and visitors are
     * refreshed every time, even when empty.
     */
    public final void refreshView(UserHomePageBean pageBean) {
        if (pageBean.getProfile() != null) {
            refreshProfileView(pageBean);
        }
        refreshAlbumView(pageBean.getAlbums());
        refreshVisitorView(pageBean);
    }

    /**
     * A null or empty visitor list hides the list and shows the placeholder text; the adapter
     * keeps its old data in that case.
     */
    public final void refreshVisitorView(UserHomePageBean pageBean) {
        if (pageBean.getRecentVisitors() == null || pageBean.getRecentVisitors().isEmpty()) {
            noVisitorsView.setVisibility(View.VISIBLE);
            visitorRecyclerView.setVisibility(View.GONE);
        } else {
            visitorAdapter.setData(pageBean.getRecentVisitors());
            noVisitorsView.setVisibility(View.GONE);
            visitorRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For the user's own page an empty album list still shows the recycler view, with the adapter
     * set to an empty list; for other users it shows the empty-album text instead. The same method
     * takes the edited list returned from AlbumActivity.
     */
    public final void refreshAlbumView(ArrayList<UserHomePageAlbumBean> albums) {
        if (albums == null || albums.isEmpty()) {
            if (mineHomePage) {
                albumRecyclerView.setVisibility(View.VISIBLE);
                noAlbumView.setVisibility(View.GONE);
                ArrayList<UserHomePageAlbumBean> emptyAlbum = new ArrayList<UserHomePageAlbumBean>();
                albumAdapter.setData(emptyAlbum);
            } else {
                albumRecyclerView.setVisibility(View.GONE);
                noAlbumView.setVisibility(View.VISIBLE);
            }
        } else {
            albumRecyclerView.setVisibility(View.VISIBLE);
            noAlbumView.setVisibility(View.GONE);
            albumAdapter.setData(albums);
        }
    }

    /**
     * Fills the header and sets the click listeners from the given bean. The avatar opens profile
     * editing (request 110) on the user's own page, and a full-size view elsewhere.
     */
    public final void refreshProfileView(final UserHomePageBean pageBean) {
        ImageLoaderHelper.displayImage(pageBean.getProfile().getAvatar(), avatarView, R.mipmap.icon_default_avatar);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mineHomePage) {
                    Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
                    startActivityForResult(intent, 110);
                    EventsStatisticsHelper.clickAvatarEvent(view.getContext());
                } else {
                    Intent intent = new Intent(getActivity(), SingleImgDisplayActivity.class);
                    intent.putExtra("DEFAULT_IMG_ID", R.mipmap.icon_default_avatar);
                    // The full-size URL is the avatar URL with "-avatar" removed; for example
                    // "p1-avatar.jpg" becomes "p1.jpg".
                    intent.putExtra("IMG_URL", pageBean.getProfile().getAvatar().replace("-avatar", ""));
                    startActivity(intent);
                }
            }
        });

        ImageLoaderHelper.displayImage(pageBean.getProfile().getHomeBj(), coverView, R.mipmap.ic_user_info_default_bg);
        // Gender 1 and 2 each select an icon; any other value hides the icon.
        int gender = pageBean.getProfile().getGender();
        if (gender == 1) {
            genderView.setImageResource(R.mipmap.ic_user_info_man);
            genderView.setVisibility(View.VISIBLE);
        } else if (gender == 2) {
            genderView.setImageResource(R.mipmap.ic_user_info_women);
            genderView.setVisibility(View.VISIBLE);
        } else {
            genderView.setVisibility(View.GONE);
        }
        nameView.setText(pageBean.getProfile().getRealName());
        addressView.setText(getAddressStr(pageBean));
        levelNumView.setText(pageBean.getProfile().getLevel());
        goldNumView.setText(pageBean.getProfile().getGoldsStr());
        // When the birthday cannot be split, a dash is shown instead of blank text.
        String birthday = Utils.spitBirthday(pageBean.getProfile().getBirthday());
        if (birthday == null) {
            birthday = "-";
        }
        birthdayView.setText(birthday);

        // Only an isFriend value of exactly 1 counts as a friend and turns the button into a chat
        // button; any other value offers to add a friend.
        if (pageBean.getProfile().getIsFriend() != 1) {
            friendActionBtn.setText(R.string.add_to_friend);
            friendActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), FriendAddActionActivity.class);
                    // The id is passed as a string extra under "userId".
                    intent.putExtra("userId", "" + pageBean.getProfile().getUserId());
                    startActivity(intent);
                }
            });
        } else {
            friendActionBtn.setText(R.string.start_to_chat);
            friendActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the page was opened from a chat, the button finishes the host activity
                    // instead of opening another chat view.
                    if (!TextUtils.isEmpty(from) && from.equals("CHAT")) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        ModuleHelper.goToUserChatView(getActivity(), "", userId + "", pageBean.getProfile().getRealName());
                    }

                }
            });
        }
    }

    /**
     * Builds the location line from the province and city, using whichever is present for both.
     * Example: province "A", city empty gives " A"; province "A", city "B" gives " A B"; both
     * values are formatted into the come_from_ string. It returns "" when both are empty or the
     * fragment is not attached, since getString needs an attached context.
     */
    public final String getAddressStr(UserHomePageBean pageBean) {
        String province = "";
        String city = "";
        String cityStr = "";
        if (!TextUtils.isEmpty(pageBean.getProfile().getProvince()) || !TextUtils.isEmpty(pageBean.getProfile().getCity())) {
            province = pageBean.getProfile().getProvince();
            city = pageBean.getProfile().getCity();
            if (TextUtils.isEmpty(province)) province = city;
            if (TextUtils.isEmpty(city)) city = province;
            if (isAdded()) {
                if (province.equals(city)) {
                    cityStr = String.format(getString(R.string.come_from_), " " + province);
                } else {
                    cityStr = String.format(getString(R.string.come_from_), " " + province + " " + city);
                }
            }
        }
        return cityStr;
    }

    /**
     * A horizontal list with 15dp gaps and 21dp at the first and last edges; visitor taps come
     * back to onClickVisitor.
     */
    public final void initVisitorRecyclerView() {
        visitorRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        DividerItemDecoration visitorDecoration =
                new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, transparentDividerDrawable);
        visitorDecoration.setWidth(Utils.dip2px(getActivity(), 15));
        visitorDecoration.setFirstLastDividerWidth(Utils.dip2px(getActivity(), 21));
        visitorRecyclerView.addItemDecoration(visitorDecoration);

        visitorAdapter = new UserInfoVisitorAdapter(getActivity());
        visitorAdapter.setOnVisitorAdapterListener(this);
        visitorRecyclerView.setAdapter(visitorAdapter);
    }

    /**
     * A horizontal list with 5dp gaps and 21dp at the edges. The adapter gets mineHomePage, so
     * that flag has to be set before this runs.
     */
    public final void initAlbumRecyclerView() {
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        DividerItemDecoration albumDecoration
                = new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, transparentDividerDrawable);
        albumDecoration.setWidth(Utils.dip2px(getActivity(), 5));
        albumDecoration.setFirstLastDividerWidth(Utils.dip2px(getActivity(), 21));
        albumRecyclerView.addItemDecoration(albumDecoration);

        albumAdapter = new UserInfoAlbumAdapter(getActivity(), mineHomePage, this);
        albumRecyclerView.setAdapter(albumAdapter);
    }

    /**
     * Pull handling: negative distances are ignored, and any running rollback is cancelled so it
     * does not fight the gesture. The cover grows by the pull distance only while that distance is
     * under three fifths of the resting height. Example: a rest height of 500 px gives a limit of
     * 300; a 200 px pull makes it 700 px, while a 350 px pull leaves the last height in place.
     */
    public final void initScrollView(ObservableScrollView rootView) {
        rootView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onPushDistanceChange(float pushDistance) {
                if (pushDistance < 0) {
                    return;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (pushDistance < coverViewHeight * 3 / 5f) {
                    changeCoverViewHeight((int) (coverViewHeight + pushDistance));
                }
            }

            @Override
            public void onFinishPush() {
                // On release the rollback starts only if the cover is taller than its rest height.
                if (coverView.getLayoutParams().height - coverViewHeight > 0) {
                    rollbackCoverView();
                }
            }

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
            }
        });
    }

    /**
     * Shrinks the cover 10 px at a time, with no delay and then every 12 ms. Each tick reads the
     * current height and posts the change to the UI thread; it cancels itself once the next step
     * would go below the rest height or the fragment has lost its activity. Example: from 700 px
     * with a 500 px rest, 20 ticks (about 240 ms) reach 500, and the next tick computes 490 and
     * stops.
     */
    public final void rollbackCoverView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        final Timer rollbackTimer = new Timer();
        // Stored in the field so a new pull or rollback can cancel this one.
        timer = rollbackTimer;
        rollbackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final int newHeight = coverView.getLayoutParams().height - 10;
                if (newHeight >= coverViewHeight && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changeCoverViewHeight(newHeight);
                        }
                    });
                } else {
                    rollbackTimer.cancel();
                }
            }
        }, 0, 12);
    }

    /**
     * Sets the cover to the given height and keeps emptyView 35dp shorter, so the content below
     * follows the cover.
     */
    public final void changeCoverViewHeight(int newHeight) {
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        layoutParams.height = newHeight;
        coverView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams emptyViewParams = emptyView.getLayoutParams();
        emptyViewParams.height = newHeight - Utils.dip2px(getActivity(), 35);
        emptyView.setLayoutParams(emptyViewParams);
    }

    /**
     * Only the setting button, the edit button and, on the user's own page, the cover are given
     * this listener; the default branch ignores any other view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_setting:
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                EventsStatisticsHelper.clickSettingEvent(view.getContext());
                break;
            case R.id.img_edit_userInfo:
                Intent editIntent = new Intent(getActivity(), EditUserInfoActivity.class);
                startActivityForResult(editIntent, 110);
                EventsStatisticsHelper.clickProfileEvent(view.getContext());
                break;
            case R.id.img_user_cover:
                showUpdateCoverDialog();
                EventsStatisticsHelper.clickWallpaperEvent(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * A single-item dialog; picking it opens the cover editor with request 229, whose result is
     * used only when its result code is 236.
     */
    public final void showUpdateCoverDialog() {
        new AlertDialog.Builder(getActivity()).setItems(new String[]{getString(R.string.change_album_cover)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), EditUserCoverActivity.class);
                        startActivityForResult(intent, 229);
                    }
                }).show();
    }

    /**
     * Shows a bottom sheet with camera, gallery and cancel buttons. Camera and gallery each
     * dismiss the sheet and start a single-picture pick, whose result arrives in choosePicSuccess
     * or choosePicCancel.
     */
    @Override
    public void onClickAddAlbum() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_select_pic, null);
        dialog.setContentView(view);
        dialog.show();

        view.findViewById(R.id.camera_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                pictureSelectHelper.startTakeSinglePhoto(false);
            }
        });

        view.findViewById(R.id.albums_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                pictureSelectHelper.startSelectSinglePicture(false);
            }
        });

        view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Logged when the sheet opens, whichever button is then chosen.
        EventsStatisticsHelper.clickGalleryEvent(getActivity());
    }

    /**
     * An empty selection is ignored. Only the first item is uploaded, and its cropped path is used
     * when it was cropped, otherwise its real path.
     */
    @Override
    public void choosePicSuccess(List<LocalMedia> selectList) {
        if (selectList.isEmpty()) {
            return;
        }
        LocalMedia media = selectList.get(0);
        String url = media.isCut() ? media.getCutPath() : media.getRealPath();
        uploadImageInfo(url);
    }

    @Override
    public void choosePicCancel() {
        dismissCommonProgressDialog();
    }

    /**
     * Uploads a one-item list under the "album" tag. onStartUploadPic dismisses before showing, so
     * a progress dialog is not shown twice. On success the first result's remote and local paths
     * go to resetAlbumUrl, which posts the photo to the album.
     */
    private void uploadImageInfo(String url) {
        ArrayList<String> images = new ArrayList<>();
        images.add(url);
        new ImageUploadHelper(getActivity(), new ImageUploadCallBack() {
            @Override
            public void uploadPicSuccess(ArrayList<ImageInfo> arrayList) {
                dismissCommonProgressDialog();
                if (!arrayList.isEmpty()) {
                    resetAlbumUrl(arrayList.get(0).getOriginUrl(), arrayList.get(0).getLocalPath());
                }
            }

            @Override
            public void uploadPicFailed(final String error) {
                // The toast goes through runOnUiThread, which also runs it at once when already on
                // the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(error);
                    }
                });
                dismissCommonProgressDialog();
            }

            @Override
            public void onStartUploadPic() {
                dismissCommonProgressDialog();
                showCommonProgressDialog();
            }

            @Override
            public void onUpload(int num, double progress) {

            }

            @Override
            public void cancel() {
                dismissCommonProgressDialog();
            }
        }).uploadPic("album", images);
    }

    /**
     * Opens the album viewer with the adapter's current photos, the tapped index and the own-page
     * flag. Request 111 returns the edited list to onActivityResult.
     */
    @Override
    public void onClickAlbum(int position) {
        ArrayList<UserHomePageAlbumBean> photos = albumAdapter.getPhotosData();
        Intent intent = new Intent(getActivity(), AlbumActivity.class);
        intent.putExtra("usrId", "" + userId);
        intent.putParcelableArrayListExtra("PHOTOS", photos);
        intent.putExtra("INDEX", position);
        intent.putExtra("MY_ALBUM", mineHomePage);
        startActivityForResult(intent, 111);
    }

    /**
     * On another user's page the current screen is closed before the visitor's page opens, so
     * profile pages do not stack; on the user's own page it stays open.
     */
    @Override
    public void onClickVisitor(UserHomePageVisitorBean visitorBean) {
        if (!mineHomePage) {
            getActivity().finish();
        }
        ModuleHelper.goToUserZone(getActivity(), visitorBean.getUserId());
        EventsStatisticsHelper.clickVisitorEvent(getActivity(), visitorBean.getUserId() + "", visitorBean.getRealName());
    }

    /**
     * Sends the new cover URL and redraws the cover after success. A null URL sends "" and clears
     * the local path, which brings back the default background. Otherwise the local file is loaded
     * at the cover's measured size, so the picture is not downloaded again. The progress dialog
     * shown at the start is dismissed in onFinish.
     */
    public final void resetCoverUrl(String coverUrl, final String path) {
        showCommonProgressDialog();
        String url = coverUrl;
        String tmpPath = path;
        if (coverUrl == null) {
            url = "";
            tmpPath = "";
        }
        final String finalPath = tmpPath;
        ProfileApi.updateHomePageCover(getActivity(), url, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // No parsing is needed; onSuccess ignores the entity and uses the captured path.
                return null;
            }

            @Override
            public void onSuccess(Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(finalPath)) {
                            coverView.setImageResource(R.mipmap.ic_user_info_default_bg);
                        } else {
                            ImageLoader.getInstance().loadImage("file://" + finalPath,
                                    new ImageSize(coverView.getMeasuredWidth(), coverView.getMeasuredHeight()), new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            coverView.setImageBitmap(loadedImage);
                                        }
                                    });
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * Adds the uploaded photo to the album through the API. The parser's result is cast to an int
     * id, and -1 means failure and shows a data error. Otherwise a bean with that id and the local
     * file path is appended to the adapter's list, and the whole list is redrawn.
     */
    public final void resetAlbumUrl(String url, final String path) {
        AlbumApi.addPhoto(getActivity(), url, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return AlbumApiParser.parserAddAlbumResult(result);
            }

            @Override
            public void onSuccess(final Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int id = (int) entity;
                        if (id != -1) {
                            UserHomePageAlbumBean albumBean = new UserHomePageAlbumBean();
                            albumBean.setId(id);
                            albumBean.setPhoto("file://" + path);
                            albumAdapter.getData().add(albumBean);
                            albumAdapter.notifyDataSetChanged();
                        } else {
                            PageUtil.DisplayToast(R.string.data_error);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * Handles results by request code. 111 with data replaces the album strip with the returned
     * list. 110 forces a refresh whatever the result. 229 with result code 236 updates the cover.
     * 1001 with RESULT_OK turns the returned URI into a path and uploads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && requestCode == 111) {
            // 返回相册修改后的信息
            ArrayList<UserHomePageAlbumBean> photos = data.getParcelableArrayListExtra("PHOTOS");
            if (photos != null) {
                refreshAlbumView(photos);
            }
        } else if (requestCode == 110) {
            // Forcing skips the one-second throttle, but refresh still returns early while a load
            // is running or the fragment is detached.
            refresh(true);
        } else if (requestCode == 229 && resultCode == 236 && data != null) {
            resetCoverUrl(data.getStringExtra("URL"), data.getStringExtra("PATH"));
        } else if (requestCode == 1001 && data != null && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                // An empty path from the URI is skipped, so no upload starts.
                String path = pictureSelectHelper.getFilePathFromUri(uri);
                if (!TextUtils.isEmpty(path)) {
                    uploadImageInfo(path);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
