/*
 * Binds chat messages into a RecyclerView. Every row holds two layouts: a left one for received
 * messages and a right one for the user's own, and the side is chosen by comparing the sender id
 * with the current user id. Within a side, the detail type picks a file card, a sized image or a
 * text bubble, with an optional time header above. Taps on files go through openFileEvent, which
 * sends pictures to the big-picture viewer and other files to ChatFilePreviewActivity. Taps on an
 * image open the viewer, and a tap on a received sender's avatar opens the user-center module.
 * Binding casts the row's context to Activity, so rows must be shown in an Activity.
 */
package com.pelrano.ciq.ui.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.bean.chat.ChatMessageBean;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.chat.ChatFilePreviewActivity;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.file.FileTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChatViewAdapter extends BaseRecyclerAdapter<ChatMessageBean> {

    /**
     * Values of the detail type. File and image each pick their own layout; any other value,
     * "text" included, is shown as plain text.
     */
    public static final String CHAT_TYPE_TEXT = "text";
    public static final String CHAT_TYPE_IMAGE = "image";
    public static final String CHAT_TYPE_FILE = "file";
    public ImageLoader imgLoader;

    public ChatViewAdapter(Context context) {
        super(context);
        imgLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatViewHolder(inflater.inflate(R.layout.activity_chat_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatViewHolder chatViewHolder = (ChatViewHolder) holder;

        // Final so that the click listeners created below can capture it; each listener reads the
        // bean's fields at tap time.
        final ChatMessageBean itemBean = mDatas.get(position);

        // showTime is worked out before the item reaches the adapter. When it is null or empty,
        // this row shows no time header.
        if (TextUtils.isEmpty(itemBean.getShowTime())) {
            chatViewHolder.dateView.setVisibility(View.GONE);
        } else {
            chatViewHolder.dateView.setVisibility(View.VISIBLE);
            chatViewHolder.dateView.setText(itemBean.getShowTime());
        }

        // A sender id equal to the current user id means the message is the user's own and uses
        // the right-hand layout.
        int curUid = UserHelper.getCurrentUid(holder.itemView.getContext());
        // Holders are recycled, so both sides, and then each side's three content views, are
        // hidden first. Each branch then shows only what this message needs.
        chatViewHolder.llLeftBgView.setVisibility(View.GONE);
        chatViewHolder.llRightBgView.setVisibility(View.GONE);

        //自己发送的消息
        if (curUid == itemBean.getUserId()) {
            chatViewHolder.llRightBgView.setVisibility(View.VISIBLE);
            chatViewHolder.llRightContentView.setVisibility(View.GONE);
            chatViewHolder.imgRightView.setVisibility(View.GONE);
            chatViewHolder.llRightFileView.setVisibility(View.GONE);

            imgLoader.displayImage(itemBean.getAvatar(), chatViewHolder.rightAvatarView,
                    ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar)
            );

            // getType() must not be null here, because equals is called on it.
            if (itemBean.getDetailBean().getType().equals(CHAT_TYPE_FILE)) {
                chatViewHolder.llRightFileView.setVisibility(View.VISIBLE);

                chatViewHolder.txtRightFileName.setText(itemBean.getDetailBean().getFileName());

                // Size must be a decimal byte-count string, which is parsed to long for
                // FileTool.formatFileSize. A null or empty size leaves the size text blank.
                String size = itemBean.getDetailBean().getSize();
                if (!TextUtils.isEmpty(size)) {
                    long fileSize = Long.parseLong(size);
                    chatViewHolder.txtRightFileSize.setText(FileTool.formatFileSize(fileSize));
                } else {
                    chatViewHolder.txtRightFileSize.setText("");
                }

                // The file-type icon is chosen from the suffix of the file name.
                int typeImgResId = FileTool.getFileTypeImageWithSuffix(itemBean.getDetailBean().getFileName());
                chatViewHolder.imgRightFileType.setImageResource(typeImgResId);

                chatViewHolder.llRightFileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFileEvent(holder.itemView.getContext(), itemBean.getDetailBean().getFileName(), itemBean.getDetailBean().getUrl(), itemBean.getDetailBean().getSize());
                    }
                });

            } else if (itemBean.getDetailBean().getType().equals(CHAT_TYPE_IMAGE)) {
                String strImgUrl = itemBean.getDetailBean().getUrl();
                // Appends -m.jpg to the display URL unless the URL already contains it, so
                // ".../a.png" becomes ".../a.png-m.jpg". The picture viewer opened on tap still
                // gets the unmodified URL.
                if (!TextUtils.isEmpty(strImgUrl) && !strImgUrl.contains("-m.jpg")) {
                    strImgUrl = strImgUrl + "-m.jpg";
                }
                chatViewHolder.imgRightView.setVisibility(View.VISIBLE);

                int imgWidth, imgHeight;
                String width = itemBean.getDetailBean().getWidth();
                String height = itemBean.getDetailBean().getHeight();
                // Resizing happens only when both dimensions are present; otherwise the view keeps
                // whatever layout params it already has. Both strings must parse as ints.
                if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                    imgWidth = Integer.parseInt(width);
                    imgHeight = Integer.parseInt(height);

                    int screenWidth = Utils.getScreenWidth((Activity) holder.itemView.getContext());
                    // A zero dimension hides the image, which also keeps a zero out of the divisor
                    // in the height formulas below.
                    if (imgWidth == 0 || imgHeight == 0) {
                        chatViewHolder.imgRightView.setVisibility(View.GONE);
                    } else {
                        chatViewHolder.imgRightView.setVisibility(View.VISIBLE);
                        // Landscape: the width is two fifths of the screen plus 50 px, and the
                        // height keeps the aspect ratio. On a 1080 px screen an 800x600 image gets
                        // 1080*2/5+50 = 482 wide and 600*482/800 = 361 high.
                        if (imgWidth > imgHeight) {//宽屏
                            int viewWidth = screenWidth * 2 / 5 + 50;
                            int playerHeight = imgHeight * viewWidth / imgWidth;
                            chatViewHolder.imgRightView.getLayoutParams().width = viewWidth;
                            chatViewHolder.imgRightView.getLayoutParams().height = playerHeight;
                            chatViewHolder.imgRightView.requestLayout();
                        } else {//窄屏或正方形
                            // Portrait or square: the width is a third of the screen, and the
                            // height keeps the ratio but is capped at half the screen. On 1080 px,
                            // 600x1200 gives 360 wide and 1200*360/600 = 720 high, capped to 540.
                            int viewWidth = screenWidth / 3;
                            int playerHeight = imgHeight * viewWidth / imgWidth;
                            if (playerHeight > screenWidth / 2) {
                                playerHeight = screenWidth / 2;
                            }
                            chatViewHolder.imgRightView.getLayoutParams().width = viewWidth;
                            chatViewHolder.imgRightView.getLayoutParams().height = playerHeight;
                            chatViewHolder.imgRightView.requestLayout();
                        }
                    }
                }

                ImageLoaderHelper.displayImage(strImgUrl, chatViewHolder.imgRightView, R.mipmap.image_normal);
                chatViewHolder.imgRightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModuleHelper.gotoBigPicActivity((Activity) holder.itemView.getContext(), itemBean.getDetailBean().getUrl());
                    }
                });
            } else {
                // The text bubble is the fallback for every type other than file and image.
                chatViewHolder.llRightContentView.setVisibility(View.VISIBLE);
                chatViewHolder.txtRightContentView.setText(itemBean.getDetailBean().getContent());
            }
        }
        //收到的消息
        else {
            // Received messages mirror the own-message branch using the left views. Only this side
            // makes the avatar tappable.
            chatViewHolder.llLeftBgView.setVisibility(View.VISIBLE);
            chatViewHolder.llLeftContentView.setVisibility(View.GONE);
            chatViewHolder.imgLeftView.setVisibility(View.GONE);
            chatViewHolder.llLeftFileView.setVisibility(View.GONE);

            imgLoader.displayImage(itemBean.getAvatar(), chatViewHolder.leftAvatarView,
                    ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar)
            );

            // Tapping the sender's avatar opens the USERCENTER module with the sender's id, the
            // sender's name and FROM set to CHAT.
            chatViewHolder.leftAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putInt("userId", itemBean.getUserId());
                    args.putString("realName", itemBean.getUsername());
                    args.putString("FROM", "CHAT");
                    ModuleHelper.jumpToModule((Activity) holder.itemView.getContext(), ModuleHelper.MBModule.USERCENTER.name(), args);
                }
            });
            // Same file handling as the right side: the size string must be numeric or empty, and
            // a tap goes through openFileEvent.
            if (itemBean.getDetailBean().getType().equals(CHAT_TYPE_FILE)) {
                chatViewHolder.llLeftFileView.setVisibility(View.VISIBLE);

                chatViewHolder.txtLeftFileName.setText(itemBean.getDetailBean().getFileName());
                String size = itemBean.getDetailBean().getSize();
                if (!TextUtils.isEmpty(size)) {
                    long fileSize = Long.parseLong(size);
                    chatViewHolder.txtLeftFileSize.setText(FileTool.formatFileSize(fileSize));
                } else {
                    chatViewHolder.txtLeftFileSize.setText("");
                }

                int typeImgResId = FileTool.getFileTypeImageWithSuffix(itemBean.getDetailBean().getFileName());
                chatViewHolder.imgLeftFileType.setImageResource(typeImgResId);

                chatViewHolder.llLeftFileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFileEvent(holder.itemView.getContext(), itemBean.getDetailBean().getFileName(), itemBean.getDetailBean().getUrl(), itemBean.getDetailBean().getSize());
                    }
                });
            } else if (itemBean.getDetailBean().getType().equals(CHAT_TYPE_IMAGE)) {
                String strImgUrl = itemBean.getDetailBean().getUrl();
                if (!TextUtils.isEmpty(strImgUrl) && !strImgUrl.contains("-m.jpg")) {
                    strImgUrl = strImgUrl + "-m.jpg";
                }
                chatViewHolder.imgLeftView.setVisibility(View.VISIBLE);

                // Same sizing rules and worked numbers as the right-side image branch, applied to
                // imgLeftView.
                int imgWidth, imgHeight;
                String width = itemBean.getDetailBean().getWidth();
                String height = itemBean.getDetailBean().getHeight();
                if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                    imgWidth = Integer.parseInt(width);
                    imgHeight = Integer.parseInt(height);

                    int screenWidth = Utils.getScreenWidth((Activity) holder.itemView.getContext());
                    if (imgWidth == 0 || imgHeight == 0) {
                        chatViewHolder.imgLeftView.setVisibility(View.GONE);
                    } else {
                        chatViewHolder.imgLeftView.setVisibility(View.VISIBLE);
                        if (imgWidth > imgHeight) {//宽屏
                            int viewWidth = screenWidth * 2 / 5 + 50;
                            int playerHeight = imgHeight * viewWidth / imgWidth;
                            chatViewHolder.imgLeftView.getLayoutParams().width = viewWidth;
                            chatViewHolder.imgLeftView.getLayoutParams().height = playerHeight;
                            chatViewHolder.imgLeftView.requestLayout();
                        } else {//窄屏或正方形
                            int viewWidth = screenWidth / 3;
                            int playerHeight = imgHeight * viewWidth / imgWidth;
                            if (playerHeight > screenWidth / 2) {
                                playerHeight = screenWidth / 2;
                            }
                            chatViewHolder.imgLeftView.getLayoutParams().width = viewWidth;
                            chatViewHolder.imgLeftView.getLayoutParams().height = playerHeight;
                            chatViewHolder.imgLeftView.requestLayout();
                        }
                    }
                }

                ImageLoaderHelper.displayImage(strImgUrl, chatViewHolder.imgLeftView, R.mipmap.image_normal);
                chatViewHolder.imgLeftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModuleHelper.gotoBigPicActivity((Activity) holder.itemView.getContext(), itemBean.getDetailBean().getUrl());
                    }
                });
            } else {
                chatViewHolder.llLeftContentView.setVisibility(View.VISIBLE);
                chatViewHolder.txtLeftContentView.setText(itemBean.getDetailBean().getContent());
            }
        }
    }

    /**
     * Routes a tapped file. A lower-cased suffix containing "jp" or "png" opens the picture viewer
     * with the URL, so "Photo.JPEG" goes there. Any other suffix starts ChatFilePreviewActivity
     * with the URL, name and size as FILE_URL, FILE_NAME and FILE_SIZE extras. The context must be
     * an Activity because of the casts.
     */
    public final void openFileEvent(Context context, String fileName, String fileUrl, String fileSize) {
        String strSuffix = FileTool.getFileSuffixWithPath(fileName).toLowerCase();
        if (strSuffix.contains("jp") || strSuffix.contains("png")) {
            ModuleHelper.gotoBigPicActivity((Activity) context, fileUrl);
        } else {
            Intent intent = new Intent((Activity) context, ChatFilePreviewActivity.class);
            intent.putExtra("FILE_URL", fileUrl);
            intent.putExtra("FILE_NAME", fileName);
            intent.putExtra("FILE_SIZE", fileSize);
            context.startActivity(intent);
        }

    }

    /**
     * Holds the views of both halves of the chat item layout; each bind shows one half and hides
     * the other.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView;

        public LinearLayout llLeftBgView;
        public ImageView leftAvatarView;
        //消息内容
        public LinearLayout llLeftContentView;
        public TextView txtLeftContentView;
        //消息图片
        public ShapeableImageView imgLeftView;
        //消息文件
        public LinearLayout llLeftFileView;
        public TextView txtLeftFileName;
        public TextView txtLeftFileSize;
        public ImageView imgLeftFileType;

        public LinearLayout llRightBgView;
        public ImageView rightAvatarView;
        //消息内容
        public LinearLayout llRightContentView;
        public TextView txtRightContentView;
        //消息图片
        public ShapeableImageView imgRightView;
        //消息文件
        public LinearLayout llRightFileView;
        public TextView txtRightFileName;
        public TextView txtRightFileSize;
        public ImageView imgRightFileType;

        public ChatViewHolder(View itemView) {
            super(itemView);
            findView();
        }

        private void findView() {
            dateView = itemView.findViewById(R.id.txt_time);
            llLeftBgView = itemView.findViewById(R.id.ll_left_bg);
            leftAvatarView = itemView.findViewById(R.id.img_avatar_left);
            llLeftContentView = itemView.findViewById(R.id.ll_left_content);
            txtLeftContentView = itemView.findViewById(R.id.txt_msg_left);
            imgLeftView = itemView.findViewById(R.id.img_left_view);
            llLeftFileView = itemView.findViewById(R.id.ll_left_file);
            txtLeftFileName = itemView.findViewById(R.id.txt_left_file_name);
            txtLeftFileSize = itemView.findViewById(R.id.txt_left_file_size);
            imgLeftFileType = itemView.findViewById(R.id.img_left_type);

            llRightBgView = itemView.findViewById(R.id.ll_right_bg);
            rightAvatarView = itemView.findViewById(R.id.img_avatar_right);
            llRightContentView = itemView.findViewById(R.id.ll_right_content);
            txtRightContentView = itemView.findViewById(R.id.txt_msg_right);
            imgRightView = itemView.findViewById(R.id.img_right_view);
            llRightFileView = itemView.findViewById(R.id.ll_right_file);
            txtRightFileName = itemView.findViewById(R.id.txt_right_file_name);
            txtRightFileSize = itemView.findViewById(R.id.txt_right_file_size);
            imgRightFileType = itemView.findViewById(R.id.img_right_type);
        }
    }
}
