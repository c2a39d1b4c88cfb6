/*
 * Builds the carousel block of a function page around one MyBanner. The constructor creates that
 * banner with a 5-second slide time and an inner listener, and every call to getBannerView reuses
 * it. getBannerView inflates the module layout and calls setData, which sizes the banner, sets
 * slide mode from the item count and hands over the items. It then detaches the banner from any
 * earlier parent and places it in one of two containers chosen by extendBean.style. The stored
 * functionModuleBean is read later by getBannerHeight and by the listener when pages are built, so
 * setData must run before pages are created.
 */
package com.pelrano.ciq.ui.function;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.function.FunctionItemBean;
import com.pelrano.ciq.bean.function.FunctionModuleBean;
import com.pelrano.ciq.customviews.banner.MyBanner;
import com.pelrano.ciq.customviews.banner.OnBannerEventListener;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.webview.WebOpenPageHelper;
import com.cyririo.util.Utils;

import java.util.List;

public class FunctionBannerViewHelper {

    /**
     * Supplies the screen width and dp conversion for sizing, and is the context used to open
     * pages on click.
     */
    public Activity activity;
    /**
     * 数据
     */

    public MyBanner<FunctionItemBean> banners;
    public FunctionModuleBean functionModuleBean;
    /**
     * In milliseconds, so each page stays 5 seconds before auto sliding.
     */
    public static final int BANNER_SLIDE_TIME = 5000;//轮播图的轮播时间,单位毫秒

    public FunctionBannerViewHelper(Activity activity) {
        this.activity = activity;
        initView(activity);
    }

    /**
     * Called from the constructor; creates the single banner instance that every later
     * getBannerView call reuses.
     */
    public final void initView(Context context) {
        banners = new MyBanner<>(context);
        banners.setSlideTime(BANNER_SLIDE_TIME);
        banners.setOnBannerEventListener(new MyBannerEventListener(context));
    }

    public View getBannerView(LayoutInflater inflater, ViewGroup parent, FunctionModuleBean functionModuleBean) {
        View screenBannerView = inflater.inflate(R.layout.layout_function_module_banner, parent, false);
        FrameLayout banner_container0 = screenBannerView.findViewById(R.id.banner_container0);
        FrameLayout banner_container1 = screenBannerView.findViewById(R.id.banner_container1);

        // Both containers start hidden so that only the one picked by style below becomes visible.
        banner_container0.setVisibility(View.GONE);
        banner_container1.setVisibility(View.GONE);

        // This must come before the container step: it stores the module that getBannerHeight and
        // the page builder read.
        this.setData(functionModuleBean);

        // The banner is one shared view, and a View can have only one parent. It is removed from
        // the container of a previous call before being added again.
        if (banners.getParent() instanceof ViewGroup) {
            ((ViewGroup) banners.getParent()).removeView(banners);
        }
        // Style 0 uses container0; any other value uses container1.
        if(functionModuleBean.extendBean.style==0){
            banner_container0.setVisibility(View.VISIBLE);
            banner_container0.removeAllViews();
            banner_container0.addView(getBanner());
        }else {
            banner_container1.setVisibility(View.VISIBLE);
            banner_container1.removeAllViews();
            banner_container1.addView(getBanner());
        }

        return screenBannerView;
    }

    /**
     * Stores the module first, because setBannerHeight and later page creation read the field. It
     * then sizes the banner, halts the slide, picks the slide mode from the item count, and passes
     * the items last.
     */
    public void setData(FunctionModuleBean functionModuleBean) {
        this.functionModuleBean = functionModuleBean;
        setBannerHeight(banners);//设置图片的高度
        banners.stopSlide();
        setBannerSlideMode(banners, functionModuleBean.items);
        banners.setBannerBeen(functionModuleBean.items);
    }

    /**
     * A null, empty or one-item list turns off both auto slide and swipe paging; two or more items
     * turn both on.
     */
    public final void setBannerSlideMode(MyBanner<FunctionItemBean> banner, List<FunctionItemBean> list) {
        if (list == null || list.size() <= 1) {
            banner.setAutoSlide(false);
            banner.setPagingEnabled(false);
        } else {
            banner.setAutoSlide(true);
            banner.setPagingEnabled(true);
        }
    }

    /**
     * Gives the banner full width and the height from getBannerHeight. It then sets the
     * indicator's bottom margin to 28dp when showTitle is 1 and to 3dp otherwise, which keeps the
     * indicator above the title line.
     */
    public final void setBannerHeight(MyBanner<FunctionItemBean> banner) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getBannerHeight());
        banner.setLayoutParams(params);

        // The margin is changed only when the indicator's layout params support margins.
        ViewGroup.LayoutParams layoutParams = banners.indicator.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (functionModuleBean.extendBean.showTitle == 1) {
                marginLayoutParams.setMargins(0, 0, 0, Utils.dip2px(activity, 28));
            }else {
                marginLayoutParams.setMargins(0, 0, 0, Utils.dip2px(activity, 3));
            }
        }

    }

    /**
     * 计算轮播图的高度
     */
    public int getBannerHeight() {
        // Height is the usable width times the ratio from the "a/b" string in extendBean, or 0.5
        // when that string is empty. Example: width 1080px with ratio "9/16" gives 0.5625. Style 1
        // yields 607. Any other style first subtracts 15dp (45px at density 3), giving 1035 ×
        // 0.5625 = 582.19, truncated to 582.
        int screenWidth = Utils.getScreenWidth(activity);
        int height = 0;
        float Ratio = 0.5f;
        String ratio = functionModuleBean.extendBean.ratio;
        if (!TextUtils.isEmpty(ratio)) {
            // Expects the ratio in the form numerator/denominator; each part is parsed as a float.
            String[] split = ratio.split("/");
            Ratio = Float.parseFloat(split[0].toString()) / Float.parseFloat(split[1].toString());
        }
        //style为1时占满屏宽，否则减去15dp
        if (functionModuleBean.extendBean.style == 1){
            height = (int) (screenWidth * (Ratio));
        }else {
            height = (int) ((screenWidth - Utils.dip2px(activity, 15)) * (Ratio));
        }
        return height;
    }

    /**
     * Returns the shared instance, the same one each getBannerView call attaches.
     */
    public MyBanner<FunctionItemBean> getBanner() {
        return banners;
    }


    /**
     * Builds each page, loads its image and routes its clicks. It reads the outer activity and
     * functionModuleBean rather than its own context field.
     */
    public class MyBannerEventListener implements OnBannerEventListener<FunctionItemBean> {
        public Context context;

        public MyBannerEventListener(Context context) {
            this.context = context;
        }

        @Override
        public void onBannerClick(int index, FunctionItemBean imageBean) {
            // Type 2 opens the url in the web activity, and does nothing when the url is empty.
            // Every other type hands key and params to WebOpenPageHelper.
            if (imageBean.type == 2) {
                if (!TextUtils.isEmpty(imageBean.url)) {
                    ModuleHelper.goToWebActivity(activity, imageBean.url, imageBean.name);
                }
            } else {
                WebOpenPageHelper.openPage(activity, imageBean.key, imageBean.params);
            }
        }

        @Override
        public void onBannerLoadImg(ImageView bannerImage, int index, FunctionItemBean imageBean) {
            // Items without an imagePath load nothing; otherwise the default cover drawable is
            // passed along to the loader.
            if (!TextUtils.isEmpty(imageBean.imagePath)) {
                ImageLoaderHelper.displayImage(imageBean.imagePath, bannerImage, R.drawable.main_msg_default_cover);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position, final FunctionItemBean imageBean) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View tempView = layoutInflater.inflate(R.layout.fragment_function_banner_item, container, false);
            ImageView img_banner = tempView.findViewById(R.id.img_banner);
            // The cast relies on img_banner sitting in a FrameLayout in the item layout. Its
            // height is set to the banner height so the image fills the page.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) img_banner.getLayoutParams();
            layoutParams.height = getBannerHeight();
            img_banner.setLayoutParams(layoutParams);
            TextView txt_banner_title = tempView.findViewById(R.id.txt_banner_title);
            txt_banner_title.setText(imageBean.name);

            // showTitle 0 hides the title; any other value shows it.
            if(functionModuleBean.extendBean.showTitle == 0){
                txt_banner_title.setVisibility(View.GONE);
            }else {
                txt_banner_title.setVisibility(View.VISIBLE);
            }

            onBannerLoadImg(img_banner, position, imageBean);

            tempView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerClick(position, imageBean);
                }
            });

            // The page view is inserted at index 0 of the pager container and returned as the
            // object identifying this page.
            container.addView(tempView, 0);

            return tempView;
        }

    }
}
