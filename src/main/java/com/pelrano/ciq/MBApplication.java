/*
 * Sets up process-wide state for the app. The constructor registers PkUtil listeners that turn
 * kick and PK-request events into system broadcasts. onCreate stores the singleton and initializes
 * DomainHelper, activity tracking and the image loader. It then starts the third-party SDKs only
 * when ConfigUtil reports the agreement as accepted. Public static fields hold session state read
 * and written by other code, while getInstance and getAppFilesPath depend on the instance saved in
 * onCreate.
 */
package com.pelrano.ciq;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.helper.ReplyHelper;
import com.pelrano.ciq.sdk.im.SealAppContext;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.MyActivityManager;
import com.pelrano.ciq.utils.PkUtil;
import com.pelrano.ciq.utils.PomeloManager;
import com.pelrano.ciq.utils.fileDownload.CourseDownloadService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class MBApplication extends Application {
	private static final String sdcardDirName = "ciq3";// 程序在SDCARD中使用的目录名
	/**
	 * Set in onCreate, not in the constructor, so getInstance returns null and getAppFilesPath
	 * throws NullPointerException if called before that.
	 */
	private static MBApplication instance;

	public static int GLOBAL_LOGIN_STATUS = 0;
	public static boolean IS_RUNNING_FRONT = false; // 当前app是否运行在前台
	public static String USER_SESSION_ID = "";
	public static UserEntity currentUserEntity = null;
	public static boolean IF_GETTING_TOKEN = false;        //是否正在请求pomelo token

	public static boolean ifAutoLogOut = false; //因为登陆过期了自动注销，是为true

	//pomelo create#broadcastAction pkRequest
	public static String BROADCAST_ACTION_PK_ReceivePKRequest = "BROADCAST_ACTION_PK_ReceivePKRequest";
	//pomelo create#broadcastAction kick
	public static String BROADCAST_ACTION_PK_ReceiveKicked = "BROADCAST_ACTION_PK_ReceiveKicked";
	public static String BROADCAST_ACTION_PK_ReceiveChatMsg = "BROADCAST_ACTION_PK_ReceiveChatMsg";

	/**
	 * Runs before onCreate. The registered callbacks only use the application when an event fires,
	 * through MBApplication.this.sendBroadcast.
	 */
	public MBApplication() {
		//初始化pomelo会用到的时间戳
		PomeloManager.lastConnectTime = System.currentTimeMillis();
		PkUtil.initListen();

		PkUtil.onReceiveKicked(new PomeloManager.ReceiveKickedListener() {
			@Override
			public void OnReceived(String reason) {
				LogUtil.d("application","receive onReceiveKicked & sendBroadcast");
				Intent broadcastIntent = new Intent();
				// In this callback the reason extra is the fixed string pomelo, not the reason
				// argument passed in.
				broadcastIntent.putExtra("reason","pomelo");
				broadcastIntent.setAction(BROADCAST_ACTION_PK_ReceiveKicked);
				MBApplication.this.sendBroadcast(broadcastIntent);
			}
		});
		PkUtil.onReceivePKRequest(new PomeloManager.ReceivePKRequestListener() {
			@Override
			public void OnReceived(String fromUid,String fromName,String fromAvatar,
								   String toUid, int pkType,String pkId,
								   String categoryId,String categoryName,
								   long time) {
				LogUtil.d("application","receive pkRequest & sendBroadcast");
				// Each request field is copied to an extra under the same name, and receivers read
				// them back by those keys.
				Intent broadcastIntent = new Intent();
				broadcastIntent.putExtra("fromUid",fromUid);
				broadcastIntent.putExtra("fromName",fromName);
				broadcastIntent.putExtra("fromAvatar",fromAvatar);
				broadcastIntent.putExtra("toUid",toUid);
				broadcastIntent.putExtra("pkType",pkType);
				broadcastIntent.putExtra("pkId",pkId);
				broadcastIntent.putExtra("categoryId",categoryId);
				broadcastIntent.putExtra("categoryName",categoryName);
				broadcastIntent.putExtra("time",time);
				broadcastIntent.setAction(BROADCAST_ACTION_PK_ReceivePKRequest);
				MBApplication.this.sendBroadcast(broadcastIntent);
			}
		});

	}

	public static MBApplication getInstance() {
		return instance;
	}
	@Override
	public void onCreate(){

		super.onCreate();
		// Stored before the other setup steps, so code started from here can already call
		// getInstance.
		instance = this;
		DomainHelper.init(this);
		registerActivityLifecycleCallbacks(MyActivityManager.getInstance());

		// 初始化ImageLoader配置
		initImageLoader(this);
		// The SDKs start only once the user has agreed to the policy (PhoneLoginStep1Activity).
		if (new ConfigUtil(this).isCheckedAgreement()) {
			registerThirdPartySDK();
		}
	}

	public void registerThirdPartySDK() {
		ReplyHelper.initCyriRioConfig(this);
		SealAppContext.init(this);
	}

	public void startDownloadService(){
		this.startService(new Intent(MBApplication.this, CourseDownloadService.class));//开启下载服务
	}

	public void stopDownloadService(){
		this.stopService(new Intent(MBApplication.this, CourseDownloadService.class));//停止下载服务
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only a hint to the runtime; no app cache is cleared here.
		System.gc();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static String getAppFilesPath(){
		return instance.getFilesDir().getAbsolutePath();
	}

	/**
	 * 初始化ImageLoader
	 */
	public void initImageLoader(Context context) {
		// Images are cached on disk under AppFileHelper's picture cache path, with no size limit
		// and MD5-hashed file names. LIFO order loads the most recently requested images first.
		// Denying multiple sizes keeps one decoded size per image in memory.
		File cacheDir = new File(AppFileHelper.getPicCachePath(context));
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.build();
		// ImageLoader must be initialized before displayImage is used, so this runs from onCreate,
		// which precedes any activity.
		ImageLoader.getInstance().init(config);
	}
}
