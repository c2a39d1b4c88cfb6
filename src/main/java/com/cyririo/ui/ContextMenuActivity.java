/*
 * Menu screen whose copy, delete and report handlers each set a matching ReplyListActivity result
 * code, pass back the position and bundle it was started with, and close.
 */
package com.cyririo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.pelrano.ciq.R;

public class ContextMenuActivity extends BaseActivity {

    private int position;
    private Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the "hasDelete" extra, the layout with the delete option is shown.
        boolean hasDelete = getIntent().getBooleanExtra("hasDelete", true);
        if (hasDelete) {
            setContentView(R.layout.context_menu);
        } else {
            setContentView(R.layout.context_menu_nodelete);
        }
        // This is -1 when no position is passed, and it is returned unchanged.
        position = getIntent().getIntExtra("position", -1);
        bundle = getIntent().getBundleExtra("bundle");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here, and closing without setResult gives
        // the caller RESULT_CANCELED.
        finish();
        return true;
    }

    public void copy(View view) {
        setResult(ReplyListActivity.RESULT_CODE_COPY, new Intent().putExtra("position", position).putExtra("bundle", bundle));
        finish();
    }

    public void delete(View view) {
        setResult(ReplyListActivity.RESULT_CODE_DELETE, new Intent().putExtra("position", position).putExtra("bundle", bundle));
        finish();
    }

    public void report(View view) {
        setResult(ReplyListActivity.RESULT_CODE_REPORT, new Intent().putExtra("position", position).putExtra("bundle", bundle));
        finish();
    }
}
