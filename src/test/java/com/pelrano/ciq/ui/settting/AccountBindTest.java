/*
 * Checks that account management binds and then unbinds QQ and WeChat on the server, by calling
 * the helper's verification callbacks directly. setUp sets the China area code before the activity
 * is built. Rows are read by binding the adapter by hand, and the server's accounts table must go
 * from two rows to none.
 */
package com.pelrano.ciq.ui.settting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.helper.AccountManageHelper;
import com.pelrano.ciq.helper.CountryAreaHelper;
import com.pelrano.ciq.wxapi.WXTokenEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UserSession;

/** Account management: QQ and WeChat accounts are bound and unbound on the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindTest {
    private UserSession session;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
        new ConfigUtil(app).setCurrentAreaCode(CountryAreaHelper.CHINA_CODE); // QQ and WeChat are offered in China
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** The name shown on the list's row (phone, QQ, WeChat, ...). */
    private String rowName(AccountManageActivity activity, int position) {
        // A holder is created and bound on a bare FrameLayout parent, so a row's text can be read
        // without laying out the RecyclerView.
        RecyclerView.Adapter adapter = activity.accountManageAdapter;
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), adapter.getItemViewType(position));
        adapter.onBindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.account_name)).getText().toString();
    }

    @Test
    public void qqAndWeChatAccountsAreBoundAndUnbound() throws Exception {
        AccountManageActivity activity = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        AccountManageHelper helper = activity.manageAccountHelper;
        // Token fields in the shape the QQ listener takes. The same object is reused later to
        // unbind.
        JSONObject qq = new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000").put("openid", "qq-open-1");
        WXTokenEntity weChat = new WXTokenEntity();
        weChat.setOpenid("wx-open-1");
        weChat.setNickName("Alice on WeChat");
        weChat.setUnionid("wx-union-1");
        // the QQ stand-in answers an error; a QQ answer goes to the same listener, WeChat's through WXEntryActivity
        helper.bindQQ();
        helper.qqVerifyHelper.qqListener.onComplete(qq);
        helper.bindHelper.onWXVerifySuccess(weChat);
        // Once bound, row 1 (QQ) is expected to show Alice and row 2 (WeChat) the WeChat nickname.
        UserSession.until(() -> "Alice".equals(rowName(activity, 1)) && "Alice on WeChat".equals(rowName(activity, 2)));
        assertEquals(2, session.server.table("accounts").size());

        helper.unbindQQ();
        helper.qqVerifyHelper.qqListener.onComplete(qq);
        helper.unbindHelper.onWXVerifySuccess(weChat);
        // Unbound rows fall back to the QQ and WeChat labels from the string resources.
        UserSession.until(() -> session.server.table("accounts").isEmpty()
                && app.getString(R.string.qq).equals(rowName(activity, 1)) && app.getString(R.string.wx).equals(rowName(activity, 2)));
    }
}
