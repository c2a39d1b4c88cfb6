/*
 * Lets a study page fragment reach its host activity for navigation and media.
 */
package com.pelrano.ciq.ui.study;

public interface StudyChildViewCallback {
    void OnToggledFullscreen(boolean needFullscreen);
    void goPage(int pageNum);
    /**
     * 播放视频或音频
     */
    void onPlayVideo();
}
