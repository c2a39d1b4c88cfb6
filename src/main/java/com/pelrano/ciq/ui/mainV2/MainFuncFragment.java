/*
 * Shows the functions page, which is a cached FuncPageBean from FuncApiParser drawn as an optional
 * image banner above a category list built by FuncView, with a blank view when there are no
 * categories. onViewCreated draws the cache at once. Each onResume starts a FuncSyncTask whose
 * success re-reads the cache and draws again. onResume also redraws when the configured font size
 * no longer matches FuncView's. The attached Context is kept in mActivity from onAttach until
 * onDetach and is used for every view, sync and navigation call.
 */
package com.pelrano.ciq.ui.mainV2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.FuncBannerBean;
import com.pelrano.ciq.bean.FuncPageBean;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.customviews.banner.MyBanner;
import com.pelrano.ciq.customviews.banner.OnBannerEventListener;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.sync.FuncSyncTask;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.ui.BaseFragment;
import com.pelrano.ciq.ui.settting.FontSettingActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.webapi.parser.FuncApiParser;
import com.pelrano.ciq.webview.WebOpenPageHelper;

import java.util.ArrayList;

public class MainFuncFragment extends BaseFragment {

    /**
     * Set in onAttachToContext and nulled in onDetach, so it is null while detached; initBanner
     * checks this and casts it to Activity to get the screen width.
     */
    public Context mActivity;
    public FrameLayout bannerContainer;
    public LinearLayout categoryContainer;
    public View blankView;
    public ConfigUtil configUtil;

    /**
     * Set true each time the view is created and cleared on the first syncFuncData call, so only
     * the first resume after view creation forces a refresh.
     */
    public boolean isFirst;

    public FuncPageBean funcPageBean;
    public FuncView funcView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_func, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configUtil = new ConfigUtil(mActivity);
        isFirst = true;
        bannerContainer = view.findViewById(R.id.banner_container);
        categoryContainer = view.findViewById(R.id.category_container);
        blankView = view.findViewById(R.id.blank_view);
        funcView = new FuncView(mActivity);

        // Fills the page from cache right away, before the sync started in onResume has finished.
        getLocalData();
    }

    private void getLocalData() {
        // May be null when nothing is cached; initView then shows only the blank view.
        funcPageBean = FuncApiParser.getCachedFuncPageBean(mActivity);
        initView(funcPageBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        syncFuncData();
        // FuncView holds the font size it last built with; after the setting changes, the
        // categories are rebuilt from cache with the new size.
        if (funcView.getFontSize() != configUtil.getFontSize(FontSettingActivity.DEFAULT_FONT_SIZE))
            getLocalData();
    }

    private void syncFuncData() {
        boolean forceRefresh = false;
        // For example, a fresh view gives true; every later resume with a cached page gives false.
        if (funcPageBean == null) {
            forceRefresh = true;
        } else if (isFirst) {
            forceRefresh = true;
        }
        isFirst = false;

        FuncSyncTask funcSyncTask = new FuncSyncTask(mActivity, forceRefresh);
        funcSyncTask.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
            @Override
            public void onSuccess() {
                // Success is handled by re-reading the cache and redrawing, so synced data reaches
                // the screen only through FuncApiParser's cached page.
                getLocalData();
            }

            @Override
            public void onFailed(String errorInfo) {
                PageUtil.DisplayToast(errorInfo);
            }
        });

        funcSyncTask.sync();
    }

    public final void initView(FuncPageBean item) {
        if (item != null) {
            initBanner(item.getBanners());
        }


        // A null page, null list and empty list all take the else branch, which drops old category
        // views and shows the blank view.
        if (item != null && item.getCategories() != null && item.getCategories().size() > 0) {
            funcView.initView(categoryContainer, item.getCategories());
            blankView.setVisibility(View.GONE);
        } else {
            categoryContainer.removeAllViews();
            blankView.setVisibility(View.VISIBLE);
        }
    }

    public final void initBanner(ArrayList<FuncBannerBean> banners) {
        // A null or empty list returns before bannerContainer is touched.
        if (banners == null || banners.size() <= 0) {
            return;
        }

        if (mActivity == null) {
            return;
        }

        MyBanner<FuncBannerBean> mMyBanner = new MyBanner<>(mActivity);

        mMyBanner.setSlideTime(5000);
        mMyBanner.setShowIndicator(true);
        // Height is four tenths of screen width with integer truncation; for example, a width of
        // 1080 px gives 1080*4/10 = 432 px.
        int height = Utils.getScreenWidth((Activity) mActivity) * 4 / 10;
        mMyBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        mMyBanner.setBannerBeen(banners);
        mMyBanner.setOnBannerEventListener(new OnBannerEventListener<FuncBannerBean>() {
            @Override
            public Object instantiateItem(ViewGroup parent, int position, FuncBannerBean item) {
                return null;
            }

            @Override
            public void onBannerLoadImg(ImageView imageView, int position, FuncBannerBean item) {
                if (!TextUtils.isEmpty(item.getImgUrl())) {
                    ImageLoaderHelper.displayImage(item.getImgUrl(), imageView, R.drawable.main_msg_default_cover);
                }
            }

            @Override
            public void onBannerClick(int position, FuncBannerBean item) {

                // Type 2 opens the item's URL in a web activity titled with its name, and is
                // skipped when the URL is empty. Any other type opens a page by key and params.
                // The ad click is logged in both cases.
                if (item.getType() == 2) {
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        ModuleHelper.goToWebActivity(mActivity, item.getUrl(), item.getName());
                    }
                } else {
                    WebOpenPageHelper.openPage(mActivity, item.getKey(), item.getParams());
                }

                EventsStatisticsHelper.clickADEvent(mActivity, item.getUrl(), item.getName());
            }
        });

        // Each call replaces the earlier banner with a newly built one.
        bannerContainer.removeAllViews();
        bannerContainer.addView(mMyBanner);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * On API 23 and up the Context overload already sets mActivity, and the SDK check keeps this
     * overload from setting it a second time.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //Android Build Version 6.0（API Level 23） start to use onAttach(Context)
        if (Build.VERSION.SDK_INT < 23) {
            onAttachToContext(activity);
        }
    }

    public void onAttachToContext(Context context) {
        mActivity = context;
    }
}
