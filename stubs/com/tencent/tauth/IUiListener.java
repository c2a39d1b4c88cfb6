// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry here serves: the sign-in result callback.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
