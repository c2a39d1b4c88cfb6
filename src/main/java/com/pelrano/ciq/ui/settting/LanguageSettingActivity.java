/*
 * Lists the languages the app supports, marks the current one with a check image, and applies a
 * new choice. Each row is inflated from an item layout and given a click listener bound to its
 * entry. Choosing a language closes every tracked activity; without a session it opens the login
 * screen, otherwise it switches the resources locale, resets the stored menu version to 0 and
 * opens the sync screen with the chosen code.
 */
package com.pelrano.ciq.ui.settting;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.LanguageEntity;
import com.pelrano.ciq.customviews.ConfigItemLayout;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.helper.LanguageHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.login.PhoneLoginStep1Activity;
import com.pelrano.ciq.ui.sync.SyncDataActivity;
import com.pelrano.ciq.utils.MyActivityManager;

import java.util.ArrayList;

/**
 * 语言设置页面
 */
public class LanguageSettingActivity extends BaseActivity {

    private ConfigItemLayout languageContainerView;

    /**
     * Code of the language in use, compared with each entry's code to decide which row is marked.
     */
    private String currentLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_language);
        initTopBar();

        currentLanguage = LanguageHelper.getCurrentLanguageCode();
        initLanguageView();
    }

    private void initTopBar() {
        ImageView leftBack = findViewById(R.id.back_btn_top_bar);
        TextView title = findViewById(R.id.title_top_bar);
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(R.string.language);
    }

    private void initLanguageView() {
        languageContainerView = findViewById(R.id.language_container);
        for (final LanguageEntity languageEntity : getLanguage()) {
            // Inflated with attachToRoot false so the parent supplies layout params; the view is
            // added to the container at the end of the loop.
            View childView = LayoutInflater.from(this).inflate(R.layout.activity_setting_language_item, languageContainerView, false);
            TextView txtLanguage = childView.findViewById(R.id.txt_language);
            ImageView imgSelected = childView.findViewById(R.id.img_selected);

            txtLanguage.setText(languageEntity.getLanguage());
            // Compared by the entry's code, so that code must not be null; if currentLanguage is
            // null, no row is marked.
            if (languageEntity.getCode().equals(currentLanguage)) {
                imgSelected.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike GONE, keeps the image's space, so rows keep the same layout
                // whether marked or not.
                imgSelected.setVisibility(View.INVISIBLE);
            }

            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChooseLanguage(languageEntity);
                }
            });

            languageContainerView.addView(childView);
        }
    }


    private ArrayList<LanguageEntity> getLanguage() {
        return LanguageHelper.getAppSupportLanguage();
    }

    /**
     * 选择语言
     */
    public void onChooseLanguage(LanguageEntity languageEntity) {
        // All activities known to MyActivityManager are finished first, so the next screen opens
        // without the old ones behind it.
        MyActivityManager.getInstance().finishAllActivity();
        // A null or empty session id sends the user to login, and the chosen language is not
        // applied in this branch.
        if (TextUtils.isEmpty(UserHelper.getSessionId(this))) {
            Intent intent = new Intent();
            intent.setClass(this, PhoneLoginStep1Activity.class);
            startActivity(intent);
        } else {
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            // The locale is set on the shared Configuration and then pushed into this app's
            // resources by updateConfiguration.
            config.locale = LanguageHelper.getAppLocaleByCode(languageEntity.getCode());
            resources.updateConfiguration(config, dm);
            new CompanyParametersDaoHelper(LanguageSettingActivity.this).setMenuVersion(0);
            Intent intent = new Intent();
            intent.setClass(this, SyncDataActivity.class);
            // SyncDataActivity receives a "debug" flag of true and the chosen code under
            // "language".
            intent.putExtra("debug", true);
            intent.putExtra("language", languageEntity.getCode());
            startActivity(intent);
        }
        // Runs in both branches, closing this screen after the next one starts.
        finish();
    }
}
