// Stand-in for the XinGe push SDK (com.tencent.android.tpush), which no registry here serves: a click on a notification the SDK showed (the stand-in shows none).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final int actionType;
    private final String customContent;

    XGPushClickedResult(int actionType, String customContent) {
        this.actionType = actionType;
        this.customContent = customContent;
    }

    public int getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }
}
