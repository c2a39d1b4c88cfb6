/*
 * Drives a RecyclerView that lists course cards followed by one trailing comment block, and
 * reflects download progress on those cards. onBindViewHolder routes each position by
 * getItemViewType: positions below the course count bind a course card through initCourseItem and
 * its init*State helpers, and the final position binds the comment block from the entity given to
 * refreshCommentEntities. Taps become calls on the OnCourseClickListener passed to the
 * constructor, after lock checks that may show a dialog instead. As a DownLoadListener, the
 * adapter sets the status of every course whose task id matches a download event, stores or
 * deletes it through the DAO helper, and rebinds that row so initDownloadStatus redraws its
 * control.
 */
package com.pelrano.ciq.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.entities.CourseEntity;
import com.pelrano.ciq.entities.DownloadStatus;
import com.pelrano.ciq.utils.DateUtils;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.downloader.DownLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyririo.entity.RecommendReplyEntity;
import com.cyririo.entity.ReplyListEntity;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter implements DownLoadListener {
	/**
	 * View type ids returned by getItemViewType: every position below the course count is a course
	 * card, and the single position after them is the comment block.
	 */
	private final int COURSE_ITEM_TYPE = 1;// 课程item
	private final int COMMENT_ITEM_TYPE = 0;// 评论item

	private OnSeeAllCommentClick onSeeAllCommentClick;

	/**
	 * The adapter's own list, which setCourseEntities refills in place; the download callbacks
	 * change the status of these same entity objects and then rebind, so bound rows and download
	 * state share them.
	 */
	private ArrayList<CourseEntity> courseEntities = new ArrayList<>();
	private CourseEntityDaoHelper courseEntityDaoHelper;
	private LayoutInflater inflater;
	private ImageLoader imgLoader;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions avatarImageOptions;
	private OnCourseClickListener onCourseClickListener;
	private Activity context;
	private long setId;
	/**
	 * Null until refreshCommentEntities is called; while it is null the comment row is still bound
	 * but hidden.
	 */
	private RecommendReplyEntity recommendCommentEntity;

	public CourseListAdapter(Activity context, long setId, OnCourseClickListener onCourseClickListener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imgLoader = ImageLoader.getInstance();
		this.setId = setId;
		this.onCourseClickListener = onCourseClickListener;
		// Covers and avatars use separate option sets, each built around its own default image
		// resource.
		imageOptions = ImageLoadingConfig
				.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);
		avatarImageOptions = ImageLoadingConfig
				.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
		// Used only by the download callbacks: onSuccess stores the course's database entity and
		// onError deletes it by id.
		this.courseEntityDaoHelper = new CourseEntityDaoHelper(context);

		// One listener instance is shared by every see-all tap target; it reads
		// recommendCommentEntity at click time, so it always uses the most recently refreshed
		// entity.
		onSeeAllCommentClick = new OnSeeAllCommentClick();
	}

	/**
	 * Uses notifyDataSetChanged rather than a single-item notify, so every course card is rebound
	 * along with the comment row.
	 */
	public void refreshCommentEntities(RecommendReplyEntity recommendCommentEntity) {
		this.recommendCommentEntity = recommendCommentEntity;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Returns null for any other view type; getItemViewType only ever produces these two
		// values.
		if (viewType ==COURSE_ITEM_TYPE) {
			return createCourseItemViewHolder(parent);
		} else if (viewType == COMMENT_ITEM_TYPE) {
			return createCommentItemViewHolder(parent);
		}
		return null;
	}

	private RecyclerView.ViewHolder createCommentItemViewHolder(ViewGroup parent) {
		View commentView = inflater.inflate(R.layout.activity_course_list_comment_container, parent, false);
		CommentItemViewHolder viewHolder = new CommentItemViewHolder(commentView);

		return viewHolder;
	}

	/**
	 * Looks up every course card view once here so each bind reuses the cached references; the
	 * comment holder does its lookups in its own constructor instead.
	 */
	private RecyclerView.ViewHolder createCourseItemViewHolder(ViewGroup parent) {
		View courseItemView = inflater.inflate(R.layout.activity_course_list_course_item, parent, false);
		CourseItemViewHolder courseItemViewHolder = new CourseItemViewHolder(courseItemView);

		courseItemViewHolder.studyAndQuizeDivider = courseItemView.findViewById(R.id.studyAndQuizeDivider);
		courseItemViewHolder.coverImgView = (ImageView) courseItemView.findViewById(R.id.course_list_cover);
		courseItemViewHolder.titleView = (TextView) courseItemView.findViewById(R.id.course_name);
		courseItemViewHolder.challengeBtn = (LinearLayout) courseItemView.findViewById(R.id.challenge);
		courseItemViewHolder.studyBtn = (LinearLayout) courseItemView.findViewById(R.id.study);
		courseItemViewHolder.readPercent = (TextView) courseItemView.findViewById(R.id.course_read_percent);
		courseItemViewHolder.starsPercent = (TextView) courseItemView.findViewById(R.id.course_stars_percent);
		courseItemViewHolder.describeView = (TextView) courseItemView.findViewById(R.id.course_describe);
		courseItemViewHolder.praiseBtn = (ImageView) courseItemView.findViewById(R.id.praise_btn);
		courseItemViewHolder.timeTipsLayout = (LinearLayout) courseItemView.findViewById(R.id.time_tips_layout);
		courseItemViewHolder.starTipsLayout = (LinearLayout) courseItemView.findViewById(R.id.star_tips_layout);
		courseItemViewHolder.describeLayout = (LinearLayout) courseItemView.findViewById(R.id.course_describe_layout);
		courseItemViewHolder.controlBtn = (FrameLayout) courseItemView.findViewById(R.id.control_btn);
		courseItemViewHolder.downloadProgressBar = (ProgressBar) courseItemView.findViewById(R.id.download_progress);
		courseItemViewHolder.downloadInfoView = (TextView) courseItemView.findViewById(R.id.txt_download_info);
		courseItemViewHolder.studyItemIcon = (ImageView) courseItemView.findViewById(R.id.study_item_icon);
		courseItemViewHolder.quizItemIcon = (ImageView) courseItemView.findViewById(R.id.challenge_item_icon);
		courseItemViewHolder.coverLockedLayout = (LinearLayout) courseItemView.findViewById(R.id.cover_locked_layout);
		courseItemViewHolder.lockedInfoView = (TextView) courseItemView.findViewById(R.id.txt_locked_info);

		return courseItemViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The type is recomputed from the position, which agrees with the holder's type because
		// both use the same course-count boundary.
		int viewType = getItemViewType(position);
		if (viewType == COURSE_ITEM_TYPE) {
			initCourseItem(holder, position);
		} else if (viewType == COMMENT_ITEM_TYPE) {
			initCommentItem((CommentItemViewHolder) holder, position);
		}
	}

	/**
	 * Rebuilt in full on every bind: the container is cleared and a freshly inflated child is
	 * added, so rebinding never stacks old comment views.
	 */
	private void initCommentItem(CommentItemViewHolder holder, int position) {
		// A null entity hides the row instead of removing it, so getItemCount still reports the
		// extra position.
		if (recommendCommentEntity == null) {
			holder.itemView.setVisibility(View.GONE);
		} else {
			holder.itemView.setVisibility(View.VISIBLE);

			// A null or empty reply list falls to the else branch, which shows a zero count and
			// makes both the placeholder and the comment icon open the see-all screen.
			if (recommendCommentEntity.getList() != null && recommendCommentEntity.getList().size() > 0) {
				// The header uses getCount rather than the size of the list shown below, so the
				// two numbers can differ.
				holder.commentCountsView.setText("评论（" + recommendCommentEntity.getCount() + "）");
				holder.commentImg.setVisibility(View.GONE);

				LinearLayout commentView = (LinearLayout) inflater.inflate(R.layout.activity_course_list_comment_normal_item, holder.commentContainer, false);
				initCommentView(commentView, recommendCommentEntity);

				holder.commentContainer.removeAllViews();
				holder.commentContainer.addView(commentView);
			} else {
				holder.commentCountsView.setText("评论（0）");

				View noCommentView = inflater.inflate(R.layout.activity_course_list_comment_no_comment_item, holder.commentContainer, false);
				holder.commentContainer.removeAllViews();
				holder.commentContainer.addView(noCommentView);

				holder.commentImg.setVisibility(View.VISIBLE);
				noCommentView.setOnClickListener(onSeeAllCommentClick);
				holder.commentImg.setOnClickListener(onSeeAllCommentClick);
			}
		}
	}

	/**
	 * Inserts each reply row at index i, so after the loop all reply rows sit ahead of the
	 * inflated layout's original children, in list order.
	 */
	private void initCommentView(LinearLayout commentView, RecommendReplyEntity recommendCommentEntity) {
		TextView seeAllBtn = (TextView) commentView.findViewById(R.id.btn_see_all);
		seeAllBtn.setOnClickListener(onSeeAllCommentClick);

		final List<ReplyListEntity> courseCommentEntities = recommendCommentEntity.getList();
		for (int i = 0; i < courseCommentEntities.size(); i++) {
			final ReplyListEntity commentEntity = courseCommentEntities.get(i);

			View childView = inflater.inflate(R.layout.activity_course_list_comment_item, commentView, false);
			CircleImageView avatarView = (CircleImageView) childView.findViewById(R.id.avatar);
			TextView nameView = (TextView) childView.findViewById(R.id.name);
			TextView likesNumBtn = (TextView) childView.findViewById(R.id.goodNum);
			TextView timeView = (TextView) childView.findViewById(R.id.timeTv);
			TextView contentView = (TextView) childView.findViewById(R.id.content);

			// A reply without a user keeps its name and avatar views as inflated; the row is new
			// on each bind, so no earlier reply's data can remain in it.
			if (commentEntity.getUser() != null) {
				nameView.setText(commentEntity.getUser().getName());
				imgLoader.displayImage(commentEntity.getUser().getAvatar(), avatarView, avatarImageOptions);
			}

			//设置查看用户资料点击事件
			avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked again at click time so a reply without a user never reaches
					// onClickUserAvatar.
					if (commentEntity.getUser() != null) {
						onCourseClickListener.onClickUserAvatar(commentEntity);
					}
				}
			});
			// A tap anywhere else on a reply opens the full comment list rather than that single
			// reply.
			childView.setOnClickListener(onSeeAllCommentClick);

			likesNumBtn.setText(commentEntity.getGoodNum() + "");
			// The timestamp is divided by 1000 before formatting, e.g. 5000 is passed on as 5.
			timeView.setText(DateUtils.getFormatFriendlyDate(commentEntity.getTimeStamp() / 1000L));
			contentView.setText(commentEntity.getContent());

			commentView.addView(childView, i);
		}
	}

	/**
	 * Binds a course card in this order: texts, then the visibility helpers, then the lock icons,
	 * then new click listeners that capture this entity and position, and last the download
	 * control.
	 */
	private void initCourseItem(RecyclerView.ViewHolder holder, final int position) {
		final CourseEntity courseEntity = courseEntities.get(position);
		CourseItemViewHolder courseItemViewHolder = (CourseItemViewHolder) holder;
		imgLoader.displayImage(courseEntity.getThumb(), courseItemViewHolder.coverImgView, imageOptions);
		courseItemViewHolder.titleView.setText(courseEntity.getTitle());
		courseItemViewHolder.readPercent.setText(DateUtils.secToTime(courseEntity.getTotalStudyTime()));
		// Shows earned stars over the total, e.g. 7 earned of 12 displays "7/12".
		courseItemViewHolder.starsPercent.setText(courseEntity.getTotalQuizStar() + "/" + courseEntity.getCourseStarCount());

		initDividerState(courseEntity, courseItemViewHolder);
		initStudyViewState(courseEntity, courseItemViewHolder);
		initQuizViewState(courseEntity, courseItemViewHolder);
		initDescriptionViewState(courseEntity, courseItemViewHolder);

		// Each lock code changes only its own element: 3 swaps the challenge icon, 2 the study
		// icon, and 1 shows the cover overlay with getLockedInfo, while any other value leaves all
		// three unlocked. The click handlers decide from isStudyLocked and isQuizLocked, not from
		// these codes.
		if (courseEntity.getLocked() == 3) {
			//挑战锁起来
			courseItemViewHolder.quizItemIcon.setImageResource(R.mipmap.icon_course_lock_item);
		} else {
			courseItemViewHolder.quizItemIcon.setImageResource(R.mipmap.icon_course_item_challenge);
		}
		if (courseEntity.getLocked() == 2) {
			//学习锁起来
			courseItemViewHolder.studyItemIcon.setImageResource(R.mipmap.icon_course_lock_item);
		} else {
			courseItemViewHolder.studyItemIcon.setImageResource(R.mipmap.icon_course_item_study);
		}

		if (courseEntity.getLocked() == 1) {
			//封面锁起来了
			courseItemViewHolder.coverLockedLayout.setVisibility(View.VISIBLE);
			//锁起来后的信息
			courseItemViewHolder.lockedInfoView.setText(courseEntity.getLockedInfo());
		} else {
			courseItemViewHolder.coverLockedLayout.setVisibility(View.GONE);
		}

		//封面图锁住处理
		courseItemViewHolder.coverImgView.setOnClickListener(new OnCoverBtnClickListener(courseEntity, position));

		// Listeners are replaced on every bind so a recycled holder always captures the entity and
		// position it now shows.
		courseItemViewHolder.studyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (courseEntity.isStudyLocked()) {
					//学习锁住处理
					showLockedDialog(courseEntity.getLockedMsg());
				} else {
					onCourseClickListener.onClickStudy(courseEntity, position);
				}
			}
		});
		courseItemViewHolder.challengeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (courseEntity.isQuizLocked()) {
					//挑战锁住处理
					showLockedDialog(courseEntity.getLockedMsg());
				} else {
					onCourseClickListener.onClickChallenge(courseEntity, position);
				}
			}
		});
		courseItemViewHolder.praiseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCourseClickListener.onClickPraise(courseEntity);
			}
		});

		courseItemViewHolder.controlBtn.setOnClickListener(new OnDownloadBtnClickListener(courseEntity, position));

		// The download state comes from the entity's status field, which the DownLoadListener
		// callbacks below update before they rebind this position.
		initDownloadStatus(position, courseEntity, courseItemViewHolder);
	}

	/**
	 * Shown only when study and quiz are both positive, e.g. study 1 with quiz 0 hides the
	 * divider.
	 */
	private void initDividerState(CourseEntity courseEntity, CourseItemViewHolder courseItemViewHolder) {
		if (courseEntity.getStudy() > 0 && courseEntity.getQuiz() > 0) {
			courseItemViewHolder.studyAndQuizeDivider.setVisibility(View.VISIBLE);
		} else {
			courseItemViewHolder.studyAndQuizeDivider.setVisibility(View.GONE);
		}
	}

	private void initDescriptionViewState(CourseEntity courseEntity, CourseItemViewHolder courseItemViewHolder) {
		if (!TextUtils.isEmpty(courseEntity.getDescription())) {
			courseItemViewHolder.describeLayout.setVisibility(View.VISIBLE);
			courseItemViewHolder.describeView.setVisibility(View.VISIBLE);
			courseItemViewHolder.describeView.setText(courseEntity.getDescription());
		} else {
			courseItemViewHolder.describeLayout.setVisibility(View.GONE);
			courseItemViewHolder.describeView.setVisibility(View.GONE);
		}
	}

	/**
	 * 有挑战的课程才有挑战课程比例
	 *
	 * @param courseEntity
	 * @param courseItemViewHolder
	 */
	private void initQuizViewState(CourseEntity courseEntity, CourseItemViewHolder courseItemViewHolder) {
		// Only a quiz value of exactly 1 shows the challenge button, star count and star tips; 0,
		// 2 or any other value hides all three.
		if (courseEntity.getQuiz() != 1) {
			courseItemViewHolder.challengeBtn.setVisibility(View.GONE);
			courseItemViewHolder.starsPercent.setVisibility(View.GONE);
			courseItemViewHolder.starTipsLayout.setVisibility(View.GONE);
		} else {
			courseItemViewHolder.challengeBtn.setVisibility(View.VISIBLE);
			courseItemViewHolder.starsPercent.setVisibility(View.VISIBLE);
			courseItemViewHolder.starTipsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 有学习的课程才有已学习的课程比例
	 *
	 * @param courseEntity
	 * @param courseItemViewHolder
	 */
	private void initStudyViewState(CourseEntity courseEntity, CourseItemViewHolder courseItemViewHolder) {
		// Only a study value of exactly 1 shows the study button, study time and time tips; any
		// other value hides all three.
		if (courseEntity.getStudy() != 1) {
			courseItemViewHolder.studyBtn.setVisibility(View.GONE);
			courseItemViewHolder.readPercent.setVisibility(View.GONE);
			courseItemViewHolder.timeTipsLayout.setVisibility(View.GONE);
		} else {
			courseItemViewHolder.studyBtn.setVisibility(View.VISIBLE);
			courseItemViewHolder.readPercent.setVisibility(View.VISIBLE);
			courseItemViewHolder.timeTipsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The control is disabled only for PRE_SUCCESS and STOPPING, so taps are ignored in those two
	 * states. The bar is reset to 0 for NOT_DOWNLOAD, START and ERROR, and every other state shows
	 * the entity's getProgress.
	 */
	private void initDownloadStatus(int position, final CourseEntity courseEntity, CourseItemViewHolder courseItemViewHolder) {
		switch (DownloadStatus.getStatus(courseEntity.getStatus())) {
			case NOT_DOWNLOAD://未下载
				courseItemViewHolder.downloadInfoView.setText("下载");
				courseItemViewHolder.controlBtn.setEnabled(true);
				courseItemViewHolder.downloadProgressBar.setProgress(0);
				break;
			case START:
				courseItemViewHolder.controlBtn.setEnabled(true);
				courseItemViewHolder.downloadInfoView.setText("下载");
				courseItemViewHolder.downloadProgressBar.setProgress(0);
				break;
			case DOWNLOADING:
				courseItemViewHolder.downloadInfoView.setText("下载中");
				courseItemViewHolder.downloadProgressBar.setProgress(courseEntity.getProgress());
				courseItemViewHolder.controlBtn.setEnabled(true);
				courseItemViewHolder.controlBtn.setClickable(true);
				break;
			case PRE_SUCCESS:
				courseItemViewHolder.downloadInfoView.setText("下载中");
				courseItemViewHolder.controlBtn.setEnabled(false);
				courseItemViewHolder.downloadProgressBar.setProgress(courseEntity.getProgress());
				break;
			case SUCCESS:
				courseItemViewHolder.downloadInfoView.setText("已下载");
				courseItemViewHolder.controlBtn.setEnabled(true);
				courseItemViewHolder.downloadProgressBar.setProgress(courseEntity.getProgress());
				break;
			case STOP:
				courseItemViewHolder.controlBtn.setEnabled(true);
				courseItemViewHolder.downloadInfoView.setText("下载");
				courseItemViewHolder.downloadProgressBar.setProgress(courseEntity.getProgress());
				break;
			case ERROR:
				courseItemViewHolder.controlBtn.setEnabled(true);
				courseItemViewHolder.downloadInfoView.setText("下载");
				courseItemViewHolder.downloadProgressBar.setProgress(0);
				break;
			case STOPPING:
				courseItemViewHolder.downloadInfoView.setText("下载中");
				courseItemViewHolder.controlBtn.setEnabled(false);
				courseItemViewHolder.downloadProgressBar.setProgress(courseEntity.getProgress());
				break;
		}
	}

	/**
	 * Skips the dialog while the activity is finishing, because a window cannot be shown for an
	 * activity that is closing. The confirm callback adds no action of its own.
	 */
	private void showLockedDialog(String lockedMsg) {
		if (!context.isFinishing()) {
			MyAlertDialog myAlertDialog = new MyAlertDialog(context, lockedMsg, "朕知道了", new MyAlertDialog.MyAlertDialogCallBack() {
				@Override
				public void confirm() {

				}
			});
			myAlertDialog.show();
		}
	}

	@Override
	public int getItemCount() {
		int itemCount = courseEntities.size();

		// Adds one slot for the comment block, e.g. 3 courses give 4 items with the comment at
		// position 3; an empty list still yields the comment row alone.
		return itemCount + 1;//多了一个评论
	}

	@Override
	public int getItemViewType(int position) {
		// Positions from the course count upward map to the comment type, and only one such
		// position exists because getItemCount adds exactly one.
		if (position < courseEntities.size()) {
			return COURSE_ITEM_TYPE;
		} else {
			return COMMENT_ITEM_TYPE;
		}
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list
	 * appear only after another call; a null argument throws from addAll.
	 */
	public void setCourseEntities(ArrayList<CourseEntity> courseEntities) {
		this.courseEntities.clear();
		this.courseEntities.addAll(courseEntities);
		notifyDataSetChanged();
	}

	/**
	 * The only route by which taps leave the adapter; apart from marking a DOWNLOADING course as
	 * STOPPING, the adapter changes nothing itself in response to a tap.
	 */
	public interface OnCourseClickListener {
		void onClickStudy(CourseEntity courseEntity, int position);

		void onClickChallenge(CourseEntity courseEntity, int position);

		void onClickDownloadBtn(CourseEntity courseEntity);

		void onClickPraise(CourseEntity courseEntity);

		void onClickSeeAllComment(String topicId);

		void onClickUserAvatar(ReplyListEntity commentEntity);
	}

	@Override
	public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
		// Scans the whole list and updates every course that shares the task id, so duplicate task
		// ids are each set and rebound.
		for (int position = 0; position < courseEntities.size(); position++) {
			CourseEntity courseEntity = courseEntities.get(position);
			if (courseEntity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
				courseEntity.setStatus(DownloadStatus.START.value());
				notifyItemChanged(position);
			}
		}
	}

	@Override
	public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
		for (int position = 0; position < courseEntities.size(); position++) {
			CourseEntity courseEntity = courseEntities.get(position);
			if (courseEntity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
				// Stores the downloaded and total sizes on the entity before rebinding;
				// initDownloadStatus then shows the DOWNLOADING label with the entity's
				// getProgress.
				courseEntity.setStatus(DownloadStatus.DOWNLOADING.value());
				courseEntity.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
				courseEntity.setFileSize(sqlDownLoadInfo.getFileSize());
				notifyItemChanged(position);
			}
		}
	}

	@Override
	public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
		for (int position = 0; position < courseEntities.size(); position++) {
			CourseEntity courseEntity = courseEntities.get(position);
			if (courseEntity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
				// After a stop the row shows "下载" with the bar left at its current progress, and a
				// tap calls onClickDownloadBtn again.
				courseEntity.setStatus(DownloadStatus.STOP.value());
				notifyItemChanged(position);
			}
		}
	}

	@Override
	public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
		for (int position = 0; position < courseEntities.size(); position++) {
			CourseEntity courseEntity = courseEntities.get(position);
			if (courseEntity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
				// Stores the course through the DAO helper once its download succeeds, then
				// rebinds to show "已下载"; further taps on the control do nothing.
				courseEntity.setStatus(DownloadStatus.SUCCESS.value());
				courseEntityDaoHelper.addData(courseEntity.getDbEntity());
				notifyItemChanged(position);
			}
		}
	}

	@Override
	public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
		for (int position = 0; position < courseEntities.size(); position++) {
			CourseEntity courseEntity = courseEntities.get(position);
			if (courseEntity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
				// Deletes any stored record for this course and shows a toast for each matching
				// course, then rebinds with the bar reset to 0.
				courseEntity.setStatus(DownloadStatus.ERROR.value());
				courseEntityDaoHelper.deleteData(courseEntity.getId());
				PageUtil.DisplayToast("下载失败");
				notifyItemChanged(position);
			}
		}
	}

	/**
	 * Its fields are filled in by createCourseItemViewHolder; the constructor itself looks up no
	 * views.
	 */
	static class CourseItemViewHolder extends RecyclerView.ViewHolder {
		View studyAndQuizeDivider;
		ImageView coverImgView;
		ImageView studyItemIcon;
		ImageView quizItemIcon;
		TextView titleView;
		LinearLayout challengeBtn;
		LinearLayout studyBtn;
		TextView readPercent;
		TextView starsPercent;
		TextView describeView;
		ImageView praiseBtn;
		LinearLayout timeTipsLayout;
		LinearLayout starTipsLayout;
		LinearLayout describeLayout;
		FrameLayout controlBtn;
		ProgressBar downloadProgressBar;
		TextView downloadInfoView;
		LinearLayout coverLockedLayout;
		TextView lockedInfoView;

		public CourseItemViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Unlike the course holder, this holder looks up its three views in its own constructor.
	 */
	static class CommentItemViewHolder extends RecyclerView.ViewHolder {
		TextView commentCountsView;
		ImageView commentImg;
		FrameLayout commentContainer;

		public CommentItemViewHolder(View itemView) {
			super(itemView);
			commentCountsView = (TextView) itemView.findViewById(R.id.txt_comment_num);
			commentImg = (ImageView) itemView.findViewById(R.id.img_comment);
			commentContainer = (FrameLayout) itemView.findViewById(R.id.comment_container);
		}
	}

	/**
	 * 课程封面点击事件监听
	 */
	class OnCoverBtnClickListener implements View.OnClickListener {
		private int position;
		private CourseEntity courseEntity;

		OnCoverBtnClickListener(CourseEntity courseEntity, int position) {
			this.courseEntity = courseEntity;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Study takes priority: a course with both study and quiz set to 1 opens study, quiz
			// is tried only when study is not 1, and with neither set the tap does nothing. The
			// lock checks match those of the study and challenge buttons.
			if (courseEntity.getStudy() == 1) {
				//开了学习
				if (courseEntity.isStudyLocked()) {
					showLockedDialog(courseEntity.getLockedMsg());
				} else {
					//跳去学习
					onCourseClickListener.onClickStudy(courseEntity, position);
				}
			} else if (courseEntity.getQuiz() == 1) {
				//只开了测验
				if (courseEntity.isQuizLocked()) {
					showLockedDialog(courseEntity.getLockedMsg());
				} else {
					//跳去挑战页面
					onCourseClickListener.onClickChallenge(courseEntity, position);
				}
			}
		}
	}

	class OnDownloadBtnClickListener implements View.OnClickListener {
		private CourseEntity courseEntity;
		private int position;

		public OnDownloadBtnClickListener(CourseEntity courseEntity, int position) {
			this.courseEntity = courseEntity;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Any non-zero lock code blocks downloads, including codes 2 and 3, which lock only
			// study or only the challenge in the icons.
			if (courseEntity.getLocked() != 0) {
				//所有锁处理
				showLockedDialog(courseEntity.getLockedMsg());
			} else {
				// Taps are ignored for SUCCESS, PRE_SUCCESS and STOPPING; every other status is
				// forwarded to onClickDownloadBtn.
				switch (DownloadStatus.getStatus(courseEntity.getStatus())) {
					case NOT_DOWNLOAD://未下载
						onCourseClickListener.onClickDownloadBtn(courseEntity);
						break;
					case SUCCESS:
						break;
					case STOP:
						onCourseClickListener.onClickDownloadBtn(courseEntity);
						break;
					case ERROR:
						onCourseClickListener.onClickDownloadBtn(courseEntity);
						break;
					case DOWNLOADING:
						// Calls the listener, then marks the course STOPPING and rebinds. This
						// disables the control until onStop sets STOP and enables it again, so
						// repeated taps cannot reach the listener in the meantime.
						onCourseClickListener.onClickDownloadBtn(courseEntity);
						//停止中
						courseEntity.setStatus(DownloadStatus.STOPPING.value());
						notifyItemChanged(position);
						break;
					case PRE_SUCCESS:
						break;
					case STOPPING:
						break;
					case START:
						onCourseClickListener.onClickDownloadBtn(courseEntity);
						break;
				}
			}
		}
	}

	/**
	 * Reads recommendCommentEntity at click time; it is attached only to views in comment rows
	 * that were bound while that entity was non-null.
	 */
	private class OnSeeAllCommentClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onCourseClickListener.onClickSeeAllComment(recommendCommentEntity.getTopicId());
		}
	}
}
