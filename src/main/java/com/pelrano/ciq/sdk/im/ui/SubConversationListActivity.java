/*
 * Hosts the list of sub-conversations inside the shared top-bar layout, where the back button
 * closes the activity. The list itself is a SubConversationListFragment added into the
 * rong_content container with a custom adapter.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.sdk.im.adapter.SubConversationListAdapterEx;
import com.pelrano.ciq.ui.BaseActivity;

import io.rong.imkit.fragment.SubConversationListFragment;

public class SubConversationListActivity extends BaseActivity {
    private TextView headTitle = null;
    private ImageView headLeft = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rong);
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SubConversationListFragment subConversationListFragment;
        subConversationListFragment = new SubConversationListFragment();
        // The adapter is set on the fragment before the transaction adds it, and it is built on
        // the application instance rather than on this activity.
        subConversationListFragment.setAdapter(new SubConversationListAdapterEx(MBApplication.getInstance()));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, subConversationListFragment);

        // commit schedules the add rather than running it at once, so the fragment is not yet
        // attached when onCreate returns.
        transaction.commit();

        getIntent().getData();
    }
}
