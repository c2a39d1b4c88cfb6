/*
 * Forwards chat messages and builds the long-press menu for a message. onItemLongClick offers
 * copy, delete, recall and forward, and forward opens ContactChooseActivity carrying the message.
 * showShareDialog previews a message for a chosen target in ShareDialog. On confirm,
 * handleShareMessage sends the original content and records link shares with the server, and any
 * note typed in the dialog then goes out as a separate text message. sendMessage's flag decides
 * whether a successful send shows a toast and closes the current screen and the contact-choosing
 * screen.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.ClipboardManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.dialog.ShareDialog;
import com.pelrano.ciq.sdk.im.message.GroupCardMessage;
import com.pelrano.ciq.sdk.im.message.TxtAndImageMessage;
import com.pelrano.ciq.sdk.im.message.TxtAndImageNativeMessage;
import com.pelrano.ciq.sdk.im.util.RongGenerate;
import com.pelrano.ciq.ui.friend.ContactChooseActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.webapi.ShareApi;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class IMHelper {

	/** 消息转发 **/
	public static void openSharePage(Context context, MessageContent messageContent) {
		// The content travels as a Parcelable extra under "message", with the "share" flag set to
		// true.
		Intent intent = new Intent(context, ContactChooseActivity.class);
		intent.putExtra("share", true);
		intent.putExtra("message", messageContent);
		context.startActivity(intent);
	}

	/** 消息转发弹框 **/
	public static void showShareDialog(final Context context, final Conversation.ConversationType conversationType, final MessageContent messageContent, final String toUid, String name, String avatar) {
		String confirm = context.getString(R.string.send);
		String cancel = context.getString(R.string.confirm_cancel);
		String info = "";
		String image = "";
		// Images preview by thumbnail address and leave info empty. Other types get a bracketed
		// type label plus a title; for example, a location becomes the bracketed location label
		// followed by its POI. Types not listed leave both fields empty.
		if (messageContent instanceof ImageMessage) {
			image = ((ImageMessage) messageContent).getThumUri().toString();
		} else {
			if (messageContent instanceof TextMessage) {
				info = ((TextMessage) messageContent).getContent();
			} else if (messageContent instanceof TxtAndImageMessage) {
				info = "[" + context.getString(R.string.im_message_type_link) + "]" + ((TxtAndImageMessage) messageContent).getTitle();
			} else if (messageContent instanceof TxtAndImageNativeMessage) {
				info = "[" + context.getString(R.string.im_message_type_link) + "]" + ((TxtAndImageNativeMessage) messageContent).getTitle();
			} else if (messageContent instanceof GroupCardMessage) {
				info = "[" + context.getString(R.string.group_card) + "]" + ((GroupCardMessage) messageContent).getGroupName();
			} else if (messageContent instanceof LocationMessage) {
				info = "[" + context.getString(R.string.location) + "]" + ((LocationMessage) messageContent).getPoi();
			}
			if (messageContent instanceof FileMessage) {
				info = "[" + context.getString(R.string.im_message_type_file) + "]" + ((FileMessage) messageContent).getName();
			}
		}
		// Without an avatar, a default one is generated from the name and target id, so the dialog
		// always has an address to load.
		if(avatar == null || avatar.equals("")) {
			avatar = RongGenerate.generateDefaultAvatar(name, toUid);
		}
		ShareDialog shareDialog = new ShareDialog(context, name, avatar, info, image, confirm, cancel, new ShareDialog.ConfirmDialogCallBack() {

			@Override
			public void confirm(String edit) {
				// The forwarded content is sent first with the flag set, then the note with the
				// flag off, so only the forward's success shows the toast and closes screens.
				handleShareMessage(context, toUid, conversationType, messageContent);
				// edit arrives trimmed from ShareDialog, so a note made only of spaces sends
				// nothing.
				if (edit.length() > 0) {
					TextMessage message = TextMessage.obtain(edit);
					Message textMessage = Message.obtain(toUid, conversationType, message);
					sendMessage(context, textMessage, false);
				}
			}

			@Override
			public void cancel() {
			}
		});
		shareDialog.show();
	}

	private static void sendMessage(final Context context, final Message message, final boolean isActspecial) {
		RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {

			@Override
			public void onAttached(Message message) {  
			}

			@Override
			public void onSuccess(Message message) {
				// isActspecial marks the forwarded message: once it is sent, the calling Activity
				// and any live ContactChooseActivity instance are closed. context must be an
				// Activity for this cast.
				if (isActspecial) {
					PageUtil.DisplayToast(context.getResources().getString(R.string.sent));
					((Activity)context).finish();
					final Activity mActivity = ContactChooseActivity.instance;
					if (mActivity != null) {
						mActivity.finish();
					}
				}
			}

			@Override
			public void onError(Message message, RongIMClient.ErrorCode errorCode) {
				// Failures are only logged, and the screens stay open.
				LogUtil.d("share", "error is " + errorCode);
			}
		});
	}

	private static void handleShareMessage(Context context, String targetId, Conversation.ConversationType conversationType, MessageContent content) {
		Message message = Message.obtain(targetId, conversationType, content);
		sendMessage(context, message, true);
		// Recorded as soon as the send is started, not after it succeeds.
		recordShareToServer(context, content);
	}

	private static void recordShareToServer(Context context, MessageContent content) {
		// Only the two link types are reported: "web" with the URL, or "course" with an empty URL.
		// The encoded message bytes are saved as a string, and other content is sent but not
		// recorded.
		if (content instanceof TxtAndImageMessage) {
			TxtAndImageMessage mess = (TxtAndImageMessage) content;
			EventsStatisticsHelper.onForward(context, "web", mess.getTitle(), mess.getDesp(), mess.getImage(), mess.getUrl());
			ShareApi.saveShare(context, "web", new String(mess.encode()));
		} else if (content instanceof TxtAndImageNativeMessage) {
			TxtAndImageNativeMessage mess = (TxtAndImageNativeMessage) content;
			EventsStatisticsHelper.onForward(context, "course", mess.getTitle(), mess.getDesp(), mess.getImage(), "");
			ShareApi.saveShare(context, "course", new String(mess.encode()));
		}
	}
	//长按事件监听
	public static void onItemLongClick(final View v, final Message data) {

		final MessageContent msgContent = data.getContent();
		// Stays null when no name can be found; it becomes the menu heading.
		String title = null;
		// Public service conversations, compared by type name, take the name from the message's
		// user info, else from the cached public service profile for the target id.
		if (data.getConversationType().getName().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName())
				|| data.getConversationType().getName().equals(Conversation.ConversationType.PUBLIC_SERVICE.getName())) {

			if (msgContent.getUserInfo() != null)
				title = msgContent.getUserInfo().getName();
			else {
				Conversation.PublicServiceType publicServiceType = Conversation.PublicServiceType.setValue(data.getConversationType().getValue());
				PublicServiceProfile publicServiceProfile = RongUserInfoManager.getInstance().getPublicServiceProfile(publicServiceType, data.getTargetId());
				if (publicServiceProfile != null)
					title = publicServiceProfile.getName();
			}
		} else {

			if (data.getSenderUserId() != null) {
				UserInfo userInfo = msgContent.getUserInfo();
				// Embedded user info without a name falls back to the cached user info for the
				// sender.
				if (userInfo == null || userInfo.getName() == null)
					userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
				if (userInfo != null)
					title = userInfo.getName();
			}
		}

		long deltaTime = RongIM.getInstance().getDeltaTime();
		// The local clock corrected by the SDK's time delta, compared against the message's sent
		// time for the recall window.
		long normalTime = System.currentTimeMillis() - deltaTime;
		// Stays -1 if the interval resource is missing; recall also needs enableMessageRecall,
		// which is read first in the same try.
		int time = -1;
		boolean isSending = data.getSentStatus().equals(Message.SentStatus.SENDING);
		boolean isFailed = data.getSentStatus().equals(Message.SentStatus.FAILED);
		// Any status other than sending or failed counts as sent for recall.
		boolean isSend = !isSending && !isFailed;
		boolean enableMessageRecall = false;

		try {
			enableMessageRecall = MBApplication.getInstance().getResources().getBoolean(R.bool.rc_enable_message_recall);
			time = MBApplication.getInstance().getResources().getInteger(R.integer.rc_message_recall_interval);
		} catch (Resources.NotFoundException e) {
			RLog.e("TextMessageItemProvider", "rc_message_recall_interval not configure in rc_config.xml");
			e.printStackTrace();
		}

		final List<String> items = new ArrayList<String>();
		// Menu order is copy (text only), delete (always), forward, then recall.
		if (msgContent instanceof TextMessage)
			items.add(v.getContext().getResources().getString(R.string.rc_dialog_item_message_copy));
		items.add(v.getContext().getResources().getString(R.string.rc_dialog_item_message_delete));

		// Forward needs status exactly SENT and one of the listed content types.
		if (data.getSentStatus() == Message.SentStatus.SENT && (msgContent instanceof TextMessage
				|| msgContent instanceof ImageMessage
				|| msgContent instanceof TxtAndImageMessage
				|| msgContent instanceof TxtAndImageNativeMessage
				|| msgContent instanceof GroupCardMessage
				|| msgContent instanceof FileMessage
				|| msgContent instanceof LocationMessage)) {
			items.add(v.getContext().getResources().getString(R.string.forward));
		}

		if (isSend && enableMessageRecall) {
			// Recall is offered only for the current user's own message still inside the window;
			// for example, an interval of 120 allows up to 120000 ms since the sent time.
			if (normalTime - data.getSentTime() <= time * 1000 && data.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId()))
				items.add(v.getContext().getResources().getString(R.string.rc_dialog_item_message_recall));
		}

		String[] itemsStr = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			itemsStr[i] = items.get(i);
		}

		Context context = v.getContext();
		FragmentActivity activity = null;
		try {
			// Unwraps ContextWrapper layers down to a non-wrapper base; the last Activity met,
			// which is the innermost, is kept and cast to FragmentActivity for its fragment
			// manager.
			while (context instanceof ContextWrapper) {
				if (context instanceof Activity) {
					activity = (FragmentActivity) context;
				}
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (activity != null) {
				// Without an Activity no menu appears. Clicks are mapped back by comparing label
				// text, because item positions differ from message to message.
				ArraysDialogFragment.newInstance(title, itemsStr).
						setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
							@Override
							public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
								String selectedString = items.get(which);
								if (selectedString.equals(v.getContext().getResources().getString(R.string.rc_dialog_item_message_copy))) {

									ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
									// Copy is listed only for TextMessage, so this cast matches
									// the menu.
									clipboard.setText(((TextMessage) msgContent).getContent());
								} else if (selectedString.equals(v.getContext().getResources().getString(R.string.rc_dialog_item_message_delete))) {

									RongIM.getInstance().deleteMessages(new int[]{data.getMessageId()}, null);
								} else if (selectedString.equals(v.getContext().getResources().getString(R.string.rc_dialog_item_message_recall))) {

									// Recall and delete pass no callback, so their results are not
									// handled here.
									RongIM.getInstance().recallMessage(data, null);
								} else if (selectedString.equals(v.getContext().getResources().getString(R.string.forward))) {
									openSharePage(v.getContext(), msgContent);
								}
							}

						}).show(activity.getSupportFragmentManager());
			}
		} catch (Exception e) {
			// Any exception, including a ClassCastException from a context that is not a
			// FragmentActivity, is only printed, and no menu shows.
			e.printStackTrace();
		}
	}
}
