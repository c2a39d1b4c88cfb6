/*
 * Binds a course's comment preview into a recycled list row. refreshCommentItem chooses between a
 * block of comment rows and a placeholder, and replaces whatever the comment container held with
 * that one child; initCommentView builds one inflated row per reply. One OnSeeAllCommentClick,
 * made per bind, is shared by the header controls, the placeholder and every comment row, so all
 * of them report the same topic id to the CourseDetailInterface, while avatar taps report the
 * tapped reply instead. The inflater, image loader and avatar options are created once in the
 * constructor and reused on every bind.
 */
package com.pelrano.ciq.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.interfaces.CourseDetailInterface;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.MyDateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyririo.entity.RecommendReplyEntity;
import com.cyririo.entity.ReplyListEntity;
import com.cyririo.widget.faceview.FaceConversionUtil;

import java.util.List;

public class CommentItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used to inflate comment layouts and to read the count string; the inflater is derived from
     * it once.
     */
    public Context context;
    public LayoutInflater inflater;

    public TextView commentCountsView;
    public ImageView commentImg;
    public FrameLayout commentContainer;
    public TextView moreCommentView;
    public ImageView moreCommentArrow;
    /**
     * Receives both the see-all-comments topic id and avatar taps.
     */
    public CourseDetailInterface courseDetailInterface;
    public ImageLoader imageLoader;
    /**
     * Built once with the default avatar drawable and shared by every avatar this holder shows.
     */
    public DisplayImageOptions avatarImageOptions;

    public CommentItemViewHolder(Context context, View view, CourseDetailInterface courseDetailInterface) {
        super(view);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.courseDetailInterface = courseDetailInterface;
        imageLoader = ImageLoader.getInstance();
        avatarImageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
        commentCountsView = (TextView) view.findViewById(R.id.txt_comment_num);
        commentImg = (ImageView) view.findViewById(R.id.img_comment);
        commentContainer = (FrameLayout) view.findViewById(R.id.comment_container);
        moreCommentView = (TextView) view.findViewById(R.id.txt_more_comment);
        moreCommentArrow = (ImageView) view.findViewById(R.id.img_arrow);
    }

    /**
     * A null entity hides the whole row. Otherwise the count header, the header controls and the
     * container are all reset here, so nothing from an earlier bind of this recycled holder
     * survives. The header count comes from getCount, not from the list size.
     */
    public void refreshCommentItem(RecommendReplyEntity recommendCommentEntity) {
        if (recommendCommentEntity == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // Created before the branch because both the comment block and the empty placeholder are
        // wired to it.
        OnSeeAllCommentClick onSeeAllCommentClick = new OnSeeAllCommentClick(recommendCommentEntity);
        itemView.setVisibility(View.VISIBLE);
        if (recommendCommentEntity.getList() != null && recommendCommentEntity.getList().size() > 0) {
            //显示评论
            commentCountsView.setText(String.format(context.getResources().getString(R.string.comment_num), recommendCommentEntity.getCount() + ""));
            commentImg.setVisibility(View.GONE);
            moreCommentView.setVisibility(View.VISIBLE);
            moreCommentArrow.setVisibility(View.VISIBLE);
            moreCommentView.setOnClickListener(onSeeAllCommentClick);
            moreCommentArrow.setOnClickListener(onSeeAllCommentClick);
            // Inflated with attachToRoot false so the container supplies its layout params, then
            // attached by hand once the old child is gone; without removeAllViews each rebind
            // would stack another block.
            LinearLayout commentViewGroup = (LinearLayout) inflater.inflate(R.layout.activity_course_list_comment_normal_item, commentContainer, false);
            initCommentView(commentViewGroup, recommendCommentEntity, onSeeAllCommentClick);
            commentContainer.removeAllViews();
            commentContainer.addView(commentViewGroup);
        } else {
            //显示无评论
            commentCountsView.setText(String.format(context.getResources().getString(R.string.comment_num), "0"));
            View noCommentView = inflater.inflate(R.layout.activity_course_list_comment_no_comment_item, commentContainer, false);
            commentContainer.removeAllViews();
            commentContainer.addView(noCommentView);
            commentImg.setVisibility(View.VISIBLE);
            moreCommentView.setVisibility(View.GONE);
            moreCommentArrow.setVisibility(View.GONE);
            noCommentView.setOnClickListener(onSeeAllCommentClick);
            commentImg.setOnClickListener(onSeeAllCommentClick);
        }
    }

    /**
     * Appends one row per reply, in list order. The list must be non-null because size() is called
     * directly, which refreshCommentItem ensures by checking it first.
     */
    public final void initCommentView(LinearLayout commentView, RecommendReplyEntity recommendCommentEntity, OnSeeAllCommentClick onSeeAllCommentClick) {
        List<ReplyListEntity> commentEntityList = recommendCommentEntity.getList();
        for (int i = 0; i < commentEntityList.size(); i++) {
            final ReplyListEntity commentEntity = commentEntityList.get(i);
            View commentItemView = inflater.inflate(R.layout.activity_course_list_comment_item, commentView, false);
            CircleImageView avatar = (CircleImageView) commentItemView.findViewById(R.id.avatar);
            TextView name = (TextView) commentItemView.findViewById(R.id.name);
            TextView goodNum = (TextView) commentItemView.findViewById(R.id.goodNum);
            TextView timeTv = (TextView) commentItemView.findViewById(R.id.timeTv);
            TextView contentTv = (TextView) commentItemView.findViewById(R.id.content);
            // With no user, the name and avatar keep whatever the inflated layout holds.
            if (commentEntity.getUser() != null) {
                name.setText(commentEntity.getUser().getName());
                imageLoader.displayImage(commentEntity.getUser().getAvatar(), avatar, avatarImageOptions);
            }
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked at tap time as well, so a reply without a user ignores avatar taps.
                    if (commentEntity.getUser() != null) {
                        courseDetailInterface.onClickUserAvatar(commentEntity);
                    }
                }
            });
            commentItemView.setOnClickListener(onSeeAllCommentClick);
            goodNum.setText(commentEntity.getGoodNum() + "");
            // Integer division by 1000 before formatting, so 1234567 becomes 1234 and the
            // remainder is dropped.
            timeTv.setText(MyDateUtils.getFormatFriendlyDate(context, commentEntity.getTimeStamp() / 1000L));
            contentTv.setText(FaceConversionUtil.getInstace().getExpressionString(context, commentEntity.getContent()));
            // Inserting at index i keeps replies in list order, ahead of any children the inflated
            // layout already contains.
            commentView.addView(commentItemView, i);
        }
    }

    /**
     * Keeps the entity from the bind that created it and forwards only that entity's topic id.
     */
    public class OnSeeAllCommentClick implements View.OnClickListener {

        public RecommendReplyEntity recommendCommentEntity;

        public OnSeeAllCommentClick(RecommendReplyEntity recommendCommentEntity) {
            this.recommendCommentEntity = recommendCommentEntity;
        }

        @Override
        public void onClick(View view) {
            //查看所有评论
            courseDetailInterface.onClickSeeAllComment(recommendCommentEntity.getTopicId());
        }
    }

}
