/*
 * Routes navigation requests to screens. A module key string, with an optional Bundle of
 * arguments, is matched against the MBModule constant names in jumpToModule and sent to one of the
 * goTo* methods. Each goTo* method builds an Intent with the extras its target screen reads and
 * starts it. Menu entries come in through the MenuEntity overload, which either forwards the key
 * with a "from"/"TITLE" bundle or opens a web page directly. Several launchers also report a
 * statistics event alongside starting the screen. The announcement and scanner paths need an
 * Activity context, and the external-app path queries the package manager first.
 */
package com.mb.ciq.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrano.ciq.R;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.entities.user.MenuEntity;
import com.mb.ciq.dialog.LoadingDialog;
import com.mb.ciq.dialog.MyAlertDialog;
import com.mb.ciq.entities.BulletinDataEntity;
import com.mb.ciq.entities.CourseSetEntity;
import com.mb.ciq.entities.TaskEntity;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.ui.BulletinActivity;
import com.mb.ciq.ui.WebViewActivity;
import com.mb.ciq.ui.achievement.AchievementActivity;
import com.mb.ciq.ui.advance.GateListActivity;
import com.mb.ciq.ui.advance.GateTopicActivity;
import com.mb.ciq.ui.course.CourseListActivity;
import com.mb.ciq.ui.course.CourseSetActivity;
import com.mb.ciq.ui.display.ScannerActivity;
import com.mb.ciq.ui.friend.FriendActivity;
import com.mb.ciq.ui.friend.FriendNewFriendActivity;
import com.mb.ciq.ui.pk.PkChooseKindsActivity;
import com.mb.ciq.ui.pk.PkPreStartActivity;
import com.mb.ciq.ui.settting.SettingActivity;
import com.mb.ciq.ui.task.TaskDetailActivity;
import com.mb.ciq.ui.task.TaskListActivity;
import com.mb.ciq.ui.user.MyCenterActivity;
import com.mb.ciq.ui.user.UserCenterActivity;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.List;

public class ModuleHelper {
	/**
	 * Keys are matched by name() against the incoming string, so renaming a constant changes the
	 * key string that opens a screen. Constants with no branch in jumpToModule, such as MALL and
	 * CERTIFICATE, end in the no_module toast.
	 */
	public enum MBModule {
		COURSE,
		COURSE_SET_DETAIL,
		TASK,
		TASK_DETAIL,
		QUIZ_MAP,
		QUIZ_MAP_DETAIL,
		NEW_FRIEND,
		CONVERSATION,
		PK,
		PK_PRE_START,
		RANK,
		MALL,
		MESSAGE,
		MESSAGE_DETAIL,
		ACTIVITY,
		DAILY_ATTENDANCE,
		PROFILE,
		USERCENTER,
		FRIEND,
		ACHIEVEMENT,
		HELP,
		FEEDBACK,
		SETTING,
		ANNOUNCEMENT,
		CERTIFICATE,
		SCANING,
		CLINK,
		WEB_PAGE
	};
	
	/**
	 * Passes a null Bundle, so this overload only suits keys whose branch never reads data, such
	 * as COURSE, TASK, QUIZ_MAP or SETTING.
	 */
	public static void jumpToModule(Context context, String moduleKey) {
		jumpToModule(context,moduleKey,null);
	}
	
	/**
	 * Type 1 is an in-app module addressed by its key; type 2 opens the entry's URL in the web
	 * view with the scroll bar enabled; any other type does nothing. The bundle marks the source
	 * as "Menu" and carries the menu name as TITLE, which branches such as HELP and RANK read.
	 */
	public static void jumpToModule(Context context, MenuEntity moduleInfo) {
		if (moduleInfo.getType() == 1) {
			Bundle data = new Bundle();
			data.putString("from", "Menu");
			data.putString("TITLE",moduleInfo.getName());
			jumpToModule(context, moduleInfo.getKey(), data);
		} else if (moduleInfo.getType() == 2) {
			goToWebActivity(context, moduleInfo.getUrl(), moduleInfo.getName(), true);
		}
	}
	
    /**
     * Compares moduleName with each MBModule name in turn using equals, so matching is
     * case-sensitive and moduleName must not be null. Branches that read from data need a non-null
     * Bundle; missing keys yield Bundle defaults (null strings, 0 numbers, false). A key that
     * matches no branch shows the no_module toast.
     */
    public static void jumpToModule(Context context, String moduleName, Bundle data) {
        LogUtil.d("JUMP_MODULE_KEY = " + moduleName);
        if (moduleName.equals(MBModule.COURSE.name())) {
        	goToCourseSetPage(context);
        } else if (moduleName.equals(MBModule.DAILY_ATTENDANCE.name())) {
        	String title = "";
        	// TITLE is optional here: a missing key leaves the title empty rather than null.
        	if(data.containsKey("TITLE")) title = data.getString("TITLE");
        	String url = AppPackageUrlHelper.getCommonHtmlPath(context,"signin");
        	goToWebActivity(context,url,title,false);
        } else if (moduleName.equals(MBModule.ANNOUNCEMENT.name())) {
        	// A missing AUTO_POPUP key reads as false, which makes an empty announcement result
        	// show the no_bulletin dialog.
        	boolean autoPopup = data.getBoolean("AUTO_POPUP");
        	goToBulletinPage(context,autoPopup);
        } else if (moduleName.equals(MBModule.COURSE_SET_DETAIL.name())) {
        	long id = data.getLong("id");
        	String title = data.getString("title");
        	String thumb = data.getString("thumb");
        	String categoryName = data.getString("categoryName");
        	String from = data.getString("from");
        	// zoneCourse is always false on this path, and an empty from becomes "other" inside
        	// goToCourseDetailPage.
        	goToCourseDetailPage(context,id,title,thumb,categoryName,false,from);
    	} else if (moduleName.equals(MBModule.TASK.name())) {
    		goToTaskListPage(context);
    	} else if (moduleName.equals(MBModule.TASK_DETAIL.name())) {
    		// A missing or wrong TaskEntity makes goToTaskDetailPage throw. The exception lands in
    		// this catch, which shows handle_data_failed instead of crashing.
    		try {
        		TaskEntity taskEntity = data.getParcelable("TaskEntity");
        		String from = data.getString("from");
        		goToTaskDetailPage(context,taskEntity,from);
			} catch (Exception e) {
				e.printStackTrace();
				PageUtil.DisplayToast(R.string.handle_data_failed);
			}
    	} else if (moduleName.equals(MBModule.QUIZ_MAP.name())) {
    		goToGateTopicPage(context);
		} else if (moduleName.equals(MBModule.QUIZ_MAP_DETAIL.name())) {
			try {
	    		int mapId = data.getInt("mapId");
	    		String title = data.getString("name");
	    		int topicId = data.getInt("topicId");
	    		String from = data.getString("from");
	    		// An empty or absent from is reported as "other" in the challenge-subject event.
	    		if(TextUtils.isEmpty(from)) from = "other";
	    		goToQuizMapDetailPage(context,title,mapId,topicId,from);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		PageUtil.DisplayToast(R.string.handle_data_failed);
	    	}
		} else if (moduleName.equals(MBModule.SCANING.name())) {
			// The scanner only opens when context is an Activity, because its result comes back
			// through onActivityResult with request code 33.
			goDecoderActivity(context);
		} else if (moduleName.equals(MBModule.RANK.name())) {
			String title = data.getString("TITLE");
			goToWebActivity(context,WebApi.WebUrl.getRankListUrl(), title, false);
		} else if (moduleName.equals(MBModule.PROFILE.name())) {
			String from = data.getString("from");
			goToMyCenterPage(context,from);
		} else if (moduleName.equals(MBModule.USERCENTER.name())) {
			try {
				int uid = data.getInt("userId");
				String realName = data.getString("realName");
				String from = data.getString("from");
				goToUserCenterPage(context,uid,realName, from);
			} catch (Exception e) {
				e.printStackTrace();
				PageUtil.DisplayToast(R.string.handle_data_failed);
			}
    	} else if (moduleName.equals(MBModule.ACHIEVEMENT.name())) {        
			goToAchievementPage(context);
		} else if (moduleName.equals(MBModule.HELP.name())) {
			String title = data.getString("TITLE");
			String url = AppPackageUrlHelper.getCommonHtmlPath(context,"help");
			goToWebActivity(context,url,title,false);
		} else if (moduleName.equals(MBModule.MESSAGE.name())) {
			String title = data.getString("TITLE");
			String url = AppPackageUrlHelper.getCommonHtmlPath(context,"message");
			goToWebActivity(context,url,title,false);
		} else if (moduleName.equals(MBModule.MESSAGE_DETAIL.name())) {
			String title = data.getString("TITLE");
			String url = data.getString("url");
			goToWebActivity(context,url,title,false);
		} else if (moduleName.equals(MBModule.FRIEND.name())) {
			// curTab falls back to 0 when the bundle lacks the key.
			goToFriendPage(context,data.containsKey("curTab")?data.getInt("curTab"):0);
    	} else if (moduleName.equals(MBModule.NEW_FRIEND.name())) {
    		goToNewFriendPage(context);
		} else if (moduleName.equals(MBModule.CONVERSATION.name())) {
			// nothing to open for conversations
		} else if (moduleName.equals(MBModule.PK.name())) {
			goToPkPage(context);
		} else if (moduleName.equals(MBModule.PK_PRE_START.name())) {
			try {
				// goToPkPreStartPage reads data directly, so a null bundle ends in this catch with
				// the handle_data_failed toast.
				goToPkPreStartPage(context,data);
			} catch (Exception e) {
				PageUtil.DisplayToast(R.string.handle_data_failed);
			}
		} else if (moduleName.equals(MBModule.SETTING.name())) {
			goToSettingPage(context);
		} else if (moduleName.equals(MBModule.CLINK.name())) {
			openClink(context);
		} else if (moduleName.equals(MBModule.FEEDBACK.name())) {
			String url = WebApi.System.getSuggest();
			String title = "";
			if(data.containsKey("TITLE")) title = data.getString("TITLE");
			// Feedback and activity pages open with the scroll bar enabled, unlike the help,
			// message, rank and sign-in pages.
			goToWebActivity(context,url,title,true);
		} else if (moduleName.equals(MBModule.ACTIVITY.name())) {
			String title = "";
			if(data.containsKey("TITLE")) title = data.getString("TITLE");
			goToWebActivity(context,WebApi.System.getActivityCenter(),title,true);
		} else if (moduleName.equals(MBModule.WEB_PAGE.name())) {
			try {
				String url = data.getString("url");
				String title = data.getString("title");
				String buttonName = data.getString("buttonName");
				String buttonClickHandle = data.getString("buttonClickHandle");
				// This branch reads a lowercase "title" key, unlike the "TITLE" key of the other
				// web branches. The optional button fields reach the Intent only when they are
				// non-null.
				goToWebActivity(context,url,title,buttonName,buttonClickHandle,true);
			} catch (Exception e) {
				PageUtil.DisplayToast(R.string.handle_data_failed);
			}
		} else {
			PageUtil.DisplayToast(R.string.no_module);
		}
    }

    /**
     * Copies the PK details from the bundle into the extras PkPreStartActivity reads, renaming the
     * sender keys (fromUserIcon to favatar, fromUserName to fname, fromUserId to fuid). onlineMode
     * defaults to 0 and pkFrom is fixed at -1 for this route.
     */
    public static void goToPkPreStartPage(Context context,Bundle data) {
    	Intent intent = new Intent(context,PkPreStartActivity.class);
		intent.putExtra("categoryId",data.getLong("categoryId"));
		intent.putExtra("categoryName",data.getString("categoryName"));
		intent.putExtra("pkId", data.getString("pkId"));
		intent.putExtra("onlineMode", data.getInt("onlineMode", 0));
		intent.putExtra("pkFrom", -1);
		intent.putExtra("favatar", data.getString("fromUserIcon"));
		intent.putExtra("fname", data.getString("fromUserName"));
		intent.putExtra("fuid", data.getString("fromUserId"));
		context.startActivity(intent);
    }

	public static void goToPkPage(Context context) {
		Intent intent = new Intent(context, PkChooseKindsActivity.class);
		context.startActivity(intent);
    }

    public static void goToNewFriendPage(Context context) {
    	Intent intent = new Intent(context,FriendNewFriendActivity.class);
		context.startActivity(intent);
    }

	public static void goToFriendPage(Context context, int curTab) {
		Intent intent = new Intent(context, FriendActivity.class);
		intent.putExtra("curTab",curTab);
		context.startActivity(intent);
	}

	public static void goToAchievementPage(Context context) {
		Intent intent = new Intent();
	    intent.setClass(context, AchievementActivity.class);
	    context.startActivity(intent);
	}

	/**
	 * The from argument is not put on the Intent; it is only used for the statistics event. There
	 * an empty value becomes "Other" and the uid is sent as a string, e.g. 42 becomes "42".
	 */
	public static void goToUserCenterPage(Context context, int uid, String realName, String from) {
		Intent intent = new Intent(context, UserCenterActivity.class);
		intent.putExtra("UID",uid);
		intent.putExtra("realName",realName);
		intent.putExtra("SCROLL_BAR_ENABLE",false);
		context.startActivity(intent);
		EventsStatisticsHelper.viewPersonalPage(context,TextUtils.isEmpty(from)?"Other":from,"Others",""+uid);
	}

	/**
	 * For the user's own page, an empty from is reported as "Menu", and the uid comes from
	 * UserHelper.getCurrentUid.
	 */
	public static void goToMyCenterPage(Context context,String from) {
		Intent intent = new Intent(context, MyCenterActivity.class);
		intent.putExtra("SCROLL_BAR_ENABLE",false);
		context.startActivity(intent);
		EventsStatisticsHelper.viewPersonalPage(context,TextUtils.isEmpty(from)?"Menu":from,"Mine",""+UserHelper.getCurrentUid(context));
	}

	/**
	 * The statistics event receives topicId and mapId as strings, e.g. topicId 5 and mapId 12
	 * become "5" and "12", together with the title and from.
	 */
	public static void goToQuizMapDetailPage(Context context,String title,int mapId,int topicId,String from) {
		Intent intent = new Intent(context,GateListActivity.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("MAP_ID", mapId);
		intent.putExtra("TOPIC_ID", topicId);
		context.startActivity(intent);
		
		EventsStatisticsHelper.selectChallengeSubject(context,""+topicId,""+mapId,title, from);
	}

	public static void goToGateTopicPage(Context context) {
		Intent intent = new Intent(context, GateTopicActivity.class);
		context.startActivity(intent);
	}

	public static void goToTaskListPage(Context context) {
		Intent intent = new Intent(context, TaskListActivity.class);
	    context.startActivity(intent);
	}

	/**
	 * Hands the video to an external player that handles video/mp4. setDataAndType keeps the
	 * parsed URI while forcing that MIME type, and the result returns to context under
	 * requestCode.
	 */
	public static void goToAppPlayer(Activity context,String videoUrl,int requestCode){
        Uri uri = Uri.parse(videoUrl);
        Intent it = new Intent(Intent.ACTION_VIEW,uri);
        it.setDataAndType(uri, "video/mp4");
        context.startActivityForResult(it,requestCode);
    }

	public static void goToTaskDetailPage(Context context,TaskEntity taskEntity, String from) {
		// The event is logged before the activity starts and dereferences taskEntity, so a null
		// entity throws here before any navigation.
		EventsStatisticsHelper.selectTaskEvent(context,""+taskEntity.getTaskId(),taskEntity.getTaskName(),from);
		
		Intent intent = new Intent(context, TaskDetailActivity.class);
	    intent.putExtra("TASK_ENTITY",taskEntity);
		context.startActivity(intent);
	}

	/**
	 * Builds a CourseSetEntity with only id, title, thumb and category set, then delegates. An
	 * empty from is normalised to "other".
	 */
	public static void goToCourseDetailPage(Context context,long id, String title,String thumb,String categoryName, boolean zoneCourse,String from) {
		CourseSetEntity courseSetEntity = new CourseSetEntity();
		courseSetEntity.setId(id);
		courseSetEntity.setTitle(title);
		courseSetEntity.setThumb(thumb);
		courseSetEntity.setCategory(categoryName);
		goToCourseDetailPage(context,courseSetEntity, zoneCourse,TextUtils.isEmpty(from)?"other":from);
	}
	
	/**
	 * The event uses the entity's id as a string together with its title and the same from value
	 * that is stored under FROM.
	 */
	public static void goToCourseDetailPage(Context context,CourseSetEntity courseSetEntity, boolean zoneCourse, String from) {
		Intent intent = new Intent(context, CourseListActivity.class);
		intent.putExtra("COURSE_SET_ENTITY",courseSetEntity);
		intent.putExtra("ZONE_COURSE",zoneCourse);
		intent.putExtra("FROM",from);
		context.startActivity(intent);
		
		EventsStatisticsHelper.selectCourseSuitEvent(context,""+courseSetEntity.getId(),courseSetEntity.getTitle(),from);
	}

	public static void goToSettingPage(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}

	public static void goToCourseSetPage(Context context) {
		Intent intent = new Intent(context, CourseSetActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Neither button extra is set on this path.
	 */
	public static void goToWebActivity(Context context,String url, String title, boolean scrollBarEnable) {
		goToWebActivity(context,url,title,null,null,scrollBarEnable);
	}

	/**
	 * URL and SCROLL_BAR_ENABLE are always put. TITLE and the two button extras are put only when
	 * non-null, so otherwise the web screen sees them as absent.
	 */
	public static void goToWebActivity(Context context,String url, String title, String buttonName, String buttonClickHandle, boolean scrollBarEnable){
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("URL",url);
		if(title!=null) intent.putExtra("TITLE",title);
		if(buttonClickHandle!=null) intent.putExtra("buttonClickHandle" ,buttonClickHandle);
		if(buttonName!=null) intent.putExtra("buttonName" ,buttonName);
		intent.putExtra("SCROLL_BAR_ENABLE",scrollBarEnable);
		context.startActivity(intent);
    }
	
	/**
	 * Defaults to the scroll bar enabled.
	 */
	public static void goToWebActivity(Context context,String url, String title) {
		goToWebActivity(context,url,title,true);
    }

	/**
	 * 跳转到公告页
	 * @param ifAutoPopup true：表示程序运行时，第一次启动弹出公告；
	 * 						false：表示从首页主动点击进入；如果没有公告，则给予相对应的提示
	 */
	public static void goToBulletinPage(final Context context, final boolean ifAutoPopup) {
		// Only an Activity context is handled, because the loading dialog needs one; with any
		// other context the call does nothing.
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			BulletinHelper.getBulletinFromNet(context,new HttpRequestCallback() {
				// Held by the callback so that onFinish can dismiss the dialog created in onStart.
				// It stays null when the activity was already finishing.
				LoadingDialog loadingDialog = null;

				@Override
				public void onStart() {
					super.onStart();
					if(!activity.isFinishing()) loadingDialog = BaseActivity.getProgressDialog(activity,null,true);
				}

				@Override
				public void onSuccess(Object entity) {
					// onSuccess receives whatever onPreSuccess returned, so a null from
					// handlerBulletinData means there is no announcement.
					BulletinDataEntity bulletinDataEntity = (BulletinDataEntity) entity;
					if (bulletinDataEntity != null) {
						Intent intent = new Intent(context,BulletinActivity.class);
						intent.putExtra("AUTO_POPUP",ifAutoPopup);
						context.startActivity(intent);
					} else {// 没有公告时，给予提示
						// The automatic popup stays silent when there is nothing to show; only a
						// user-initiated open shows the no_bulletin dialog.
						if(!ifAutoPopup) {
							String noBulletinString = context.getString(R.string.no_bulletin);
							MyAlertDialog confirmDialog = new MyAlertDialog(context,noBulletinString,
									new MyAlertDialog.MyAlertDialogCallBack() {
								@Override
								public void confirm() {

								}
							});
							// The dialog is shown only while the activity is not finishing.
							if (context instanceof Activity && !((Activity) context).isFinishing()) {
								confirmDialog.show();
							}
						}
					}
				}

				@Override
				public Object onPreSuccess(HttpResult result) {
					// The value returned here becomes the entity passed to onSuccess.
					return BulletinHelper.handlerBulletinData(context, result);
				}

				@Override
				public void onFailure(int status, String msg) {
					super.onFailure(status, msg);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Dismisses the loading dialog created in onStart, if one was created.
					if(loadingDialog!=null) loadingDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Launches a fixed external package and entry activity through goApp, which falls back to
	 * CLINK_URL when that package is not installed.
	 */
	public static void openClink(Context context) {
		String PACKAGE_NAME = "com.pelrano.mobile";
		String MainActivity = "com.mb.cl.WelcomeActivity";
		goApp(context,PACKAGE_NAME,MainActivity);
	}


	/**
	 * 判断是否有App
	 */
	public static boolean ifHasApp(Context context, String PACKAGE_NAME){
		// Scans every installed package and compares names case-insensitively. Returns false when
		// none matches, including when the list is empty.
		boolean result = false;
		PackageManager pckMan = context.getPackageManager();
		List<PackageInfo> pinfo = pckMan.getInstalledPackages(0);
		for(int i = 0;i < pinfo.size();i++){
			if(pinfo.get(i).packageName.equalsIgnoreCase(PACKAGE_NAME)){
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * When the package is installed, starts the named component in its own task. NEW_TASK is
	 * required because context may not be an Activity, and CLEAR_TOP with RESET_TASK_IF_NEEDED
	 * brings an existing instance to the front. Otherwise opens CLINK_URL with ACTION_VIEW.
	 */
	public static void goApp(Context context, String name, String MainActivity){
		if(ifHasApp(context, name)){
			Intent i = new Intent();
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ComponentName cn = new ComponentName(name, MainActivity);
			i.setComponent(cn);
			context.startActivity(i);
		}else{
			Uri uri = Uri.parse(WebApi.System.CLINK_URL);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		}
	}
	/**
	 * Request code 33 identifies the scanner result; a non-Activity context opens nothing.
	 */
	public static void goDecoderActivity(Context context){
		Intent it = new Intent(context, ScannerActivity.class);
		if(context instanceof Activity){
			((Activity)context).startActivityForResult(it, 33);
		}
	}
}
