/*
 * Binds one course to a list row in a RecyclerView and sends the row's clicks to a
 * CourseDetailInterface callback. The constructor finds the child views, applies skin colours and
 * caches the download labels once. refreshView then runs on every bind: it fills text and the
 * cover image, sets visibility and lock icons from the course's flags, rebuilds every click
 * listener around the current entity and position, and sets the download control from the entity's
 * status. Each click listener checks lock flags before it calls the callback, or it asks the
 * callback to show the locked message.
 */
package com.pelrano.ciq.adapter.viewholder;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.interfaces.CourseDetailInterface;
import com.pelrano.ciq.bean.CourseEntity;
import com.pelrano.ciq.bean.DownloadStatus;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CourseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Receives every action from this row: study, challenge, praise and download clicks,
     * locked-message dialogs and requests to redraw an item.
     */
    private CourseDetailInterface detailInterface;

    ImageView coverImgView;
    TextView titleView;
    LinearLayout coverLockedLayout, challengeBtn, studyBtn, praiseBtn, timeTipsLayout, starTipsLayout, describeLayout;
    TextView lockedInfoView, readPercent, starsPercent, describeView, praiseScoreView;
    ImageView studyItemIcon, quizItemIcon;
    FrameLayout controlBtn;
    ProgressBar downloadProgressBar;
    TextView downloadInfoView;
    /**
     * The four download labels are read from resources once per holder, so that each bind only
     * swaps cached strings.
     */
    private String downloadString;
    private String downloadingString;
    private String downloadedString;
    private String downloadFailedString;

    /**
     * Shared loader instance, plus options built once with the default book icon for the cover
     * image.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    public CourseViewHolder(View itemView, CourseDetailInterface detailInterface) {
        super(itemView);
        this.detailInterface = detailInterface;
        initImgOption();
        findView(itemView);
        // findView has already run by this point, so the views exist. The labels only need the
        // item's context.
        downloadString = itemView.getContext().getString(R.string.download);
        downloadingString = itemView.getContext().getString(R.string.downloading);
        downloadedString = itemView.getContext().getString(R.string.downloaded);
        downloadFailedString = itemView.getContext().getString(R.string.download_failed);
    }

    private void findView(View itemView) {
        coverImgView = (ImageView) itemView.findViewById(R.id.course_list_cover);
        titleView = (TextView) itemView.findViewById(R.id.course_name);
        challengeBtn = (LinearLayout) itemView.findViewById(R.id.challenge);
        studyBtn = (LinearLayout) itemView.findViewById(R.id.study);
        readPercent = (TextView) itemView.findViewById(R.id.course_read_percent);
        starsPercent = (TextView) itemView.findViewById(R.id.course_stars_percent);

        describeView = (TextView) itemView.findViewById(R.id.course_describe);
        praiseBtn = (LinearLayout) itemView.findViewById(R.id.praise_btn);
        praiseScoreView = (TextView) itemView.findViewById(R.id.txt_praise_score);
        timeTipsLayout = (LinearLayout) itemView.findViewById(R.id.time_tips_layout);
        starTipsLayout = (LinearLayout) itemView.findViewById(R.id.star_tips_layout);
        describeLayout = (LinearLayout) itemView.findViewById(R.id.course_describe_layout);

        controlBtn = (FrameLayout) itemView.findViewById(R.id.control_btn);
        downloadProgressBar = (ProgressBar) itemView.findViewById(R.id.download_progress);
        downloadInfoView = (TextView) itemView.findViewById(R.id.txt_download_info);

        studyItemIcon = (ImageView) itemView.findViewById(R.id.study_item_icon);
        quizItemIcon = (ImageView) itemView.findViewById(R.id.challenge_item_icon);

        coverLockedLayout = (LinearLayout) itemView.findViewById(R.id.cover_locked_layout);
        lockedInfoView = (TextView) itemView.findViewById(R.id.txt_locked_info);

        // The skin colour and button backgrounds are set once when the view is inflated, not on
        // each bind. Recycled rows keep them.
        downloadInfoView.setTextColor(SkinHelper.getSkinColor(itemView.getContext()));
        praiseScoreView.setTextColor(SkinHelper.getSkinColor(itemView.getContext()));
        studyBtn.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(itemView.getContext(), false));
        challengeBtn.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(itemView.getContext(), false));
    }

    private void initImgOption() {
        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);
    }

    /**
     * Must be called on every bind. Every listener is rebuilt here so that a recycled row never
     * acts on a course it showed earlier.
     */
    public void refreshView(final Context context, final CourseEntity courseEntity) {
        imageLoader.displayImage(courseEntity.getThumb(), coverImgView, imageOptions);
        titleView.setText(courseEntity.getTitle());
        readPercent.setText(DateUtils.secToTime(courseEntity.getTotalStudyTime()));
        starsPercent.setText(courseEntity.getTotalQuizStar() + "/" + courseEntity.getCourseStarCount());

        // The position is captured once at bind time and used by every click in this row until the
        // next bind. If the holder has no adapter position, the value is RecyclerView.NO_POSITION.
        final int position = getAdapterPosition();
        initStudyViewState(courseEntity);
        initQuizViewState(courseEntity);
        initDescriptionViewState(courseEntity);

        // Each locked value picks a single indicator: 3 shows the lock on the quiz icon, 2 on the
        // study icon, and 1 shows the cover overlay. For example, locked = 2 gives a study lock
        // icon, the normal challenge icon and no overlay. The icons come from getLocked, but the
        // study and challenge clicks check isStudyLocked and isQuizLocked instead.
        if (courseEntity.getLocked() == 3) {
            quizItemIcon.setImageResource(R.mipmap.icon_course_lock_item);
        } else {
            quizItemIcon.setImageResource(R.mipmap.icon_course_item_challenge);
        }

        if (courseEntity.getLocked() == 2) {
            studyItemIcon.setImageResource(R.mipmap.icon_course_lock_item);
        } else {
            studyItemIcon.setImageResource(R.mipmap.icon_course_item_study);
        }

        // Only the value 1 shows the overlay with its text. Any other value hides it, so a
        // recycled row cannot keep a stale overlay.
        if (courseEntity.getLocked() == 1) {
            coverLockedLayout.setVisibility(View.VISIBLE);
            lockedInfoView.setText(courseEntity.getLockedInfo());
        } else {
            coverLockedLayout.setVisibility(View.GONE);
        }

        coverImgView.setOnClickListener(new OnCoverBtnClickListener(courseEntity, position));

        studyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A locked study shows the entity's locked message through the callback and does
                // not open the study.
                if (courseEntity.isStudyLocked()) {
                    showLockedDialog(courseEntity.getLockedMsg());
                } else {
                    detailInterface.onClickStudy(courseEntity, position);
                }
            }
        });

        challengeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (courseEntity.isQuizLocked()) {
                    showLockedDialog(courseEntity.getLockedMsg());
                } else {
                    detailInterface.onClickChallenge(courseEntity, position);
                }

            }
        });

        // Praise has no lock check and passes no position.
        praiseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                detailInterface.onClickPraise(courseEntity);
            }
        });

        // TextUtils.isEmpty treats null and "" alike, so either one hides the score.
        if (!TextUtils.isEmpty(courseEntity.getAvgStar())) {
            praiseScoreView.setText(courseEntity.getAvgStar());
            praiseScoreView.setVisibility(View.VISIBLE);
        } else {
            praiseScoreView.setVisibility(View.GONE);
        }

        // The download listener is rebuilt before the status is drawn. Both read the same entity,
        // so the click logic matches what the row shows.
        controlBtn.setOnClickListener(new OnDownloadBtnClickListener(courseEntity, position));

        initDownloadState(courseEntity);
    }

    /**
     * The container and the text are shown or hidden together, so an empty description leaves no
     * blank gap.
     */
    private void initDescriptionViewState(CourseEntity courseEntity) {
        if (!TextUtils.isEmpty(courseEntity.getDescription())) {
            describeLayout.setVisibility(View.VISIBLE);
            describeView.setVisibility(View.VISIBLE);
            describeView.setText(courseEntity.getDescription());
        } else {
            describeLayout.setVisibility(View.GONE);
            describeView.setVisibility(View.GONE);
        }
    }

    private void initQuizViewState(CourseEntity courseEntity) {
        // Only a quiz flag of exactly 1 shows the challenge button and star views. For example, 0
        // or 2 hides all three.
        if (courseEntity.getQuiz() != 1) {
            challengeBtn.setVisibility(View.GONE);
            starsPercent.setVisibility(View.GONE);
            starTipsLayout.setVisibility(View.GONE);
        } else {
            challengeBtn.setVisibility(View.VISIBLE);
            starsPercent.setVisibility(View.VISIBLE);
            starTipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as for the quiz: a study flag of exactly 1 shows the study button, the study time
     * and its tips row.
     */
    private void initStudyViewState(CourseEntity courseEntity) {
        if (courseEntity.getStudy() != 1) {
            studyBtn.setVisibility(View.GONE);
            readPercent.setVisibility(View.GONE);
            timeTipsLayout.setVisibility(View.GONE);
        } else {
            studyBtn.setVisibility(View.VISIBLE);
            readPercent.setVisibility(View.VISIBLE);
            timeTipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A status that maps to none of these cases leaves the download views as they were.
     */
    private void initDownloadState(CourseEntity courseEntity) {
        // Status codes are turned into DownloadStatus cases here. Statuses that draw the
        // "download" label leave the control enabled so the user can start or resume.
        switch (DownloadStatus.getStatus(courseEntity.getStatus())) {
            case NOT_DOWNLOAD:
                downloadInfoView.setText(downloadString);
                controlBtn.setEnabled(true);
                downloadProgressBar.setProgress(0);
                break;
            case START:
                controlBtn.setEnabled(true);
                downloadInfoView.setText(downloadString);
                downloadProgressBar.setProgress(0);
                break;
            // Only this case also sets the control clickable again, so the user can tap it to stop
            // a running download.
            case DOWNLOADING:
                downloadInfoView.setText(downloadingString);
                downloadProgressBar.setProgress(courseEntity.getProgress());
                controlBtn.setEnabled(true);
                controlBtn.setClickable(true);
                break;
            // A transitional state: the control keeps the downloading label and the current
            // progress, but it is disabled so no second action can be sent.
            case PRE_SUCCESS:
                downloadInfoView.setText(downloadingString);
                controlBtn.setEnabled(false);
                downloadProgressBar.setProgress(courseEntity.getProgress());
                break;
            case SUCCESS:
                downloadInfoView.setText(downloadedString);
                controlBtn.setEnabled(true);
                downloadProgressBar.setProgress(0);
                break;
            // Unlike ERROR and NOT_DOWNLOAD, a stopped download keeps its partial progress on the
            // bar next to the download label.
            case STOP:
                controlBtn.setEnabled(true);
                downloadInfoView.setText(downloadString);
                downloadProgressBar.setProgress(courseEntity.getProgress());
                break;
            case ERROR:
                controlBtn.setEnabled(true);
                downloadInfoView.setText(downloadString);
                downloadProgressBar.setProgress(0);
                break;
            // Set locally by the download click listener. It shows the downloading label with the
            // control disabled until a new status arrives.
            case STOPPING:
                downloadInfoView.setText(downloadingString);
                controlBtn.setEnabled(false);
                downloadProgressBar.setProgress(courseEntity.getProgress());
                break;
            default:
                break;
        }
    }

    private void showLockedDialog(String lockedMsg) {
        detailInterface.showLockedDialog(lockedMsg);
    }

    /**
     * Holds the entity and the position from the bind that created it, so the click acts on that
     * course and reports that position.
     */
    class OnDownloadBtnClickListener implements View.OnClickListener {
        private CourseEntity courseEntity;
        private int position;

        public OnDownloadBtnClickListener(CourseEntity courseEntity, int position) {
            this.courseEntity = courseEntity;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Any nonzero locked value blocks download, including 2 and 3, which lock only study
            // or quiz. For example, locked = 3 shows the dialog even though study is open.
            if (courseEntity.getLocked() != 0) {
                showLockedDialog(courseEntity.getLockedMsg());
            } else {
                switch (DownloadStatus.getStatus(courseEntity.getStatus())) {
                    case NOT_DOWNLOAD:
                        detailInterface.onClickDownloadBtn(courseEntity);
                        break;
                    case START:
                        detailInterface.onClickDownloadBtn(courseEntity);
                        break;
                    // The callback is told first, while the status still reads DOWNLOADING. The
                    // entity is then marked STOPPING and the row is redrawn, which disables the
                    // control through initDownloadState until the status changes again.
                    case DOWNLOADING:
                        detailInterface.onClickDownloadBtn(courseEntity);
                        courseEntity.setStatus(DownloadStatus.STOPPING.value());
                        detailInterface.notifyItemChanged(position);
                        break;
                    case STOP:
                        detailInterface.onClickDownloadBtn(courseEntity);
                        break;
                    case ERROR:
                        detailInterface.onClickDownloadBtn(courseEntity);
                        break;
                    // SUCCESS, PRE_SUCCESS and STOPPING send nothing. The last two are also drawn
                    // with the control disabled.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A cover tap acts like the study button when study is offered, and otherwise like the
     * challenge button.
     */
    class OnCoverBtnClickListener implements View.OnClickListener {
        private CourseEntity courseEntity;
        private int position;

        OnCoverBtnClickListener(CourseEntity courseEntity, int position) {
            this.courseEntity = courseEntity;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Study wins when both flags are 1. For example, study = 0 and quiz = 1 opens the
            // challenge. If neither flag is 1, the tap does nothing.
            if (courseEntity.getStudy() == 1) {
                if (courseEntity.isStudyLocked()) {
                    showLockedDialog(courseEntity.getLockedMsg());
                } else {
                    detailInterface.onClickStudy(courseEntity, position);
                }
            } else if (courseEntity.getQuiz() == 1) {
                if (courseEntity.isQuizLocked()) {
                    showLockedDialog(courseEntity.getLockedMsg());
                } else {
                    detailInterface.onClickChallenge(courseEntity, position);
                }
            }
        }
    }
}
