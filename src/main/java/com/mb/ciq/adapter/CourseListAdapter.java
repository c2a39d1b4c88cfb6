/*
 * Binds a RecyclerView list of courses followed by one optional row that stacks every praise
 * entry, and mirrors download state onto the course rows. Positions below the course count become
 * course rows, and the single position after them, present only when praise entries exist, becomes
 * the praise row. Course rows pass study, quiz, praise and download taps to an
 * OnCourseClickListener supplied by the host. Download callbacks find courses by task ID, change
 * the entity's status in place and rebind that row; a finished download is saved through
 * CourseEntityDaoHelper and a failed one is deleted from it.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.ImageLoadingConfig;
import com.mb.ciq.customviews.CircleImageView;
import com.mb.ciq.customviews.MyRatingBarView;
import com.mb.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.mb.ciq.db.entities.user.SQLDownLoadInfo;
import com.mb.ciq.entities.CourseEntity;
import com.mb.ciq.entities.CoursePraiseEntity;
import com.mb.ciq.entities.DownloadStatus;
import com.mb.ciq.utils.DateUtils;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.downloader.DownLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class CourseListAdapter extends BaseRecyclerAdapter implements DownLoadListener {
	/**
	 * View type values returned by getItemViewType and checked in onCreateViewHolder and
	 * onBindViewHolder.
	 */
	private final int COURSE_ITEM_TYPE = 1;
	private final int PRAISE_ITEM_TYPE = 0;
	/**
	 * Backing list for the course rows; setCourseEntities copies into it, so the caller's list is
	 * not kept.
	 */
	private ArrayList<CourseEntity> courseEntities = new ArrayList<CourseEntity>();
	/**
	 * Praise entries shown together in the single praise row; the row exists only while this list
	 * is non-empty.
	 */
	private ArrayList<CoursePraiseEntity> praiseEntities = new ArrayList<CoursePraiseEntity>();
	private long setId;
	private DisplayImageOptions avatarImageOptions;
	private OnCourseClickListener onCourseClickListener;
	private CourseEntityDaoHelper courseEntityDaoHelper;
 
	/**
	 * Set once the praise row has been filled, so later binds of that same holder
	 * (filledPraiseHolder) skip rebuilding it. Only addPraiseEntities and refreshPraiseEntities
	 * clear it; setCourseEntities leaves it as is.
	 */
	private boolean ifInitPraiseItem;
	/**
	 * The holder that was last filled with praise views, so a different recycled holder binding
	 * the praise row still gets rebuilt.
	 */
	private RecyclerView.ViewHolder filledPraiseHolder;

	public CourseListAdapter(Context context, long setId, OnCourseClickListener onCourseClickListener) {
		super(context);
		this.setId = setId;
		this.onCourseClickListener = onCourseClickListener;
		// Avatar image options use the default avatar drawable, handed to the image loader for
		// each praise entry's avatar.
		avatarImageOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
		courseEntityDaoHelper = new CourseEntityDaoHelper((context));
	}
 
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		RecyclerView.ViewHolder holder = null;
		if(type == COURSE_ITEM_TYPE)
		{
			// Looks up every child view once here so that binding only sets values on the cached
			// fields.
			View courseItemView = inflater.inflate(R.layout.activity_course_list_course_item, parent, false);
			CourseItemViewHolder courseItemViewHolder = new CourseItemViewHolder(courseItemView);
			holder = courseItemViewHolder;
			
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
		}
		else if(type == PRAISE_ITEM_TYPE)
		{
			View praiseItemView = inflater.inflate(R.layout.activity_course_list_praise_container, parent, false);
			// Forces the praise container to full width and content height, whatever the inflated
			// layout declares.
			praiseItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			PraiseItemViewHolder praiseItemViewHolder = new PraiseItemViewHolder(praiseItemView);
			holder = praiseItemViewHolder;
			praiseItemViewHolder.praiseItemContainer = (LinearLayout) praiseItemView.findViewById(R.id.container);
		}
		// Stays null only for a type other than the two constants, which getItemViewType never
		// returns.
		return holder;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		int type = getItemViewType(position);
		if(type == COURSE_ITEM_TYPE)
		{
			initCourseItem(viewHolder, position);
		}
		else if(type == PRAISE_ITEM_TYPE)
		{
			initPraiseItem(viewHolder, position);
		}
		
	}

	private void initPraiseItem(RecyclerView.ViewHolder viewHolder, int position) {
		// Rebuilds when a setter has cleared the flag or when a holder other than the last filled
		// one binds; otherwise the views already in the container are kept.
		if(ifInitPraiseItem == false || viewHolder != filledPraiseHolder)
		{
			ifInitPraiseItem = true;
			filledPraiseHolder = viewHolder;
			final PraiseItemViewHolder praiseItemViewHolder = (PraiseItemViewHolder) viewHolder;
			// Clears the old children first so a rebuild does not add the entries a second time.
			praiseItemViewHolder.praiseItemContainer.removeAllViews();
			for (final CoursePraiseEntity praiseEntity : praiseEntities) {
				// Inflated with no parent, so each child takes the container's default layout
				// params when added.
				View praiseItem = inflater.inflate(R.layout.activity_course_list_praise_item, null);
				CircleImageView avatarView = (CircleImageView) praiseItem.findViewById(R.id.avatar);
				TextView userName = (TextView) praiseItem.findViewById(R.id.user_name);
				TextView timeView = (TextView) praiseItem.findViewById(R.id.time);
				MyRatingBarView ratingBarView = (MyRatingBarView) praiseItem.findViewById(R.id.rating_bar);
				
				
				imgLoader.displayImage(praiseEntity.getUserIcon(), avatarView, avatarImageOptions);
				userName.setText(praiseEntity.getUserName());
				timeView.setText(DateUtils.toDateTimeWithOutSecond(praiseEntity.getUpdateTime()));
				ratingBarView.setStar(praiseEntity.getStarNum());
				
				praiseItemViewHolder.praiseItemContainer.addView(praiseItem);
				
				
				avatarView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passes the entry this row was built from, captured by the loop variable.
						onCourseClickListener.onClickUserAvatar(praiseEntity);
					}
				});
			}
		} 
	}

	private void initCourseItem(RecyclerView.ViewHolder viewHolder, final int position) {
		
		final CourseEntity courseEntity = courseEntities.get(position);
		CourseItemViewHolder courseItemViewHolder = (CourseItemViewHolder) viewHolder;
		
		
		imgLoader.displayImage(courseEntity.getThumb(), courseItemViewHolder.coverImgView, imageOptions);
		courseItemViewHolder.titleView.setText(courseEntity.getTitle());
		// The divider checks for values above zero, while the buttons below only show for a value
		// of exactly 1.
		if(courseEntity.getStudy() > 0 && courseEntity.getQuiz() > 0)
		{
			courseItemViewHolder.studyAndQuizeDivider.setVisibility(View.VISIBLE);
		}
		else
		{
			courseItemViewHolder.studyAndQuizeDivider.setVisibility(View.GONE);
		}
		
		// Each flag shows or hides its button, counter and tip together, and both branches set all
		// three so a recycled row keeps no visibility from an earlier course.
		if(courseEntity.getStudy() != 1)
		{
			courseItemViewHolder.studyBtn.setVisibility(View.GONE);
			courseItemViewHolder.readPercent.setVisibility(View.GONE);
			courseItemViewHolder.timeTipsLayout.setVisibility(View.GONE);
		}
		else
		{
			courseItemViewHolder.studyBtn.setVisibility(View.VISIBLE);
			courseItemViewHolder.readPercent.setVisibility(View.VISIBLE);
			courseItemViewHolder.timeTipsLayout.setVisibility(View.VISIBLE);
		}
		
		if(courseEntity.getQuiz() != 1)
		{
			courseItemViewHolder.challengeBtn.setVisibility(View.GONE);
			courseItemViewHolder.starsPercent.setVisibility(View.GONE);
			courseItemViewHolder.starTipsLayout.setVisibility(View.GONE);
		}
		else
		{
			courseItemViewHolder.challengeBtn.setVisibility(View.VISIBLE);
			courseItemViewHolder.starsPercent.setVisibility(View.VISIBLE);
			courseItemViewHolder.starTipsLayout.setVisibility(View.VISIBLE);
		}
		// An empty or null description hides both the text and its surrounding layout.
		if(!TextUtils.isEmpty(courseEntity.getDescription()))
		{
			courseItemViewHolder.describeLayout.setVisibility(View.VISIBLE);
			courseItemViewHolder.describeView.setVisibility(View.VISIBLE);
			courseItemViewHolder.describeView.setText(courseEntity.getDescription());
		}
		else
		{
			courseItemViewHolder.describeLayout.setVisibility(View.GONE);
			courseItemViewHolder.describeView.setVisibility(View.GONE);
		}
		
		
		// 事件机制
		courseItemViewHolder.coverImgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A cover tap prefers study over the quiz; when neither flag is 1 the tap does
				// nothing.
				if(courseEntity.getStudy() == 1)
				{
					// position is the adapter position from this bind, handed through to the host
					// unchanged.
					onCourseClickListener.onClickStudy(courseEntity, position);
				}
				else if(courseEntity.getQuiz() == 1)
				{
					onCourseClickListener.onClickChallenge(courseEntity, position);
				}
			}
		});
		courseItemViewHolder.studyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCourseClickListener.onClickStudy(courseEntity, position);
			}
		});
		courseItemViewHolder.challengeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCourseClickListener.onClickChallenge(courseEntity, position);
			}
		});
		
		courseItemViewHolder.praiseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCourseClickListener.onClickPraise(courseEntity);
			}
		});
		
		courseItemViewHolder.readPercent.setText(DateUtils.secToTime(courseEntity.getTotalStudyTime()));
		// Shows earned quiz stars over the course's star total, for example 4 earned of 9 gives
		// "4/9".
		courseItemViewHolder.starsPercent.setText(courseEntity.getTotalQuizStar()+"/"+courseEntity.getCourseStarCount());
		initDownloadStatus(position,courseEntity,courseItemViewHolder);
	}
	/**
	 * Each status sets the text, enabled state and progress, so a recycled holder keeps nothing
	 * from the course it showed last.
	 */
	private void initDownloadStatus(final int position, final CourseEntity courseEntity, final CourseItemViewHolder courseItemViewHolder){
		// A new listener is set on every bind, so the click handler always holds this row's
		// current entity and position.
		courseItemViewHolder.controlBtn.setOnClickListener(new OnDownloadBtnClickListener(position, courseEntity));
		switch (DownloadStatus.getStatus(courseEntity.getStatus())){
			case NOT_DOWNLOAD:
				// "下载" means download; "下载中" means downloading and "已下载" means downloaded.
				courseItemViewHolder.downloadInfoView.setText("下载");
				courseItemViewHolder.controlBtn.setEnabled(true);
				courseItemViewHolder.downloadProgressBar.setProgress(courseEntity.getProgress());
				break;
			case START:
				courseItemViewHolder.controlBtn.setEnabled(true);
				courseItemViewHolder.downloadInfoView.setText("下载");
				courseItemViewHolder.downloadProgressBar.setProgress(courseEntity.getProgress());
				break;
			case DOWNLOADING:
				courseItemViewHolder.downloadInfoView.setText("下载中");
				courseItemViewHolder.downloadProgressBar.setProgress(courseEntity.getProgress());
				courseItemViewHolder.controlBtn.setEnabled(true);
				courseItemViewHolder.controlBtn.setClickable(true);
				break;
			case PRE_SUCCESS:
				courseItemViewHolder.downloadInfoView.setText("下载中");
				// In PRE_SUCCESS and STOPPING the button is disabled while the text still says
				// downloading, so it cannot be tapped until a later callback changes the status.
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
				courseItemViewHolder.downloadProgressBar.setProgress(courseEntity.getProgress());
				break;
			case STOPPING:
				courseItemViewHolder.downloadInfoView.setText("下载中");
				courseItemViewHolder.controlBtn.setEnabled(false);
				courseItemViewHolder.downloadProgressBar.setProgress(courseEntity.getProgress());
				break;
		}
	}
	/**
	 * Acts on a tap of a row's download control according to the course's status at the moment of
	 * the tap.
	 */
	class OnDownloadBtnClickListener implements View.OnClickListener{
		private int position;
		private CourseEntity courseEntity;
		public OnDownloadBtnClickListener(final int position, final CourseEntity courseEntity) {
			this.position=position;
			this.courseEntity=courseEntity;
		}

		@Override
		public void onClick(View view) {
			// PRE_SUCCESS, SUCCESS and STOPPING have no case here, so taps in those states do
			// nothing.
			switch (DownloadStatus.getStatus(courseEntity.getStatus())) {
				case NOT_DOWNLOAD:
					onCourseClickListener.onClickDownloadBtn(courseEntity);
					break;
				case START:
					onCourseClickListener.onClickDownloadBtn(courseEntity);
					break;
				case DOWNLOADING:
					// A tap while downloading asks the host to act, then marks the course STOPPING
					// and rebinds the row, which disables the button until onStop sets STOP.
					onCourseClickListener.onClickDownloadBtn(courseEntity);
					courseEntity.setStatus(DownloadStatus.STOPPING.value());
					CourseListAdapter.this.notifyItemChanged(position);
					break;
				case STOP:
					onCourseClickListener.onClickDownloadBtn(courseEntity);
					break;
				case ERROR:
					onCourseClickListener.onClickDownloadBtn(courseEntity);
					break;
			}
		}
	}
	/**
	 * Holds only the container into which initPraiseItem adds one child view per praise entry.
	 */
	static class PraiseItemViewHolder extends RecyclerView.ViewHolder{
		LinearLayout praiseItemContainer; 
		public PraiseItemViewHolder(View itemView) {
			super(itemView);
		} 
	}
	
	/**
	 * Caches the views of one course row, filled once in onCreateViewHolder.
	 */
	static class CourseItemViewHolder extends RecyclerView.ViewHolder{
		ImageView coverImgView;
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
		View studyAndQuizeDivider;
		FrameLayout controlBtn;
		ProgressBar downloadProgressBar;
		TextView downloadInfoView;
		
		public CourseItemViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	
	@Override
	public int getItemCount() {
		// One row per course plus one praise row when any praise exists; 3 courses and 2 praise
		// entries give 4 items, with the praise row at position 3.
		int count = courseEntities.size();
		if(praiseEntities.size() > 0)
		{
			count++;
		}
		return count;
	}
	@Override
	public void add(Object dataT) {
		
	}
	@Override
	public void insert(Object dataT, int position) {
	}
	@Override
	public void remove(int position) {
	}
	@Override
	public void clear() {
	}
	@Override
	public void addAll(ArrayList datas) {
	}
	@Override
	public void refresh(ArrayList datas) {
	}

	@Override
	public int getItemViewType(int position) {
		// Every position at or past the course count maps to the praise row; getItemCount allows
		// only one such position.
		if(position < courseEntities.size())
		{
			return COURSE_ITEM_TYPE;
		}
		else
		{
			return PRAISE_ITEM_TYPE;
		}
	}	

	public void setCourseEntities(ArrayList<CourseEntity> courseEntities) {
		// Replaces the course list in place and redraws everything; the praise flag is left alone.
		this.courseEntities.clear();
		this.courseEntities.addAll(courseEntities);
		notifyDataSetChanged();
	}
	public void addPraiseEntities(ArrayList<CoursePraiseEntity> praiseEntities) {
		// Appends to the existing praise entries and clears the flag so the praise row is rebuilt
		// on its next bind.
		this.praiseEntities.addAll(praiseEntities);
		ifInitPraiseItem = false;
		notifyDataSetChanged();
	}

	public void refreshPraiseEntities(ArrayList<CoursePraiseEntity> praiseEntitis) {
		// Replaces the praise entries and clears the flag; an empty list removes the praise row
		// from getItemCount.
		praiseEntities.clear();
		praiseEntities.addAll(praiseEntitis);
		ifInitPraiseItem = false;
		notifyDataSetChanged();
	}
	@Override
	public void onStart(SQLDownLoadInfo downloadInfo) {
		// Every course whose task ID matches is updated and rebound, not only the first.
		for (int i=0;i<courseEntities.size();i++){
			CourseEntity courseEntity=courseEntities.get(i);
			if (courseEntity.getTaskId().equals(downloadInfo.getTaskID())){
				courseEntity.setStatus(DownloadStatus.START.value());
				notifyItemChanged(i);
			}
		}
	}

	@Override
	public void onProgress(SQLDownLoadInfo downloadInfo, boolean isSupportBreakpoint) {
		for (int i=0;i<courseEntities.size();i++){
			CourseEntity courseEntity=courseEntities.get(i);
			if (courseEntity.getTaskId().equals(downloadInfo.getTaskID())){
				courseEntity.setStatus(DownloadStatus.DOWNLOADING.value());
				courseEntity.setDownFileSize(downloadInfo.getDownloadSize());
				courseEntity.setFileSize(downloadInfo.getFileSize());
				notifyItemChanged(i);
			}
		}
	}

	@Override
	public void onStop(SQLDownLoadInfo downloadInfo, boolean isSupportBreakpoint) {
		for (int i=0;i<courseEntities.size();i++){
			CourseEntity courseEntity=courseEntities.get(i);
			if (courseEntity.getTaskId().equals(downloadInfo.getTaskID())){
				courseEntity.setStatus(DownloadStatus.STOP.value());
				notifyItemChanged(i);
			}
		}
	}

	@Override
	public void onSuccess(SQLDownLoadInfo downloadInfo) {
		for (int i=0;i<courseEntities.size();i++){
			CourseEntity courseEntity=courseEntities.get(i);
			if (courseEntity.getTaskId().equals(downloadInfo.getTaskID())){
				// The course is saved through the DAO helper after its status is set to SUCCESS,
				// so the stored entity carries that status.
				courseEntity.setStatus(DownloadStatus.SUCCESS.value());
				courseEntityDaoHelper.addData(courseEntity.getDbEntity());
				notifyItemChanged(i);
			}
		}
	}

	@Override
	public void onError(SQLDownLoadInfo downloadInfo) {
		for (int i=0;i<courseEntities.size();i++){
			CourseEntity courseEntity=courseEntities.get(i);
			if (courseEntity.getTaskId().equals(downloadInfo.getTaskID())){
				courseEntity.setStatus(DownloadStatus.ERROR.value());
				// On error the course's saved record is deleted by its ID and a "下载失败" (download
				// failed) toast is shown for each matching course.
				courseEntityDaoHelper.deleteData(courseEntity.getId());
				notifyItemChanged(i);
				PageUtil.DisplayToast("下载失败");
			}
		}
	}

	/**
	 * Callbacks for the host screen; the adapter calls them on row taps and does not start or stop
	 * downloads itself.
	 */
	public interface OnCourseClickListener{
		void onClickStudy(CourseEntity courseEntity, int position);
		void onClickChallenge(CourseEntity courseEntity, int position);
		void onClickPraise(CourseEntity courseEntity);
		void onClickUserAvatar(CoursePraiseEntity praiseEntity);
		void onClickDownloadBtn(CourseEntity courseEntity);
 	}
}
