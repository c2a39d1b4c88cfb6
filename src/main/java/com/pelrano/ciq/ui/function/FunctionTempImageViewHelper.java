/*
 * Builds the single-image block of a function page with the same banner view as the carousel,
 * limited to the module's first item. The constructor creates one MyBanner with an inner listener.
 * getImagePageView inflates the image layout, calls setData, and places the banner in one of two
 * containers chosen by extendBean.style. Since the banner always receives a one-entry list, auto
 * slide and paging stay off. The stored functionModuleBean feeds getBannerHeight and page
 * creation, and each click also sends a statistics event.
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
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.webview.WebOpenPageHelper;
import com.cyririo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FunctionTempImageViewHelper {

    public Activity activity;
    /**
     * 数据
     */

    public MyBanner<FunctionItemBean> banners;
    public FunctionModuleBean functionModuleBean;
    public FunctionTempImageViewHelper(Activity activity) {
        this.activity = activity;
        initView(activity);
    }

    /**
     * No slide time is set, since with a single page sliding stays off.
     */
    public final void initView(Context context){
        banners = new MyBanner<>(context);
        banners.setOnBannerEventListener(new MyBannerEventListener(context));
    }

    public View getImagePageView(LayoutInflater inflater, ViewGroup parent, FunctionModuleBean functionModuleBean){
        View screenBannerView = inflater.inflate(R.layout.layout_function_module_image, parent, false);
        FrameLayout banner_container0 = screenBannerView.findViewById(R.id.image_container0);
        FrameLayout banner_container1 = screenBannerView.findViewById(R.id.image_container1);

        // Both containers start hidden so that only the one picked by style is shown.
        banner_container0.setVisibility(View.GONE);
        banner_container1.setVisibility(View.GONE);

        // Must precede the container step, since it stores the module that sizing and page
        // creation read.
        this.setData(functionModuleBean);

        // Style 0 uses image_container0; any other value uses image_container1.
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
     * Requires a non-null items list with at least one entry, because get(0) throws on an empty
     * list. Items after the first are ignored.
     */
    public void setData(FunctionModuleBean functionModuleBean) {

        this.functionModuleBean = functionModuleBean;
        setBannerHeight(banners);//设置图片的高度
        banners.stopSlide();
        // 只展示第一张图片
        List<FunctionItemBean> tempBeans = new ArrayList<>();
        tempBeans.add(functionModuleBean.items.get(0));

        // The list always has one entry here, so this disables auto slide and paging.
        setBannerSlideMode(banners, tempBeans);
        banners.setBannerBeen(tempBeans);
    }

    /**
     * A null, empty or one-item list turns off auto slide and paging; two or more items turn both
     * on.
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
     * Sets full width and the computed height only; the indicator margin is left unchanged here.
     */
    public final void setBannerHeight(MyBanner<FunctionItemBean> banner) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getBannerHeight());

        banner.setLayoutParams(params);
    }

    /**
     * 计算图片的高度
     */
    public int getBannerHeight() {
        // Height is the usable width times the "a/b" ratio, or 0.5 when the ratio is empty.
        // Example: width 720px with no ratio gives 360 for style 1. Other styles subtract 15dp
        // (30px at density 2), giving 690 × 0.5 = 345.
        int screenWidth = Utils.getScreenWidth(activity);
        int height = 0;
        float Ratio = 0.5f;
        String ratio = functionModuleBean.extendBean.ratio;
        if (!TextUtils.isEmpty(ratio)) {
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

    public MyBanner<FunctionItemBean> getBanner(){
        return banners;
    }


    /**
     * Builds the page, loads its image and routes clicks, reading the outer activity and
     * functionModuleBean.
     */
    public class MyBannerEventListener implements OnBannerEventListener<FunctionItemBean> {
        public Context context;

        public MyBannerEventListener(Context context) {
            this.context = context;
        }

        /**
         * After routing, a click event with the item's url and name is recorded on every click.
         * This includes type 2 items whose empty url opened nothing.
         */
        @Override
        public void onBannerClick(int index, FunctionItemBean imageBean) {

            // Type 2 opens a non-empty url in the web activity; any other type goes through
            // WebOpenPageHelper with key and params.
            if(imageBean.type == 2){
                if (!TextUtils.isEmpty(imageBean.url)) {
                    ModuleHelper.goToWebActivity(activity, imageBean.url, imageBean.name);
                }
            }else {
                WebOpenPageHelper.openPage(activity, imageBean.key, imageBean.params);
            }

            //点击埋点
            EventsStatisticsHelper.clickADEvent(activity, imageBean.url, imageBean.name);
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
            // The cast relies on img_banner sitting in a FrameLayout. Its height matches the
            // banner height so the image fills the page.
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

            // The whole page view is clickable and reports its own position and item.
            tempView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerClick(position, imageBean);
                }
            });

            // The page view is inserted at index 0 of the container and returned as the object
            // identifying the page.
            container.addView(tempView, 0);

            return tempView;
        }

    }
}
