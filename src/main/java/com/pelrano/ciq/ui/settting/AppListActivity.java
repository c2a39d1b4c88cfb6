package com.pelrano.ciq.ui.settting;

import com.pelrano.ciq.ui.BaseActivity;

/**
 * 应用列表界面
 */
public class AppListActivity extends BaseActivity {

}
