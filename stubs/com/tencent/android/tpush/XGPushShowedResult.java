// Stand-in for the XinGe push SDK (com.tencent.android.tpush), which no registry here serves: a notification the SDK showed (the stand-in shows none).
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String title;
    private final String content;

    XGPushShowedResult(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + "]";
    }
}
