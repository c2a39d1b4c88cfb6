/*
 * Previews a function page theme. The "id" and "type" extras select the theme. FuncApi fetches its
 * data, FunctionPreviewApiParser turns it into a FunctionPageBean, and FunctionView renders it
 * into moduleContainer. Views are bound before the extras are read. When either extra is missing,
 * the activity shows a toast and closes without a request. After each render, the status bar and
 * background follow the page's skin color.
 */
package com.pelrano.ciq.ui.function;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.function.FunctionPageBean;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.ColorUtils;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.StatusBarUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FuncApi;
import com.pelrano.ciq.webapi.parser.FunctionPreviewApiParser;
import com.luck.picture.lib.utils.ToastUtils;

public class FunctionReviewActivity extends BaseActivity
{


    public View blankView;
    public LinearLayout moduleContainer;
    public LinearLayout llTopLineView;


    public String themeId, themeType;
    public FunctionPageBean functionPageBean;
    public FunctionView functionView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_review);

        // Must run before initView can render, since it binds moduleContainer, blankView and the
        // top spacer.
        initBaseView();

        initIntent();

        // A null or empty id or type ends the preview before any request is made.
        if (TextUtils.isEmpty(themeId) || TextUtils.isEmpty(themeType)) {
            PageUtil.DisplayToast("参数错误");
            finish();
        } else {
            getFunctionPreviewData();
        }
    }



    private void initIntent() {
        if (getIntent() != null) {
            themeId = getIntent().getStringExtra("id");
            themeType = getIntent().getStringExtra("type");
        }
    }


    private void initBaseView() {

        llTopLineView = (LinearLayout) findViewById(R.id.ll_top_line);

        moduleContainer = (LinearLayout)findViewById(R.id.module_container);
        blankView = findViewById(R.id.blank_view);

        // The activity serves as both the context and the activity for FunctionView.
        functionView = new FunctionView(this, this);

    }


    /**
     * Renders the modules when the list is non-empty; otherwise it clears them and shows the blank
     * view. The status bar is recolored in both cases, falling back to white.
     */
    public final void initView(FunctionPageBean functionPageBean) {
        if (functionPageBean != null && functionPageBean.list != null && functionPageBean.list.size() > 0) {
            functionView.initView(moduleContainer, functionPageBean);
            blankView.setVisibility(View.GONE);

        } else {
            moduleContainer.removeAllViews();
            blankView.setVisibility(View.VISIBLE);
        }

        refreshStatusBarColor();
    }



    /**
     * 获取功能模块数据
     */
    public final void getFunctionPreviewData() {

        FuncApi.getFunctionPreviewList(this, themeId, themeType, new IHttpRequestCallback() {
            @Override
            public void onStart() {
                // The progress dialog shown here is dismissed in onFinish.
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Parsing happens here, and the returned bean arrives as res in onSuccess.
                return FunctionPreviewApiParser.analyzeFunctionPageBean(FunctionReviewActivity.this, result.Data);
            }

            @Override
            public void onSuccess(Object res) {
                // The field is assigned before posting so that getFuncitonSkinColor reads the new
                // bean during initView.
                functionPageBean = (FunctionPageBean) res;
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initView(functionPageBean);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // Any request failure shows the message and closes the preview.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(FunctionReviewActivity.this, msg);
                        finish();
                    }
                });

            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }
        });
    }


    public void refreshStatusBarColor() {
        // White switches the status bar to light mode and keeps the top spacer at height 0. Any
        // other color makes the bar transparent and sets the spacer to the status bar height, so
        // the content starts below it.
        int skinColor = getFuncitonSkinColor();
        int statusBarHeight = 0;
        if (skinColor == Color.WHITE) {
            StatusBarUtil.StatusBarLightMode(this);
        } else {
            StatusBarUtil.transparencyBar(this);
            statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)llTopLineView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        this.findViewById(R.id.sl_bg_view).setBackgroundColor(skinColor);
    }


    public final int getFuncitonSkinColor(){
        // Uses skin.bgColor when it is present, which assumes skin is non-null whenever the bean
        // is. Falls back to white.
        if (functionPageBean != null && !TextUtils.isEmpty(functionPageBean.skin.bgColor)) {
            return ColorUtils.getColorWithString(functionPageBean.skin.bgColor);
        }

        return Color.WHITE;
    }

}
