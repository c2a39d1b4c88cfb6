/*
 * Checks the language settings screen, which builds one row for each language from
 * LanguageHelper.getAppSupportLanguage. Clicking a row either starts SyncDataActivity with the
 * chosen code or, when the stored session id is empty, opens the phone login. The two tests differ
 * only in the session id they save through UserHelper.saveSessionId before the activity is built.
 */
package com.pelrano.ciq.ui.settting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.helper.LanguageHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.login.PhoneLoginStep1Activity;
import com.pelrano.ciq.ui.sync.SyncDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** Language setting: one row per language; choosing one resyncs in it, or asks to log in first. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    /**
     * Finds a code's row by its index in the supported-language list, so it assumes the
     * container's children follow that list's order. The size check first fails the test if any
     * language lacks a row or extra rows exist. A code not in the list ends in an AssertionError
     * carrying that code.
     */
    private ViewGroup rowOf(LanguageSettingActivity activity, String code) {
        ViewGroup container = activity.findViewById(R.id.language_container);
        assertEquals(LanguageHelper.getAppSupportLanguage().size(), container.getChildCount());
        for (int i = 0; i < container.getChildCount(); i++) {
            if (LanguageHelper.getAppSupportLanguage().get(i).getCode().equals(code)) {
                return (ViewGroup) container.getChildAt(i);
            }
        }
        throw new AssertionError(code);
    }

    @Test
    public void choosingALanguageAppliesItAndResyncs() {
        Application app = RuntimeEnvironment.getApplication();
        // A non-empty session id makes the row click go on to the sync screen instead of the
        // login.
        UserHelper.saveSessionId(new ConfigUtil(app), "s1");
        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        ViewGroup row = rowOf(activity, "zh");
        // The label is the locale's name written in that same locale, so the Chinese row shows its
        // name in Chinese.
        assertEquals(Locale.SIMPLIFIED_CHINESE.getDisplayName(Locale.SIMPLIFIED_CHINESE),
                ((TextView) row.findViewById(R.id.txt_language)).getText().toString());
        row.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SyncDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zh", next.getStringExtra("language"));
        // Besides passing the code to the sync screen, the click switches the application's
        // resource configuration to simplified Chinese.
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().locale);
    }

    @Test
    public void withoutASessionTheLoginOpens() {
        Application app = RuntimeEnvironment.getApplication();
        // With an empty session id saved, even the English row leads to the login rather than a
        // resync.
        UserHelper.saveSessionId(new ConfigUtil(app), "");
        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        rowOf(activity, "en").performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneLoginStep1Activity.class.getName(), next.getComponent().getClassName());
    }
}
