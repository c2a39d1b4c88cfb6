/*
 * Binds top-level reply entities to list rows. Each row shows the author's avatar, name and time,
 * emoji-converted text collapsed to four lines, an optional image grid, a like button with its
 * count, and a nested sub-reply list that can be expanded once it holds more than two items.
 * getView, the mutation helpers and the like request all share one LinkedList; the helpers never
 * call notifyDataSetChanged, so callers must do so. Expand/collapse state lives on each entity
 * (contentLine, hasOpenFullContent, hasOpenFullComment), so recycled rows restore it. Delete and
 * reply taps go to two listeners that must be set beforehand; the context must be an Activity for
 * the context menu and a BaseActivity for liking.
 */
package com.cyririo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelrano.ciq.R;
import com.cyririo.ReplyConfiguration;
import com.cyririo.CyriRioConfig;
import com.cyririo.entity.HttpResult;
import com.cyririo.entity.ReplyListEntity;
import com.cyririo.entity.SubReplyEntity;
import com.cyririo.entity.UserEntity;
import com.cyririo.help.ReplyHelper;
import com.cyririo.http.IHttpRequestCallback;
import com.cyririo.ui.BaseActivity;
import com.cyririo.ui.ContextMenuActivity;
import com.cyririo.ui.ReplyListActivity;
import com.cyririo.util.Utils;
import com.cyririo.widget.CommentListView;
import com.cyririo.widget.NineGridView;
import com.cyririo.widget.ZoomImageShowActivity;
import com.cyririo.widget.faceview.FaceConversionUtil;
import com.cyririo.widget.qiniu.ImageInfo;
import com.cyririo.widget.text.justify.JustifiedTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 评论列表Adapter
 */
public class ReplyListAdapter extends BaseAdapter {
    /**
     * Backing data; an index in this list is also the adapter position and the item id. LinkedList
     * makes addFirst cheap, but every get(i) walks the list, and getView calls it many times per
     * row.
     */
    private LinkedList<ReplyListEntity> mInfos;
    private Context mContext;
    /**
     * Stays null until setOnDeleteBtnClickListener is called, and the delete tap calls it without
     * a check, so it must be set before the first tap.
     */
    private OnDeleteBtnClickListener onDeleteBtnClickListener;
    /**
     * Used by both the main reply button and sub-reply taps, so it must be set before either can
     * be tapped.
     */
    private OnReplyOtherClickListener onReplyOtherClickListener;
    /**
     * Shared by every row's avatar. The default avatar shows while loading, on failure and for an
     * empty URI. RGB_565 stores no alpha and uses half the memory of ARGB_8888.
     */
    DisplayImageOptions displayImageOptions;
    /**
     * The context is kept for inflation, string lookup, starting activities and the casts to
     * Activity and BaseActivity in the click and like handlers.
     */
    public ReplyListAdapter(Context ctx) {
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_default_avatar)
                .showImageOnFail(R.mipmap.icon_default_avatar)
                .showImageForEmptyUri(R.mipmap.icon_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mContext = ctx;
        mInfos = new LinkedList<>();
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return mInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change whenever items are inserted at the top or
        // removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag, and everything below is rebound on every call.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_replylist_item, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.timeTv);
            viewHolder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
            viewHolder.content = (JustifiedTextView) convertView.findViewById(R.id.content);
            viewHolder.gallery = (NineGridView) convertView.findViewById(R.id.gallery);
            viewHolder.replyBtn = (ImageView) convertView.findViewById(R.id.replyBtn);
            viewHolder.goodBtn = (ImageView) convertView.findViewById(R.id.goodBtn);
            viewHolder.goodNum = (TextView) convertView.findViewById(R.id.goodNum);
            viewHolder.showFullContent = (TextView) convertView.findViewById(R.id.showFullContent);
            viewHolder.subCommentView = convertView.findViewById(R.id.subCommentBody);
            // Each holder owns one CommentAdapter, attached to its nested list once; later binds
            // only swap its data.
            viewHolder.commentAdapter = new CommentAdapter(mContext);
            viewHolder.commentList = (CommentListView) convertView.findViewById(R.id.commentList);
            viewHolder.commentList.setAdapter(viewHolder.commentAdapter);
            viewHolder.showSubComment = (ImageView) convertView.findViewById(R.id.showSubComment);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Colours are reapplied on each bind so they follow the current ReplyConfiguration values.
        viewHolder.deleteBtn.setTextColor(ReplyConfiguration.lightColorForTxt);
        viewHolder.showFullContent.setTextColor(ReplyConfiguration.lightColorForTxt);
        viewHolder.name.setText(mInfos.get(position).getUser().getName());

        // The raw content passes through FaceConversionUtil so emoji codes render inside the
        // justified text.
        viewHolder.content.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, mInfos.get(position).getContent()));

        if(mInfos.get(position).getIsGooded()){
            viewHolder.goodBtn.setImageResource(R.mipmap.icon_good_pressed);
        }else{
            viewHolder.goodBtn.setImageResource(R.mipmap.icon_good);
        }
        viewHolder.goodBtn.invalidate();

        // The delete button appears only on the current user's own replies;
        // ReplyListActivity.myUserEntity must be non-null before any row binds.
        if(mInfos.get(position).getUser().getId().equals(ReplyListActivity.myUserEntity.getId())){
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
        }else{
            viewHolder.deleteBtn.setVisibility(View.GONE);
        }

        viewHolder.goodNum.setText(mInfos.get(position).getGoodNum() + "");

        if(CyriRioConfig.getCyriRioInterface() != null){
            // Stored timestamps are in milliseconds and are divided down to whole seconds for
            // formatting. For example, 90,500 ms becomes 90 s, and the remainder is dropped. The
            // host interface's formatter wins when one is registered.
            viewHolder.time.setText(CyriRioConfig.getCyriRioInterface().getFormatTime(mInfos.get(position).getTimeStamp() / 1000L));
        }else{
            viewHolder.time.setText(Utils.getFormatFriendlyDate(mContext,mInfos.get(position).getTimeStamp() / 1000L));
        }


        // A contentLine of zero or less means the text has not been measured yet. The line count
        // is only known after layout, so the measurement runs in a posted Runnable and is cached
        // on the entity, and later binds skip it.
        if(mInfos.get(position).getContentLine() <= 0){
            viewHolder.content.post(new Runnable() {
                @Override
                public void run() {
                    mInfos.get(position).setContentLine(viewHolder.content.getLineCount());

                    // Text of up to four lines is shown whole and the toggle is hidden. For
                    // example, 7 lines show as 4 with the R.string.quanwen label unless the entity
                    // is marked as opened, in which case all 7 show with R.string.shouqi.
                    if(viewHolder.content.getLineCount() <= 4){
                        viewHolder.content.setLines(viewHolder.content.getLineCount());
                        viewHolder.showFullContent.setVisibility(View.GONE);
                    }else{
                        viewHolder.showFullContent.setVisibility(View.VISIBLE);
                        // The Runnable runs after this bind returns, so the list may have shrunk
                        // by then; the size check guards the get.
                        if(mInfos != null && mInfos.size() > position && mInfos.get(position).getHasOpenFullContent()){
                            viewHolder.content.setLines(viewHolder.content.getLineCount());
                            viewHolder.showFullContent.setText(mContext.getResources().getString(R.string.shouqi));
                        }else{
                            viewHolder.content.setLines(4); //收起时显示4行
                            viewHolder.showFullContent.setText(mContext.getResources().getString(R.string.quanwen));
                        }
                    }
                }
            });
        }else{
            // Cached path: it makes the same decisions as the measured path but uses the stored
            // count and needs no layout pass.
            if(mInfos.get(position).getContentLine() <= 4){
                viewHolder.content.setLines(mInfos.get(position).getContentLine());
                viewHolder.showFullContent.setVisibility(View.GONE);
            }else{
                viewHolder.showFullContent.setVisibility(View.VISIBLE);
                if(mInfos != null && mInfos.size() > position && mInfos.get(position).getHasOpenFullContent()){
                    viewHolder.content.setLines(mInfos.get(position).getContentLine());
                    viewHolder.showFullContent.setText(mContext.getResources().getString(R.string.shouqi));
                }else{
                    viewHolder.content.setLines(4);
                    viewHolder.showFullContent.setText(mContext.getResources().getString(R.string.quanwen));
                }
            }
        }
        // The listener is rebound on every bind so it captures this row's current position. The
        // open flag is kept on the entity, not the view, so a recycled view shows the right state.
        viewHolder.showFullContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mInfos.get(position).getHasOpenFullContent()){
                    viewHolder.content.setLines(4);
                    viewHolder.showFullContent.setText(mContext.getResources().getString(R.string.quanwen));
                    mInfos.get(position).setHasOpenFullContent(false);
                }else{
                    viewHolder.content.setLines(viewHolder.content.getLineCount());
                    viewHolder.showFullContent.setText(mContext.getResources().getString(R.string.shouqi));
                    mInfos.get(position).setHasOpenFullContent(true);
                }
            }
        });


        // The grid appears only for type 1 entries with at least one image; a fresh
        // NineImageAdapter is built on each bind.
        if(mInfos.get(position).getType() == 1 && mInfos.get(position).getNineImages().size() > 0){
            viewHolder.gallery.setVisibility(View.VISIBLE);
            NineImageAdapter nineImageAdapter = new NineImageAdapter(mContext, mInfos.get(position).getNineImages());
            viewHolder.gallery.setAdapter(nineImageAdapter);
            viewHolder.gallery.setOnImageClickListener(new NineGridView.OnImageClickListener() {

                @Override
                public void onImageCilcked(int i, View imageView) {
                    ArrayList<String> pics = new ArrayList<String>();
                    ArrayList<String> thumnails = new ArrayList<String>();

                    // Origin URLs are collected in grid order, so the tapped index i sent as
                    // pic_cur points into pic_array at the same image.
                    ArrayList<ImageInfo> nineImages = mInfos.get(position).getNineImages();
                    for(int j = 0; j < nineImages.size(); j++){
                        pics.add(nineImages.get(j).getOriginUrl());
                    }

                    //调用全屏展示方法
                    Intent it = new Intent(mContext, ZoomImageShowActivity.class);
                    //图片链接集合
                    it.putExtra("pic_array", pics);
                    //当前点击图片位置
                    it.putExtra("pic_cur", i);
                    mContext.startActivity(it);
                }
            });
        }else{
            viewHolder.gallery.setVisibility(View.GONE);
        }


        if(mInfos.get(position).hasSubComment()){
            viewHolder.subCommentView.setVisibility(View.VISIBLE);
            viewHolder.showSubComment.setVisibility(View.GONE);
            // The sub-reply data is first loaded with the flag true, then reloaded below with the
            // flag that matches the item count and the expanded state.
            viewHolder.commentAdapter.setDatas(mInfos.get(position).getSubReplyEntityList(), true);
            viewHolder.commentAdapter.notifyDataSetChanged();
            // With two or fewer sub-replies the arrow stays hidden. With more, the second setDatas
            // argument is true when expanded and false when collapsed, and the arrow points up or
            // down to match.
            if(mInfos.get(position).getSubReplyEntityList().size() <= 2){
                viewHolder.showSubComment.setVisibility(View.GONE);
                viewHolder.commentAdapter.setDatas(mInfos.get(position).getSubReplyEntityList(), true);
                viewHolder.commentAdapter.notifyDataSetChanged();
            }else{
                viewHolder.showSubComment.setVisibility(View.VISIBLE);
                if(mInfos.get(position).getHasOpenFullComment()){
                    viewHolder.commentAdapter.setDatas(mInfos.get(position).getSubReplyEntityList(), true);
                    viewHolder.commentAdapter.notifyDataSetChanged();
                    viewHolder.showSubComment.setImageResource(R.mipmap.icon_arrow_up);
                    viewHolder.showSubComment.invalidate();
                }else{
                    viewHolder.commentAdapter.setDatas(mInfos.get(position).getSubReplyEntityList(), false);
                    viewHolder.commentAdapter.notifyDataSetChanged();
                    viewHolder.showSubComment.setImageResource(R.mipmap.icon_arrow_down);
                    viewHolder.showSubComment.invalidate();
                }
            }
        }else{
            viewHolder.subCommentView.setVisibility(View.GONE);
        }


        // Flips hasOpenFullComment on the entity and reloads the nested adapter with the new flag,
        // so the state survives scrolling and recycling.
        viewHolder.showSubComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mInfos.get(position).getHasOpenFullComment()){
                    viewHolder.showSubComment.setImageResource(R.mipmap.icon_arrow_down);
                    viewHolder.commentAdapter.setDatas(mInfos.get(position).getSubReplyEntityList(), false);
                    viewHolder.commentAdapter.notifyDataSetChanged();
                    mInfos.get(position).setHasOpenFullComment(false);
                }else{
                    viewHolder.showSubComment.setImageResource(R.mipmap.icon_arrow_up);
                    viewHolder.commentAdapter.setDatas(mInfos.get(position).getSubReplyEntityList(), true);
                    viewHolder.commentAdapter.notifyDataSetChanged();
                    mInfos.get(position).setHasOpenFullComment(true);
                }
            }
        });



        // The avatar and the name both open the author's personal page through the host interface;
        // with no interface registered the tap does nothing.
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CyriRioConfig.getCyriRioInterface() != null){
                    CyriRioConfig.getCyriRioInterface().GoToPersonalPage(mContext, mInfos.get(position).getUser());
                }
            }
        });

        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CyriRioConfig.getCyriRioInterface() != null){
                    CyriRioConfig.getCyriRioInterface().GoToPersonalPage(mContext, mInfos.get(position).getUser());
                }
            }
        });

        // Loads the avatar asynchronously with the shared options, so the default avatar covers
        // loading, failure and missing URLs.
        ImageLoader.getInstance().displayImage(mInfos.get(position).getUser().getAvatar(), viewHolder.avatar, displayImageOptions);


        // A long press on the main text opens ContextMenuActivity for a result under
        // REQUEST_CODE_CONTEXT_MENU, passing position and rid so the caller can act on this reply.
        // hasDelete is false because main replies are deleted with deleteBtn. Returning false
        // leaves the long press unconsumed.
        viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent(mContext, ContextMenuActivity.class);
                intent.putExtra("hasDelete", false);
                intent.putExtra("position", position);
                Bundle bundle = new Bundle();
                bundle.putString("subCommentId", "");
                bundle.putString("commentId", mInfos.get(position).getRid());
                bundle.putString("content", mInfos.get(position).getContent().toString());
                bundle.putString("userId", mInfos.get(position).getUser().getId());
                intent.putExtra("bundle", bundle);
                ((Activity)mContext).startActivityForResult(intent, ReplyListActivity.REQUEST_CODE_CONTEXT_MENU);
                return false;
            }
        });

        // A tap on a sub-reply starts a reply under the parent reply's rid, addressed to that
        // sub-reply's author as returned by the nested adapter.
        viewHolder.commentList.setOnItemClick(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(int posn) {
                //回复子评论
                onReplyOtherClickListener.OnReplyOtherClick(mInfos.get(position).getRid(), viewHolder.commentAdapter.getItem(posn).getUser());
            }
        });

        // A long press on a sub-reply opens the same menu. hasDelete is true only when that
        // sub-reply's author is the current user, and both the sub-reply rid and the parent rid
        // are sent so the result can locate it.
        viewHolder.commentList.setOnItemLongClick(new CommentListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int posn) {
                Intent intent = new Intent(mContext, ContextMenuActivity.class);
                intent.putExtra("position", position);

                if(mInfos.get(position).getSubReplyEntityList().get(posn).getUser().getId().equals(ReplyListActivity.myUserEntity.getId())){
                    intent.putExtra("hasDelete", true);
                }else{
                    intent.putExtra("hasDelete", false);
                }


                Bundle bundle = new Bundle();
                bundle.putString("subCommentId", mInfos.get(position).getSubReplyEntityList().get(posn).getRid());
                bundle.putString("commentId", mInfos.get(position).getRid());
                bundle.putString("content", mInfos.get(position).getSubReplyEntityList().get(posn).getContent());
                intent.putExtra("bundle", bundle);
                ((Activity)mContext).startActivityForResult(intent, ReplyListActivity.REQUEST_CODE_CONTEXT_MENU);
            }
        });

        // Deletion itself is left to the listener, which receives the tapped view and this row's
        // position.
        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除主评论
                onDeleteBtnClickListener.OnDeleteBtnClick(view, position);
            }
        });

        // Starts a reply to the main reply, keyed by its rid and addressed to its author.
        viewHolder.replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回复主评论
                onReplyOtherClickListener.OnReplyOtherClick(mInfos.get(position).getRid(), mInfos.get(position).getUser());
            }
        });

        // The like icon and the like count both trigger the same toggle.
        viewHolder.goodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addGood(position);
            }
        });

        viewHolder.goodNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addGood(position);
            }
        });
        return convertView;
    }



    /**
     * Caches one row's child views and its nested CommentAdapter; it is stored in the row's tag so
     * recycled rows avoid repeated findViewById calls.
     */
    public static class ViewHolder{
        public ImageView avatar;
        public TextView name;
        public TextView time;
        public TextView deleteBtn;
        public JustifiedTextView content;
        public NineGridView gallery;
        public ImageView replyBtn;
        public ImageView goodBtn;
        public TextView goodNum;
        public TextView showFullContent;
        public View subCommentView;
        public CommentAdapter commentAdapter;
        public CommentListView commentList;
        public ImageView showSubComment;
    }




    /**
     * Appends in the given order; the caller must call notifyDataSetChanged afterwards.
     */
    public void addItemLast(List<ReplyListEntity> datas) {
        mInfos.addAll(datas);
    }

    /**
     * Each item is pushed to the front in turn, so the batch ends up reversed. For example, [a, b,
     * c] added over [x] gives c, b, a, x.
     */
    public void addItemTop(List<ReplyListEntity> datas) {
        for (ReplyListEntity tmpInfo : datas) {
            mInfos.addFirst(tmpInfo);
        }
    }

    /**
     * Appends the sub-reply to every reply whose rid equals id; nothing changes when none match,
     * and no redraw is triggered.
     */
    public void addSubComment(String id, SubReplyEntity subReplyEntity){
        for(int i = 0; i < mInfos.size(); i++){
            if(mInfos.get(i).getRid().equals(id)){
                mInfos.get(i).getSubReplyEntityList().add(subReplyEntity);
            }
        }
    }

    /**
     * Looks only inside replies whose rid equals parentId and removes their sub-replies whose rid
     * equals id; the caller refreshes the view.
     */
    public void deleteSubComment(String parentId, String id){
        for(int i = 0; i < mInfos.size(); i++){
            if(mInfos.get(i).getRid().equals(parentId)){
                List<SubReplyEntity> subReplyEntities = mInfos.get(i).getSubReplyEntityList();
                for(int j = 0; j < subReplyEntities.size(); j++){
                    if(subReplyEntities.get(j).getRid().equals(id)){
                        mInfos.get(i).getSubReplyEntityList().remove(j);
                    }
                }
            }
        }
    }

    /**
     * Removes replies whose rid equals id; positions after a removed item shift down by one, and
     * so do their item ids.
     */
    public void deleteDataById(String id){
        for(int i = 0; i < mInfos.size(); i++){
            if(mInfos.get(i).getRid().equals(id)){
                mInfos.remove(i);
            }
        }
    }

    /**
     * Returns the raw millisecond timestamp of the last item, not the seconds value used for
     * display, or 0 when the list is empty.
     */
    public long getLastTime() {
        long lastTime = 0;

        if (mInfos.size() > 0) {
            lastTime = mInfos.get(mInfos.size() - 1).getTimeStamp();
        }

        return lastTime;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter the adapter's data
     * directly.
     */
    public LinkedList<ReplyListEntity> getAllData() {
        return mInfos;
    }

    public void clear() {
        mInfos.clear();
    }





    /**
     * Receives the main-reply delete tap along with that row's position.
     */
    public interface OnDeleteBtnClickListener {
        void OnDeleteBtnClick(View view, int position);
    }

    public void setOnDeleteBtnClickListener(OnDeleteBtnClickListener listener) {
        onDeleteBtnClickListener = listener;
    }

    /**
     * Receives the id of the reply being answered and the user being addressed, for both main
     * replies and sub-replies.
     */
    public interface OnReplyOtherClickListener {
        void OnReplyOtherClick(String id, UserEntity user);
    }

    public void setOnReplyOtherClickListener(OnReplyOtherClickListener listener) {
        onReplyOtherClickListener = listener;
    }


    /**
     * Sends UNDO when the item is already liked and DO otherwise. Local state flips only in
     * onSuccess, so failure leaves it untouched. For example, a liked item with 5 likes sends UNDO
     * and, on success, becomes unliked with 4. Each callback posts to the UI thread before
     * touching dialogs, toasts or data. The index is captured when tapped and used again when the
     * response arrives.
     */
    private void addGood(final int positon){
        ReplyHelper.addGood(mContext, mInfos.get(positon).getRid(), "comment", ReplyListActivity.myUserEntity.getId(),
                mInfos.get(positon).getIsGooded() ? ReplyHelper.ADDGOOD_TYPE_UNDO : ReplyHelper.ADDGOOD_TYPE_DO, new IHttpRequestCallback() {
                    @Override
                    public void onStart() {
                        ((BaseActivity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity)mContext).showCommonProgressDialog();
                            }
                        });
                    }

                    @Override
                    public Object onPreSuccess(HttpResult response) {
                        return null;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        ((BaseActivity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Inverts the flag and moves the count by one to match, then
                                // notifyDataSetChanged rebinds the icon and the number.
                                if(mInfos.get(positon).getIsGooded()){
                                    mInfos.get(positon).setIsGooded(false);
                                    mInfos.get(positon).setGoodNum(mInfos.get(positon).getGoodNum() - 1);
                                }else{
                                    mInfos.get(positon).setIsGooded(true);
                                    mInfos.get(positon).setGoodNum(mInfos.get(positon).getGoodNum() + 1);
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }

                    // On failure the server message is shown as a toast, and the like state and
                    // count stay as they were.
                    @Override
                    public void onFailure(int statusCode, final String msg) {
                        ((BaseActivity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showToast(mContext, msg);
                            }
                        });
                    }

                    // The progress dialog opened in onStart is dismissed here.
                    @Override
                    public void onFinish() {
                        ((BaseActivity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity)mContext).dismissCommonProgressDialog();
                            }
                        });
                    }
                });
    }





}
