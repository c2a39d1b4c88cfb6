/*
 * Callback contract for a course detail list: its methods carry taps on comments, avatars,
 * download, study, challenge, praise and recommended courses, plus a row refresh and a
 * locked-course dialog request.
 */
package com.pelrano.ciq.adapter.interfaces;

import com.pelrano.ciq.bean.CourseEntity;
import com.pelrano.ciq.bean.CourseSetEntity;
import com.cyririo.entity.ReplyListEntity;

public interface CourseDetailInterface {

    void onClickSeeAllComment(String courseTitle);
    void notifyItemChanged(int position);
    void onClickUserAvatar(ReplyListEntity replyEntity);
    void onClickDownloadBtn(CourseEntity courseEntity);
    void onClickStudy(CourseEntity courseEntity, int position);
    void onClickChallenge(CourseEntity courseEntity, int position);
    void onClickPraise(CourseEntity courseEntity);
    void onClickRecommendCourse(CourseSetEntity courseSetEntity);

    void showLockedDialog(String courseTitle);
}
