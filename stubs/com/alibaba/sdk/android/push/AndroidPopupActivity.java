// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), which no registry here serves: the activity a tapped notice opens. The notice comes in the starting intent: extras "title" and "summary", every other String extra is a field of the notice's extension map.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        Map<String, String> extMap = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!"title".equals(key) && !"summary".equals(key) && value instanceof String) {
                extMap.put(key, (String) value);
            }
        }
        onSysNoticeOpened(extras.getString("title"), extras.getString("summary"), extMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
