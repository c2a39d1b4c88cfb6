/*
 * Hosts UserHomePageFragment for one user: it reads the USER_ID and FROM extras, finishes at once
 * when USER_ID is missing, and otherwise places the fragment in the container view below a back
 * button.
 */
package com.pelrano.ciq.ui.user.info;

import android.os.Bundle;
import android.view.View;

import com.pelrano.ciq.R;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.mainV2.UserHomePageFragment;
import com.pelrano.ciq.utils.StatusBarUtil;

public class UserHomePageActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarTextColor(getWindow(), true);
        setContentView(R.layout.activity_user_home_page);

        // -1 is the default when no USER_ID extra was supplied, so it marks a missing id, and the
        // activity closes instead of showing an empty profile.
        int userId = getIntent().getIntExtra("USER_ID", -1);
        String from = getIntent().getStringExtra("FROM");
        if (userId == -1) {
            this.finish();
            return;
        }

        findViewById(R.id.back_btn_top_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.this.finish();
            }
        });
        UserHomePageFragment fragment = UserHomePageFragment.newInstance(userId, from);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
