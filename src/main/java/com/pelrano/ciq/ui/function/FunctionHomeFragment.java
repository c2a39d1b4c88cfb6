/*
 * Shows the function home page. When the view is created it renders the cached page data. Each
 * onResume starts a FunctionSyncTask, and on success the cache is read again and re-rendered
 * through the FunctionView. isFirst makes the first sync after view creation, and every
 * pull-to-refresh, force a refresh; later resumes force one only when no page data is held.
 * mActivity holds the attached context until detach and is passed to the parser, the sync task and
 * FunctionView.
 */
package com.pelrano.ciq.ui.function;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.function.FunctionPageBean;
import com.pelrano.ciq.helper.sync.FunctionSyncTask;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.ui.BaseFragment;
import com.pelrano.ciq.utils.ColorUtils;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.webapi.parser.FunctionApiParser;

public class FunctionHomeFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener
{

    public Context mActivity;
    public View blankView;
    public LinearLayout moduleContainer;
    public LinearLayout llTopLineView;
    public SwipeRefreshLayout swipeRefreshLayout;


    public boolean isFirst;
    public FunctionPageBean functionPageBean;
    public FunctionView functionView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_function_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set here so that the first onResume after view creation forces a refresh.
        isFirst = true;

        // Views must be bound before getLocalData, which renders into moduleContainer and
        // blankView.
        initBaseView();


        getLocalData();
    }


    public final void getLocalData() {
        // May return null, which initView shows as the blank view.
        functionPageBean = FunctionApiParser.getCachedFunctionPageBean(mActivity);
        initView(functionPageBean);
    }




    private void initBaseView() {

        // Root lookups use requireView, so these calls are valid only after onCreateView has
        // returned a view.
        llTopLineView = (LinearLayout) requireView().findViewById(R.id.ll_top_line);

        swipeRefreshLayout = (SwipeRefreshLayout)requireView().findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        moduleContainer = (LinearLayout)requireView().findViewById(R.id.module_container);
        blankView = requireView().findViewById(R.id.blank_view);

        functionView = new FunctionView(mActivity, getActivity());

    }




    @Override
    public void onResume() {
        super.onResume();

        syncFuncData();
    }





    /**
     * 同步功能模块数据
     */
    private void syncFuncData() {
        // Forced when no page data is held or isFirst is set. Clearing isFirst means later resumes
        // with data do not force a refresh.
        boolean forceRefresh = functionPageBean == null || isFirst;
        isFirst = false;


        FunctionSyncTask tasks = new FunctionSyncTask(mActivity, forceRefresh);
        tasks.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
            public void onSuccess() {
                // The spinner stops on both outcomes. On success the new data is read back from
                // the cache rather than taken from the callback.
                refreshEnd();
                getLocalData();
            }

            public void onFailed(String message) {
                refreshEnd();
                PageUtil.DisplayToast(message);
            }
        });
        tasks.sync();
    }


    private void initView(FunctionPageBean functionPageBean) {
        // A non-empty module list builds the modules. A null bean, null list or empty list clears
        // the old modules and shows the blank view.
        if (functionPageBean != null && functionPageBean.list != null && functionPageBean.list.size() > 0) {
            functionView.initView(moduleContainer, functionPageBean);
            blankView.setVisibility(View.GONE);
        } else {
            moduleContainer.removeAllViews();
            blankView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshStatusBarColor() {
        // Returns early without an activity or window; otherwise it paints the root view with the
        // skin color.
        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        }

        int skinColor = getFuncitonSkinColor();
        requireView().setBackgroundColor(skinColor);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture has already set refreshing; this check also shows the spinner when
        // onRefresh is called from code.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // A pull-to-refresh always forces the sync.
        isFirst = true;
        syncFuncData();
    }

    public final void refreshEnd() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    private int getFuncitonSkinColor(){
        // Uses skin.bgColor when it is present, which assumes skin is non-null whenever the bean
        // is. Falls back to white.
        if (functionPageBean != null && !TextUtils.isEmpty(functionPageBean.skin.bgColor)) {
            return ColorUtils.getColorWithString(functionPageBean.skin.bgColor);
        }

        return Color.WHITE;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the context after detach.
        mActivity = null;
    }


    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d("onAttach FunctionHomeFragment");
        onAttachToContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.d("onAttach FunctionHomeFragment");
        // Only below API 23 does this overload record the context; from 23 on, onAttach(Context)
        // records it.
        if (Build.VERSION.SDK_INT < 23) {
            onAttachToContext(activity);
        }
    }

    public void onAttachToContext(Context context) {

        LogUtil.d("onAttach FunctionHomeFragment");

        this.mActivity = context;
    }
}
