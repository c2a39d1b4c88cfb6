/*
 * Binds comment replies into list rows: author name and avatar, a liked or unliked icon with its
 * count, a friendly time, text run through the expression converter, and an optional image grid.
 * onCreateViewHolder inflates a row and hands it the adapter's context and the CommentClickListen
 * given to the constructor. onBindViewHolder passes the entity at that position to the holder's
 * BindView, which resets every view, so a recycled row keeps nothing from the previous row. Avatar
 * and like taps go back to the listener. Tapping a grid image opens ZoomImageShowActivity with the
 * reply's origin URLs and the tapped index.
 */
package com.pelrano.ciq.adapter.courseV2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.MyDateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyririo.adapter.NineImageAdapter;
import com.cyririo.entity.ReplyListEntity;
import com.cyririo.widget.NineGridView;
import com.cyririo.widget.ZoomImageShowActivity;
import com.cyririo.widget.faceview.FaceConversionUtil;
import com.cyririo.widget.qiniu.ImageInfo;

import java.util.ArrayList;

public class CourseCommentListAdapter extends BaseRecyclerAdapter<ReplyListEntity> {
	 public ImageLoader imgLoader = ImageLoader.getInstance();
	 public DisplayImageOptions imageOptions = ImageLoaderHelper
	            .generateBorderCornerDisplayImageOptions(R.mipmap.icon_course_list_default_book);
	 /**
	  * Every holder gets this listener, and every click handler calls it without a null check, so
	  * the constructor must receive a non-null one.
	  */
	 public CommentClickListen commentClickListen;
	
	public CourseCommentListAdapter(Context context,CommentClickListen commentClickListen) {
		super(context);
		this.commentClickListen=commentClickListen;
	}
	
	  @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        // attachToRoot is false because RecyclerView attaches the row itself; the parent is
	        // still passed so the layout's root params are resolved against it.
	        View itemView = inflater.inflate(R.layout.activity_course_list_comment_item, parent,false);
	        CommentItemViewHolder itemViewHolder = new CommentItemViewHolder(context,itemView,commentClickListen);
	        return itemViewHolder;
	    }	  
	  @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	        // The cast always holds because onCreateViewHolder only ever creates
	        // CommentItemViewHolder.
	        CommentItemViewHolder viewHolder = (CommentItemViewHolder)holder;
	        viewHolder.BindView(mDatas.get(position));
	    }

	    public class CommentItemViewHolder extends RecyclerView.ViewHolder{
	        public Context context;
	        public LayoutInflater inflater;
	        public CommentClickListen commentClickListen;	  
	        public ImageLoader imageLoader;
	        public DisplayImageOptions avatarImageOptions;
	        public CircleImageView avatarView;
	        public TextView nameView;
	        public TextView timeView;
	        public TextView contentView;
	        public NineGridView gallery;	        
	        public ImageView likeBtn;
	        public TextView likesNumBtn;
	        /**
	         * Builds its own avatar options with the default-avatar resource instead of using the
	         * adapter's book-icon options.
	         */
	        public CommentItemViewHolder(Context context, View view,CommentClickListen commentClickListen) {
	            super(view);
	            this.context = context;
	            this.inflater = LayoutInflater.from(context);
	            this.commentClickListen=commentClickListen;
	            this.imageLoader = ImageLoader.getInstance();
	            this.avatarImageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
	            avatarView = (CircleImageView) view.findViewById(R.id.avatar);
	            nameView = (TextView) view.findViewById(R.id.name);
	            likesNumBtn=(TextView) view.findViewById(R.id.goodNum);
	            likeBtn=(ImageView) view.findViewById(R.id.goodBtn);
	            timeView = (TextView) view.findViewById(R.id.timeTv);
	            contentView = (TextView) view.findViewById(R.id.content);
	            gallery=(NineGridView)view.findViewById(R.id.gallery);

	        }

	        public void BindView(final ReplyListEntity replyListEntity) {
	        	 // With no user, the name is cleared and the loader is still called with a null
	        	 // URI, so a recycled row does not keep the previous author's avatar.
	        	 if (replyListEntity.getUser() != null) {
	        	     nameView.setText(replyListEntity.getUser().getName());
	                 imageLoader.displayImage(replyListEntity.getUser().getAvatar(), avatarView, avatarImageOptions);
	        	 } else {
	        	     nameView.setText("");
	                 imageLoader.displayImage(null, avatarView, avatarImageOptions);
	        	 }
	             avatarView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					    // The listener is set for every row, but the user is checked again at
					    // click time, so a reply without a user ignores avatar taps.
					    if(replyListEntity.getUser()!=null){
						   commentClickListen.onClickAvatar(replyListEntity);
					     }
					}
	           });
	        	// Both branches set an icon, so a recycled row always shows this reply's like
	        	// state.
	        	if(replyListEntity.getIsGooded()){
      				  likeBtn.setImageResource(R.mipmap.course_good_choosed);
      			  }else{
      				  likeBtn.setImageResource(R.mipmap.course_good);
      			  }
	        	likeBtn.setOnClickListener(new View.OnClickListener() {
      				@Override
      				public void onClick(View view) {
      					commentClickListen.onClickGood(replyListEntity);      					
      				}
      			});
	        	// Appending "" turns the count into a String; passing the number straight to
	        	// setText(int) would treat it as a resource id.
	        	likesNumBtn.setText(replyListEntity.getGoodNum()+"");
	            // The timestamp is divided by 1000 with integer division before formatting, e.g.
	            // 1500000000999 becomes 1500000000.
	            timeView.setText(MyDateUtils.getFormatFriendlyDate(context, replyListEntity.getTimeStamp()/1000L));	           
	            contentView.setText(FaceConversionUtil.getInstace().getExpressionString(context,replyListEntity.getContent()));	 	        	 
		        // The grid is shown only for type 1 replies with at least one image. Because of
		        // the && order, getNineImages() is not read for other types. Any other case hides
		        // the grid, so a recycled row drops the previous images.
		        if (replyListEntity.getType() == 1 && replyListEntity.getNineImages().size() > 0) {
		            gallery.setVisibility(View.VISIBLE);
		            // A new grid adapter is built on every bind and wraps this reply's image list
		            // directly.
		            NineImageAdapter gridAdapter = new NineImageAdapter(context, replyListEntity.getNineImages());
		            gallery.setAdapter(gridAdapter);
		            gallery.setOnImageClickListener(new NineGridView.OnImageClickListener() {
		                    @Override
		                    public void onImageCilcked(int pos, View view) {
		                        ArrayList<String> piclist = new ArrayList<>();
		                        ArrayList<ImageView> imageViews = new ArrayList<>();
		                        // The list is read when the image is tapped, not when the row is
		                        // bound, so the URLs match the reply at click time.
		                        ArrayList<ImageInfo> picinfolst = replyListEntity.getNineImages();
		                        for (int i = 0; i < picinfolst.size(); i++) {
		                            piclist.add(picinfolst.get(i).getOriginUrl());
		                        }
		                        Intent zoomIntet = new Intent(context, ZoomImageShowActivity.class);
		                        // The viewer gets every origin URL under "pic_array" and the
		                        // tapped grid index under "pic_cur". The index lines up with
		                        // piclist because both follow the order of getNineImages().
		                        zoomIntet.putExtra("pic_array", piclist);
		                        zoomIntet.putExtra("pic_cur", pos);
		                        context.startActivity(zoomIntet);
		                    }
		                    
		                }
		            );
		        } else {
		            gallery.setVisibility(View.GONE);
		        }        	        
		        
	        }
	    }
	   /**
	    * Callback for row taps; the adapter only forwards the tapped reply and does not change its
	    * like state or count itself.
	    */
	   public interface CommentClickListen {
	        void onClickAvatar(ReplyListEntity replyListEntity);
	        void onClickGood(ReplyListEntity replyListEntity);
	    }

}
