/*
 * Backs a chat list of IMMessage rows exchanged with a hotline, keeping them in an in-memory
 * LinkedList and drawing each with one of four layouts chosen by message type (text or image) and
 * direction (received or sent). getView inflates or reuses a row, caches its child views in a
 * ViewHolder, decides whether a time header shows, binds the avatar and then hands off to
 * handleTextMessage or handleImageMessage. Binding a sent message whose status is not SENDING,
 * SUCCESS or FAIL starts its delivery. Images without a thumbnail go through sendPicInBackground,
 * which uploads the local file and then posts, while text and already uploaded images go straight
 * to postMsgByHttp. The upload and HTTP callbacks change the message's send status, then trigger a
 * rebind through notifyDataSetChanged or _updateSendedView so the row shows the matching progress
 * or failure indicator. The Context passed in must be an Activity, because several paths cast it
 * to one.
 */
package com.pelrano.ciq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.bean.IMMessage;
import com.pelrano.ciq.helper.MessageHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.helper.uploadpic.UploadPicCallBack;
import com.pelrano.ciq.helper.uploadpic.UploadPicHelper;
import com.pelrano.ciq.sdk.qiniu.GetPicUrlUtil;
import com.pelrano.ciq.sdk.qiniu.ImageInfo;
import com.pelrano.ciq.ui.display.ZoomImageShowActivity;
import com.pelrano.ciq.ui.friend.FriendChatContextMenu;
import com.pelrano.ciq.ui.hotline.HotLineSettingActivity;
import com.pelrano.ciq.utils.DateUtils;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.HotLineApi;
import com.lzy.imagepicker.bean.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyririo.widget.ReplyConfirmDialog;
import com.cyririo.widget.faceview.FaceConversionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * List index is display order with index 0 at the top; addItemTop and getOldestTimestamp both
 * treat index 0 as the oldest message.
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * These view type ids must stay within 0..3 because getViewTypeCount reports 4; each one pairs
     * a message type with a direction.
     */
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 3;
    private Context mContext;
    /**
     * Changed by the add, clear and delete methods, and in place by the send callbacks, which
     * rewrite status, id and time on the same IMMessage objects that the rows are bound to.
     */
    private LinkedList<IMMessage> mInfos;
    private ArrayList<Integer> loadingItemIds = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Avatar URL of the signed-in user, read once in the constructor and shown on every sent row.
     */
    private String myIcon;
    private ImageLoader imgLoader;
    /**
     * Avatar URL for received rows; it is copied into a holder only when a row is first created,
     * so it must be set before the list first renders.
     */
    private String hotLineIcon;
    /**
     * Overwritten by each successful upload and read back at once inside the same callback.
     */
    private ImageInfo thumbImageInfo;
    private boolean isHotLine;
    private boolean isWidget;

    /**
     * Caches the child views of one inflated row so a recycled row skips findViewById; image rows
     * leave content null and text rows leave pic null.
     */
    class ViewHolder {
        public TextView desp;
        public ImageView avatar;
        public TextView content;
        public TextView time;
        public TextView name;
        /**
         * Fixed when the row is created; it stays correct on reuse because rows of different
         * direction have different view types and are never recycled into each other.
         */
        public String avatarStr;
        public ProgressBar pb_sending;
        public ImageView pb_sendfail;
        public ImageView pic;
        IMMessage.DIRECT direct;
        public boolean isSYN = false;
    }

    /**
     * The current user's avatar is read only here, so a later avatar change is not seen by an
     * existing adapter.
     */
    public MessageAdapter(Context context) {
        this.mContext = context;
        imgLoader = ImageLoader.getInstance();
        mInfos = new LinkedList<>();
        inflater = LayoutInflater.from(mContext);
        myIcon = UserHelper.getCurrentUserEntity(mContext).getAvatar();
    }

    public void setHotLineIcon(String strHotLineIcon) {
        this.hotLineIcon = strHotLineIcon;
    }

    public void setWidget(boolean isW) {
        this.isWidget = isW;
    }

    public void setHotLine(boolean ifHot) {
        this.isHotLine = ifHot;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so this adapter offers no usable item ids.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage msg = mInfos.get(position);
        if (msg.getMSGType() == IMMessage.MSGTYPE.TXT) {
            return msg.getDirect() == IMMessage.DIRECT.RECEIVE ? MESSAGE_TYPE_RECV_TXT
                    : MESSAGE_TYPE_SENT_TXT;
        }
        if (msg.getMSGType() == IMMessage.MSGTYPE.IMAGE) {
            return msg.getDirect() == IMMessage.DIRECT.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE
                    : MESSAGE_TYPE_SENT_IMAGE;
        }
        // Other message types return -1, the value AdapterView treats as ITEM_VIEW_TYPE_IGNORE, so
        // those rows are not recycled; createViewByMessage gives them the text layouts.
        return -1;// invalid
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Inflates with a null parent, so the layout root's attributes are not resolved against the
     * ListView; unknown types fall back to the text layouts, matching the split in
     * getItemViewType.
     */
    private View createViewByMessage(IMMessage message, final int position) {
        View convertView = null;
        switch (message.getMSGType()) {
            case TXT:
                convertView = message.getDirect() == IMMessage.DIRECT.RECEIVE ? inflater
                        .inflate(R.layout.chatting_item_msg_text_left, null)
                        : inflater
                        .inflate(R.layout.chatting_item_msg_text_right, null);
                break;
            case IMAGE:
                convertView = message.getDirect() == IMMessage.DIRECT.RECEIVE ? inflater
                        .inflate(R.layout.chatting_item_msg_image_left, null)
                        : inflater
                        .inflate(R.layout.chatting_item_msg_image_right, null);
                break;
            default:
                convertView = message.getDirect() == IMMessage.DIRECT.RECEIVE ? inflater
                        .inflate(R.layout.chatting_item_msg_text_left, null)
                        : inflater
                        .inflate(R.layout.chatting_item_msg_text_right, null);
                break;
        }
        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        IMMessage message = (IMMessage) getItem(position);
        // A row is built only when there is nothing to recycle; the lookups below run once per
        // inflated row, and the holder then travels with the view through setTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createViewByMessage(message, position);
            // Image layouts are searched for pic instead of content, so holder.content stays null
            // on image rows; a lookup exception is swallowed and leaves the remaining fields null.
            if (message.getMSGType() != IMMessage.MSGTYPE.IMAGE) {
                try {
                    holder.avatar = (ImageView) convertView
                            .findViewById(R.id.avatar);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.content = (TextView) convertView
                            .findViewById(R.id.content);
                    holder.pb_sendfail = (ImageView) convertView
                            .findViewById(R.id.pb_sendfail);
                    holder.pb_sending = (ProgressBar) convertView
                            .findViewById(R.id.pb_sending);
                } catch (Exception ex) {
                }
            } else if (message.getMSGType() == IMMessage.MSGTYPE.IMAGE) {
                try {
                    holder.avatar = (ImageView) convertView
                            .findViewById(R.id.avatar);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.pic = (ImageView) convertView.findViewById(R.id.pic);
                    holder.pb_sendfail = (ImageView) convertView
                            .findViewById(R.id.pb_sendfail);
                    holder.pb_sending = (ProgressBar) convertView
                            .findViewById(R.id.pb_sending);
                } catch (Exception ex) {
                }
            }

            if (message.getDirect() == IMMessage.DIRECT.RECEIVE) {
                holder.avatarStr = hotLineIcon;
            } else {
                holder.avatarStr = myIcon;
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A received message whose ismiddle attribute is 1 is drawn as a notice. Its content
        // attribute goes into the time view, the other views are hidden, and the method returns
        // before avatar, listener and content binding. The attribute defaults to "0"; a
        // non-numeric value makes parseInt throw.
        if (message.getDirect() == IMMessage.DIRECT.RECEIVE) {
            int isMiddleNotice = Integer.parseInt(message.getAttribute(
                    "ismiddle", "0"));
            if (isMiddleNotice == 1) {
                String noticeMessage = message.getAttribute("content", "");
                holder.time.setText(noticeMessage);
                holder.time.setVisibility(View.VISIBLE);
                holder.avatar.setVisibility(View.GONE);
                holder.name.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                return convertView;
            } else {
                // Restores the views that a recycled notice row may have hidden; content is
                // null-checked because image rows have none.
                holder.time.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                if (holder.content != null) {
                    holder.content.setVisibility(View.VISIBLE);
                }
            }
        }
        // The first row always shows its date. Later rows show it only when
        // DateUtils.idEnoughShort rejects the gap from the previous message, so a run of close
        // messages shares one header.
        if (position == 0) {
            holder.time.setText(DateUtils.getFormatFriendlyDate(message
                    .getMsgTime()));
            holder.time.setVisibility(View.VISIBLE);
        } else {
            try {
                if (DateUtils.idEnoughShort(mInfos.get(position - 1)
                        .getMsgTime(), message.getMsgTime())) {
                    holder.time.setVisibility(View.GONE);
                } else {
                    holder.time.setText(DateUtils.getFormatFriendlyDate(message
                            .getMsgTime()));
                    holder.time.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                // When the comparison throws, the time view keeps the text and visibility left
                // over from the recycled row.
                ex.printStackTrace();
            }
        }
        // Sent rows show myIcon and received rows show hotLineIcon, with the default avatar as
        // placeholder.
        ImageLoader.getInstance().displayImage(holder.avatarStr,
                holder.avatar,
                ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        // The click reads mInfos at the position captured when this row was bound. Received rows
        // open the hotline settings with the sender's JID, and sent rows open the user's own page.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 进入相应详情页面
                IMMessage tmpMsg = mInfos.get(position);
                if (tmpMsg.getDirect() == IMMessage.DIRECT.RECEIVE) {
                    Intent mIntent = new Intent(mContext,
                            HotLineSettingActivity.class);
                    mIntent.putExtra("JID", tmpMsg.getFrom());
                    mContext.startActivity(mIntent);
                } else {
                    ModuleHelper.goToMyCenterPage(mContext, "");
                }
            }
        });
        // The name is hidden on every row, overriding the VISIBLE set for received messages above.
        holder.name.setVisibility(View.GONE);
        // Only TXT and IMAGE have content handlers; any other type shows just the avatar and time.
        switch (message.getMSGType()) {
            case TXT:
                handleTextMessage(message, holder, position);
                break;
            case IMAGE:
                handleImageMessage(message, holder, position);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * The Integer cast makes remove call remove(Object), which deletes the id value rather than
     * the element at index id; removing 5 from [3, 5] gives [3] instead of throwing for index 5.
     */
    private void setLoadingItem(int id, boolean ifAdd) {
        if (ifAdd) {
            loadingItemIds.add(id);
        } else {
            loadingItemIds.remove((Integer) id);
        }
    }

    /**
     * Scans the whole list and marks every message whose id equals msgId as SUCCESS, refreshing
     * once per match; each stored message needs a non-null id because equals is called on it.
     */
    public void setMessageSendingSuccsss(String msgId) {
        LogUtil.d("Broadcast", "send success " + msgId);
        for (int position = 0; position < mInfos.size(); position++) {
            if (mInfos.get(position).getMsgID().equals(msgId)) {
                LogUtil.d("Broadcast", "send success ");
                mInfos.get(position).setSendStatus(
                        IMMessage.SEND_STATUS.SUCCESS);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends in the given order. Like addItemTop and clearItems, it does not refresh the list, so
     * callers must call notifyDataSetChanged.
     */
    public void addItemLast(List<IMMessage> datas) {
        mInfos.addAll(datas);
    }

    /**
     * Each item is pushed to the front in turn, so the batch ends up reversed: adding [a, b, c] to
     * [d] gives [c, b, a, d]. Pass the batch newest first to keep the list oldest first.
     */
    public void addItemTop(List<IMMessage> datas) {
        for (IMMessage info : datas) {
            mInfos.addFirst(info);
        }
    }

    /**
     * LinkedList.remove drops the first element equal to the given message by equals, not by id,
     * and then the list refreshes.
     */
    public void deleteMsgByID(IMMessage message) {
        mInfos.remove(message);
        this.notifyDataSetChanged();
    }

    public void clearItems() {
        mInfos.clear();
    }

    /**
     * Returns the time of index 0, which is the oldest only while rows are kept oldest first; an
     * empty list gives 0.
     */
    public long getOldestTimestamp() {
        return mInfos.size() > 0 ? mInfos.get(0).getMsgTime() : 0L;
    }

    /**
     * Runs on every bind of a text row, so the listeners are replaced each time to point at the
     * message now bound.
     */
    private void handleTextMessage(final IMMessage message,
                                   final ViewHolder holder, final int position) {
        holder.content.setText(FaceConversionUtil.getInstace()
                .getExpressionString(mContext, message.getContent()));

        // The long press opens FriendChatContextMenu for result with request code 1, passing the
        // bound position and the TXT type ordinal; mContext is cast to Activity for
        // startActivityForResult.
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Intent mIntent = new Intent(mContext,
                        FriendChatContextMenu.class);
                if (message.getMSGType() == IMMessage.MSGTYPE.IMAGE) {
                    mIntent.putExtra("hasDelete", false);
                }
                mIntent.putExtra("position", position);
                mIntent.putExtra("type", IMMessage.MSGTYPE.TXT.ordinal());
                ((Activity) mContext).startActivityForResult(mIntent, 1);
                return true;
            }
        });
        // Only sent messages get status indicators and retry; received rows leave pb_sending and
        // pb_sendfail untouched.
        if (message.getDirect() == IMMessage.DIRECT.SEND) {
            holder.pb_sendfail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Confirming resets the status to NONE and refreshes; the rebind then falls
                    // into the default case of the switch below and sends again.
                    ReplyConfirmDialog dialog = new ReplyConfirmDialog(mContext,
                            null, "你确定要重发消息吗？",
                            new ReplyConfirmDialog.ConfirmDialogCallBack() {
                                @Override
                                public void confirm() {
                                    message.setSendStatus(IMMessage.SEND_STATUS.NONE);
                                    MessageAdapter.this.notifyDataSetChanged();
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                    dialog.show();
                }
            });
            // The default branch covers every status other than SENDING, SUCCESS and FAIL, and is
            // where sending starts. sendMsgInBackground sets SENDING first, so the next bind of
            // this message lands in the SENDING case instead of posting again.
            switch (message.getSendStatus()) {
                default:
                    // 发送消息
                    holder.pb_sending.setVisibility(View.VISIBLE);
                    holder.pb_sendfail.setVisibility(View.GONE);
                    sendMsgInBackground(message, holder);
                    break;
                case SENDING:// 发送中
                    holder.pb_sending.setVisibility(View.VISIBLE);
                    holder.pb_sendfail.setVisibility(View.GONE);
                    break;
                case SUCCESS:// 发送成功
                    holder.pb_sending.setVisibility(View.GONE);
                    holder.pb_sendfail.setVisibility(View.GONE);
                    break;
                case FAIL:// 发送失败
                    holder.pb_sending.setVisibility(View.GONE);
                    holder.pb_sendfail.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    /***
     * 展示图片
     *
     * @param message 消息
     */
    private void handleImageMessage(final IMMessage message,
                                    final ViewHolder holder, final int position) {
        // The message stored as the pic tag lets the asynchronous load below check that this row
        // still shows the same message.
        holder.pic.setTag(message);
        // This branch is taken for messages that are not received and either not SEND or carrying
        // a non-empty localpath. A sent message with no local path, like a received one, is drawn
        // from its uploaded thumbnail in the else branch.
        if (message.getDirect() != IMMessage.DIRECT.RECEIVE && (message.getDirect() != IMMessage.DIRECT.SEND || message.getAttribute("localpath", "").length() > 0)) {
            Log.v("chat send", "send image message success and msgid is "
                    + message.getMsgID());
            // When the local file exists, the view is sized from the file's bounds and the file is
            // shown. Otherwise the uploaded thumbnail and its stored size are used.
            if (new File(message.getAttribute("localpath", "")).exists()) {

                BitmapFactory.Options opts_img = new BitmapFactory.Options();
                // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so
                // sizing does not load the full image.
                opts_img.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(
                        message.getAttribute("localpath", ""), opts_img);
                // The longer side becomes 160 dp and the other side is scaled with integer
                // division. With dip2px(160) = 480, a 1200x800 image gets 480x320 and a 600x900
                // image gets 320x480.
                if (opts_img.outWidth > opts_img.outHeight) {// 长宽比大于1
                    // 宽为160，高为 imgheight*160/imgwidth
                    holder.pic.getLayoutParams().width = Utils.dip2px(mContext,
                            160);
                    holder.pic.getLayoutParams().height = opts_img.outHeight
                            * Utils.dip2px(mContext, 160) / opts_img.outWidth;
                    holder.pic.invalidate();
                } else {
                    // 高为160，宽为 imgwidth*160/imgheight
                    holder.pic.getLayoutParams().width = opts_img.outWidth
                            * Utils.dip2px(mContext, 160) / opts_img.outHeight;
                    holder.pic.getLayoutParams().height = Utils.dip2px(
                            mContext, 160);
                    holder.pic.invalidate();
                }
                imgLoader.displayImage(
                        "file://" + message.getAttribute("localpath", ""),
                        holder.pic,
                        ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_no_newspic));
            } else {
                imgLoader.displayImage(
                        message.getAttribute("thumb_url", ""),
                        holder.pic,
                        ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_no_newspic));
                // Missing sizes default to 1 by 1, which takes the else branch and yields a square
                // 160 dp box without dividing by zero.
                int thumb_w = Integer.parseInt(message.getAttribute(
                        "thumb_w", "1"));
                int thumb_h = Integer.parseInt(message.getAttribute(
                        "thumb_h", "1"));
                if (thumb_w > thumb_h) {// 长宽比大于1
                    // 宽为160，高为 imgheight*160/imgwidth
                    holder.pic.getLayoutParams().width = Utils.dip2px(mContext,
                            160);
                    holder.pic.getLayoutParams().height = thumb_h
                            * Utils.dip2px(mContext, 160) / thumb_w;
                    holder.pic.invalidate();
                } else {
                    // 高为160，宽为 imgwidth*160/imgheight
                    holder.pic.getLayoutParams().width = thumb_w
                            * Utils.dip2px(mContext, 160) / thumb_h;
                    holder.pic.getLayoutParams().height = Utils.dip2px(
                            mContext, 160);
                    holder.pic.invalidate();
                }
            }
            // Loads the local file again at a 160 dp target and, in the callback, resizes the view
            // from the decoded bitmap's actual dimensions; this call runs whether or not the file
            // exists.
            imgLoader.loadImage("file://" + message.getAttribute("localpath", ""), new ImageSize(Utils.dip2px(mContext, 160), Utils.dip2px(mContext, 160)), ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_no_newspic), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // The bitmap is applied only when the returned URI is this message's own local
                    // file and the row is still bound to this message.
                    if (holder.pic.getTag() == message
                            && imageUri.equals("file://" + message.getAttribute("localpath", ""))) {
                        int tmpw = loadedImage.getWidth();
                        int tmph = loadedImage.getHeight();
                        holder.pic.setImageBitmap(loadedImage);
                        if (tmpw > tmph) {// 长宽比大于1
                            // 宽为160，高为 imgheight*160/imgwidth
                            holder.pic.getLayoutParams().width = Utils.dip2px(
                                    mContext, 160);
                            holder.pic.getLayoutParams().height = tmph
                                    * Utils.dip2px(mContext, 160) / tmpw;
                            holder.pic.invalidate();
                        } else {
                            // 高为160，宽为 imgwidth*160/imgheight
                            holder.pic.getLayoutParams().width = tmpw
                                    * Utils.dip2px(mContext, 160) / tmph;
                            holder.pic.getLayoutParams().height = Utils.dip2px(
                                    mContext, 160);
                            holder.pic.invalidate();
                        }
                    }
                }
            });
        } else {
            // Received images use only the thumbnail URL and its stored size; localpath is not
            // read on this path.
            imgLoader.displayImage(
                    message.getAttribute("thumb_url", ""),
                    holder.pic,
                    ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_no_newspic));
            // The same 1 by 1 default applies, so a message without thumb_w and thumb_h is shown
            // as a 160 dp square.
            int thumb_w = Integer.parseInt(message.getAttribute("thumb_w",
                    "1"));
            int thumb_h = Integer.parseInt(message.getAttribute("thumb_h",
                    "1"));
            if (thumb_w > thumb_h) {// 长宽比大于1
                // 宽为160，高为 imgheight*160/imgwidth
                holder.pic.getLayoutParams().width = Utils.dip2px(mContext,
                        160);
                holder.pic.getLayoutParams().height = thumb_h
                        * Utils.dip2px(mContext, 160) / thumb_w;
                holder.pic.invalidate();
            } else {
                // 高为160，宽为 imgwidth*160/imgheight
                holder.pic.getLayoutParams().width = thumb_w
                        * Utils.dip2px(mContext, 160) / thumb_h;
                holder.pic.getLayoutParams().height = Utils.dip2px(mContext,
                        160);
                holder.pic.invalidate();
            }
        }

        ((View) holder.pic.getParent())
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // A long press on the picture's parent opens the same context menu as text
                        // rows, but with hasDelete false and the IMAGE ordinal as type.
                        Intent mIntent = new Intent(mContext,
                                FriendChatContextMenu.class);
                        if (message.getMSGType() == IMMessage.MSGTYPE.IMAGE) {
                            mIntent.putExtra("hasDelete", false);
                        }
                        mIntent.putExtra("position", position);
                        mIntent.putExtra("type", IMMessage.MSGTYPE.IMAGE.ordinal());
                        ((Activity) mContext).startActivityForResult(mIntent, 1);
                        return true;
                    }
                });
        ((View) holder.pic.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The viewer receives a one-element list holding originurl, which stays empty
                // until an upload has stored it.
                ArrayList<String> imagelist = new ArrayList<String>();
                imagelist.add(message.getAttribute("originurl", ""));
                Intent imgManage = new Intent(mContext,
                        ZoomImageShowActivity.class);
                imgManage.putExtra("pic_array", imagelist);
                mContext.startActivity(imgManage);
            }
        });
        // Uses the same retry dialog and status switch as text rows, except that the default case
        // may upload first.
        if (message.getDirect() == IMMessage.DIRECT.SEND) {
            holder.pb_sendfail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    ReplyConfirmDialog dialog = new ReplyConfirmDialog(mContext,
                            null, "你确定要重发消息吗？",
                            new ReplyConfirmDialog.ConfirmDialogCallBack() {
                                @Override
                                public void confirm() {
                                    message.setSendStatus(IMMessage.SEND_STATUS.NONE);
                                    MessageAdapter.this.notifyDataSetChanged();
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                    dialog.show();
                }
            });
            switch (message.getSendStatus()) {
                default:
                    // 发送消息
                    holder.pb_sending.setVisibility(View.VISIBLE);
                    holder.pb_sendfail.setVisibility(View.GONE);
                    // When thumb_url is already set, the picture has been uploaded and no new
                    // upload starts here; the message is posted directly.
                    if (message.getAttribute("thumb_url", "").length() > 0) {// 已经上传过照片
                        sendMsgInBackground(message, holder);
                    } else {
                        // Without thumb_url the local file is uploaded first, and
                        // sendPicInBackground posts only after the upload succeeds.
                        sendPicInBackground(message, holder);
                    }
                    break;
                case SENDING:// 发送中
                    holder.pb_sending.setVisibility(View.VISIBLE);
                    holder.pb_sendfail.setVisibility(View.GONE);
                    break;
                case SUCCESS:// 发送成功
                    holder.pb_sending.setVisibility(View.GONE);
                    holder.pb_sendfail.setVisibility(View.GONE);
                    break;
                case FAIL:// 发送失败
                    holder.pb_sending.setVisibility(View.GONE);
                    holder.pb_sendfail.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Marks the message SENDING before the upload starts, so a rebind during the upload does not
     * start a second one; mContext must be an Activity for UploadPicHelper.
     */
    private void sendPicInBackground(final IMMessage message,
                                     final ViewHolder holder) {
        message.setSendStatus(IMMessage.SEND_STATUS.SENDING);

        UploadPicHelper uploadPicHelper = new UploadPicHelper((Activity) mContext,
                new UploadPicCallBack() {
                    @Override
                    public void updatePicSuccess(ArrayList<ImageInfo> imageInfos) {
                        // Only one image is uploaded below, so only the first result is read. Its
                        // thumbnail is picked for a 160 dp target, and its URLs and size are
                        // written to the message so later binds take the thumb_url path.
                        ImageInfo imageInfo = imageInfos.get(0);
                        thumbImageInfo = GetPicUrlUtil.getTargetImageInfo(
                                imageInfo, Utils.dip2px(mContext, 160));
                        message.setAttribute("thumb_url",
                                thumbImageInfo.getThumbUrl());
                        message.setAttribute("thumb_w", ""
                                + thumbImageInfo.getThumbWidth());
                        message.setAttribute("thumb_h", ""
                                + thumbImageInfo.getThumbHeight());
                        message.setAttribute("originurl", ""
                                + thumbImageInfo.getOriginUrl());
                        message.encodeExt();
                        message.setSendStatus(IMMessage.SEND_STATUS.SENDING);
                        // The post starts from the upload callback, and its own callbacks later
                        // set SUCCESS or FAIL.
                        MessageAdapter.this.postMsgByHttp(holder, message);
                    }

                    @Override
                    public void updatePicFailed(String msg) {
                        // A failed upload marks FAIL and shows the retry icon through
                        // _updateSendedView.
                        message.setSendStatus(IMMessage.SEND_STATUS.FAIL);
                        _updateSendedView(message, holder);
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void onStartUploadPic() {
                    }

                    @Override
                    public void onCompress() {
                    }

                    @Override
                    public void onUpload(int index, double percent) {
                    }
                });
        // The upload gets a single ImageItem whose path is the message's localpath.
        ImageItem imageItem = new ImageItem();
        imageItem.path = message.getAttribute("localpath", "");
        ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
        imageItems.add(imageItem);
        uploadPicHelper.uploadPic(UploadPicHelper.TYPE_COMMON, imageItems);
    }

    /**
     * Status is set to SENDING before posting, so rebinds during the request show progress and do
     * not post again.
     */
    private void sendMsgInBackground(final IMMessage message,
                                     final ViewHolder holder) {
        message.setSendStatus(IMMessage.SEND_STATUS.SENDING);
        // 到server端发送消息
        postMsgByHttp(holder, message);
    }

    /**
     * Applies the status to the holder's indicators on the UI thread, then refreshes the whole
     * list; FAIL is also written to storage through MessageHelper as the status ordinal.
     */
    private void _updateSendedView(final IMMessage message,
                                   final ViewHolder holder) {
        // new Handler() binds to the calling thread's Looper, so the caller's thread must have
        // one. The refresh is delivered there after the UI runnable sends message 1.
        Handler myhandlerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MessageAdapter.this.notifyDataSetChanged();
            }
        };
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only SENDING and FAIL change the indicators here; any other status is left for
                // the refresh to redraw.
                if (message.getSendStatus() == IMMessage.SEND_STATUS.SENDING) {
                    holder.pb_sending.setVisibility(View.VISIBLE);
                    holder.pb_sendfail.setVisibility(View.GONE);
                } else {
                    if (message.getSendStatus() == IMMessage.SEND_STATUS.FAIL) {
                        holder.pb_sending.setVisibility(View.GONE);
                        holder.pb_sendfail.setVisibility(View.VISIBLE);
                        MessageHelper.updateSendMessageStatus(mContext,
                                message.getMsgID(),
                                IMMessage.SEND_STATUS.FAIL.ordinal());
                    }
                }
                myhandlerHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * onSuccess casts its response to IMMessage and treats null as failure, which matches the
     * value onPreSuccess returns.
     */
    private void postMsgByHttp(final ViewHolder holder, final IMMessage message) {
        HotLineApi.postMsg(mContext, message, new IHttpRequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public IMMessage onPreSuccess(HttpResult result) {
                // The reply's Data must hold msgId and addTime, the latter as a numeric string; a
                // missing key or a parse error leaves retMsg null.
                IMMessage retMsg = null;
                try {
                    JSONObject content = result.Data;
                    String newMsgId = content.getString("msgId");
                    long newMsgTime = Long.parseLong(content
                            .getString("addTime"));
                    // The stored copy under the old local id is deleted before the id changes, and
                    // onSuccess inserts the message again under the server id, so storage keeps
                    // one record for it.
                    MessageHelper.deleteMessage(mContext, message.getMsgID());
                    message.setMsgID(newMsgId);
                    message.setMsgTime(newMsgTime);
                    retMsg = message;
                } catch (Exception e) {
                }
                return retMsg;
            }

            @Override
            public void onSuccess(Object response) {
                IMMessage tempMsg = (IMMessage) response;
                // A null result means the reply could not be read, so the message is marked FAIL.
                if (tempMsg == null) {
                    message.setSendStatus(IMMessage.SEND_STATUS.FAIL);
                    _updateSendedView(message, holder);
                    return;
                }
                message.setMsgID(tempMsg.getMsgID());
                message.setSendStatus(IMMessage.SEND_STATUS.SUCCESS);
                message.setMsgTime(tempMsg.getMsgTime());
                LogUtil.i("chatsend", "send message success and msgid is "
                        + message.getMsgID());
                MessageHelper.insertMessage(mContext, message);
                // 再做刷新
                MessageAdapter.this.notifyDataSetChanged();
                // After 30000 ms (30 s) the status is checked again; if it has moved away from
                // SUCCESS by then, it is set to FAIL and the row is updated. This Handler also
                // needs a Looper on the callback's thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (message.getSendStatus() != IMMessage.SEND_STATUS.SUCCESS) {
                            message.setSendStatus(IMMessage.SEND_STATUS.FAIL);
                            _updateSendedView(message, holder);
                        }
                    }
                }, 30000L);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Any failure reported by the request marks FAIL and shows the retry icon.
                message.setSendStatus(IMMessage.SEND_STATUS.FAIL);
                _updateSendedView(message, holder);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
