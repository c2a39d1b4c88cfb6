package com.mb.ciq.ui.study;

/**
 * Used for child view fragment communicate with the parent view
 */
public interface StudyChildViewCallback {
    /**
     * 切换全屏时的回调，可控制 切换屏的处理
     *
     * @param fullscreen
     */
    void OnToggledFullscreen(boolean fullscreen);

    /**
     * 跳转到指定页，此方法可在子页面中调用
     *
     * @param position
     */
    void goPage(int position);

    /**
     * Called when a page starts a video, so the host can time it.
     */
    void onPlayVideo();
}
