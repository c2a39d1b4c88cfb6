/*
 * Renders a finished PK match's outcome from Intent extras. onCreate parses the scores and the
 * result status. It inflates one of four result sub-views into the header container and fills in
 * names, avatars, scores and rewards. For matches opened from the PK page, it also records
 * statistics and checks the PK-count achievements. The rematch flow uses a static flag, set when
 * the opponent re-invites, and two one-second Timers whose ticks are posted to main-thread
 * Handlers. The flow ends by opening PkPreStartActivity or by showing a timeout toast. onDestroy
 * cancels the timers, clears the flag and unregisters the re-invite listener.
 */
package com.pelrano.ciq.ui.pk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.bean.AchievementConditionEntity;
import com.pelrano.ciq.entities.PkHistoryEntity;
import com.pelrano.ciq.helper.AchievementHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.FriendsHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.PkUtil;
import com.pelrano.ciq.utils.PomeloManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PkResultActivity extends BaseActivity implements View.OnClickListener {

	private TextView headTitle = null;

	private ImageView headLeft = null;

	private RelativeLayout relativeLayout;
	private Button tryAgain;
	private ImageView leftAvatar; // 当前用户头像
	private ImageView rightAvatar; // 对手头像
	private TextView leftName; // 当前用户名称
	private TextView rightName; // 对手名称
	private TextView leftScore; // 当前用户分数
	private TextView rightScore; // 对手分数
	private TextView jingyan; // 经验
	private TextView jingbi; // 金币
	private TextView dengji; // 等级
	/**
	 * Shared by every instance because it is static. It is set when the opponent's re-invite
	 * reaches this user. It is cleared in onDestroy, on a received PK request, and when
	 * timeoutHandler navigates. goAgainPk and timeoutHandler branch on it.
	 */
	public static boolean flag_getData_fromPomelo = false;
	
	private boolean fromPkPage;
	private int isSponsor = 0;
	private int myScore = 0;
	private int pkScore = 0;
	private int onlineMode = 1;
	private PkHistoryEntity.STATUS resultStatus;
	/**
	 * True only when the result is WIN and the screen was opened from the PK page. setUserInfo and
	 * the achievement count read it, so it must be set before they run.
	 */
	private boolean pkWin; // 是否胜利
	
	private final int MSG_ACHIEVEMENT_DONE = 99; //成就判断完成
	
	private Timer timeoutTimer;
	/**
	 * Countdowns decremented on the Timer threads. Each tick posts the value before decrementing,
	 * so starts of 15 and 5 reach 0 on the 16th and 6th tick, about 15 s and 5 s after scheduling.
	 */
	private int timerNum15 = 15;
	private int timerNum5 = 5;
	private Timer delayTimer;
	private ImageView pk_result_word;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pk_result);
		fromPkPage = getIntent().getBooleanExtra("fromPkPage", true);
		onlineMode = getIntent().getIntExtra("onlineMode", 1);
		isSponsor = getIntent().getIntExtra("isSponsor", 0);
		// parseInt throws if the extra is absent (trim on null) or is not a number after trimming,
		// so both scores must arrive as numeric strings.
		myScore = Integer.parseInt(getIntent().getStringExtra("score").trim());
		pkScore = Integer.parseInt(getIntent().getStringExtra("opponentScore").trim());
		resultStatus = (PkHistoryEntity.STATUS) getIntent().getSerializableExtra("result");

		headTitle = (TextView) findViewById(R.id.title_top_bar);
		headTitle.setText(getResources().getString(R.string.pk_result));
		headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
		headLeft.setOnClickListener(this);

		// Must run before initView, because it assigns relativeLayout, which initView searches. It
		// also sets pkWin, which setUserInfo and checkAchievementIfDone read.
		setCurrentLayoutByResult();
		initView();

		setUserInfo();
		setLvinfo();

		checkAchievementIfDone();

		if (fromPkPage) {	
			// The id order follows isSponsor. When it is 1, the current user's uid goes first and
			// the opponent's second. Otherwise the opponent's uid goes first.
			EventsStatisticsHelper.completePk(PkResultActivity.this,
					isSponsor == 1 ? ""
							+ UserHelper.getCurrentUid(PkResultActivity.this) : ""
							+ getIntent().getLongExtra("rightUid", 0),
					isSponsor == 1 ? ""
							+ getIntent().getLongExtra("rightUid", 0) : ""
							+ UserHelper.getCurrentUid(PkResultActivity.this),
					"" + getIntent().getLongExtra("categoryId", 0), getIntent()
							.getStringExtra("categoryName"));
		}
		
		// The listener raises the flag only when the invite comes from this match's opponent and
		// is addressed to the current user. It ignores invites once the activity is finishing.
		// onDestroy passes null to unregister it.
		PkUtil.onReceiveInviteAgain(
				new PomeloManager.ReceiveInviteAgainListener() {

					@Override
					public void OnReceived(String fromUid, String toUid, String pkId) {
						if (!isFinishing()) {
							if (fromUid
									.equals("" + getIntent().getLongExtra("rightUid", 0))
									&& toUid.equals(""
											+ UserHelper.getCurrentUid(PkResultActivity.this))) {
								flag_getData_fromPomelo = true;
								LogUtil.i("PkResult", " Receive invite again info");
							}
						}
					}
				});
	}
	
	
	@Override
	public void onDestroy() {
		closeTimer();
		// Reset here because the flag is static and would otherwise carry into the next result
		// screen.
		flag_getData_fromPomelo = false;
		PkUtil.onReceiveInviteAgain(null);
		super.onDestroy();
	}
	

	private void initView() {
		// The player views are looked up inside relativeLayout, which already holds the inflated
		// result sub-view. The reward TextViews are found in the whole window.
		leftAvatar = (ImageView) relativeLayout.findViewById(R.id.leftAvatar);
		leftAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 跳转本人主页
				ModuleHelper.goToMyCenterPage(PkResultActivity.this, "PK");
			}
		});

		rightAvatar = (ImageView) relativeLayout.findViewById(R.id.rightAvatar);
		rightAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FriendsHelper.jumpToFriendHomePage(PkResultActivity.this,
						getIntent().getLongExtra("rightUid", 0),
						getIntent().getStringExtra("rightName"),
						getIntent().getStringExtra("rightAvatar"), "PK");
			}
		});

		leftName = (TextView) relativeLayout.findViewById(R.id.leftName);
		rightName = (TextView) relativeLayout.findViewById(R.id.rightName);
		leftScore = (TextView) relativeLayout.findViewById(R.id.leftValue);
		rightScore = (TextView) relativeLayout.findViewById(R.id.rightValue);

		jingyan = (TextView) findViewById(R.id.jingyan);
		jingbi = (TextView) findViewById(R.id.jingbi);
		dengji = (TextView) findViewById(R.id.dengji);
		pk_result_word = (ImageView) relativeLayout.findViewById(R.id.pk_result_word);
	}

	/**
	 * 获胜页面
	 */
	private void initWinView() {
		// Inflated with the container as parent but not attached, so it gets RelativeLayout params
		// before addView attaches it. Each init method rebinds tryAgain to its own sub-view's
		// button, and only one of them runs per onCreate.
		View winView = LayoutInflater.from(this).inflate(R.layout.pk_result_subview_win, relativeLayout, false);
		tryAgain = (Button) winView.findViewById(R.id.tryAgain);
		tryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 跳转再来一局
				goAgainPk();
			}
		});
		ImageView leftStar = (ImageView) winView.findViewById(R.id.pk_result_star_left);
		leftStar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_clockwise));
		ImageView middleStar = (ImageView) winView.findViewById(R.id.pk_result_star_middle);
		middleStar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_anticlockwise));
		ImageView rightStar = (ImageView) winView.findViewById(R.id.pk_result_star_right);
		rightStar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_anticlockwise));
		ImageView pk_result_bg = (ImageView) winView.findViewById(R.id.pk_result_bg);
		pk_result_bg.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_clockwise));
		relativeLayout.addView(winView);
	}
	

	/**
	 * 失败页面
	 */
	private void initLostView() {
		// Unlike the other outcomes, only the background is animated here.
		View lostView = LayoutInflater.from(this).inflate(R.layout.pk_result_subview_lost, relativeLayout, false);
		tryAgain = (Button) lostView.findViewById(R.id.tryAgain);
		tryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 跳转再来一局
				goAgainPk();
			}
		});
		ImageView pk_result_bg = (ImageView) lostView.findViewById(R.id.pk_result_bg);
		pk_result_bg.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_clockwise));
		relativeLayout.addView(lostView);
	}

	/**
	 * 等待页面
	 */
	private void initWaitingView() {
		View waitingView = LayoutInflater.from(this).inflate(R.layout.pk_result_subview_waiting, relativeLayout, false);
		tryAgain = (Button) waitingView.findViewById(R.id.tryAgain);
		// In the waiting state this button cancels the screen instead of starting a rematch.
		tryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 取消等待，关闭当前界面
				finish();
			}
		});
		ImageView leftStar = (ImageView) waitingView.findViewById(R.id.pk_result_star_left);
		leftStar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_clockwise));
		ImageView middleStar = (ImageView) waitingView.findViewById(R.id.pk_result_star_middle);
		middleStar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_anticlockwise));
		ImageView rightStar = (ImageView) waitingView.findViewById(R.id.pk_result_star_right);
		rightStar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_anticlockwise));
		ImageView pk_result_bg = (ImageView) waitingView.findViewById(R.id.pk_result_bg);
		pk_result_bg.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_clockwise));
		relativeLayout.addView(waitingView);
	}
	

	/**
	 * 平页面
	 */
	private void initPingView() {
		View pingView = LayoutInflater.from(this).inflate(R.layout.pk_result_subview_ping, relativeLayout, false);
		tryAgain = (Button) pingView.findViewById(R.id.tryAgain);
		tryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goAgainPk();
			}
		});
		ImageView leftStar = (ImageView) pingView.findViewById(R.id.pk_result_star_left);
		leftStar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_clockwise));
		ImageView middleStar = (ImageView) pingView.findViewById(R.id.pk_result_star_middle);
		middleStar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_anticlockwise));
		ImageView rightStar = (ImageView) pingView
				.findViewById(R.id.pk_result_star_right);
		rightStar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_anticlockwise));
		ImageView pk_result_bg = (ImageView) pingView.findViewById(R.id.pk_result_bg);
		pk_result_bg.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_clockwise));
		relativeLayout.addView(pingView);
	}


	/**
	 * 设置当前布局
	 */
	private void setCurrentLayoutByResult() {
		// A status outside the four handled values, or a missing extra (null), adds no sub-view
		// and leaves tryAgain unset.
		relativeLayout = (RelativeLayout) findViewById(R.id.headContent);
		if (resultStatus == PkHistoryEntity.STATUS.WAITING) {
			initWaitingView();
		} else if (resultStatus == PkHistoryEntity.STATUS.WIN) {
			initWinView();
			if (fromPkPage) {
				pkWin = true;
			}
		} else if (resultStatus == PkHistoryEntity.STATUS.PING) {
			initPingView();
		} else if (resultStatus == PkHistoryEntity.STATUS.LOST) {
			initLostView();
		}
	}

	/**
	 * 设置双方头像、名字和分数
	 */
	private void setUserInfo() {

		ImageLoader.getInstance().displayImage(
				getIntent().getStringExtra("leftAvatar"), leftAvatar,
				ImageLoadingConfig
						.generateDisplayImageOptions(R.mipmap.icon_default_avatar));

		ImageLoader.getInstance().displayImage(
				getIntent().getStringExtra("rightAvatar"), rightAvatar,
				ImageLoadingConfig
						.generateDisplayImageOptions(R.mipmap.icon_default_avatar));

		leftName.setText(getIntent().getStringExtra("leftName"));
		rightName.setText(getIntent().getStringExtra("rightName"));

		// The opponent's score is replaced by a left-the-match message only for a win with the
		// isTrap extra set. pkWin already includes the fromPkPage check.
		if (pkWin && getIntent().getBooleanExtra("isTrap", false)) {
			leftScore.setText(myScore
					+ getResources().getString(R.string.pk_result_fen));
			rightScore.setText("对方已离开");
		} else {
			leftScore.setText(myScore
					+ getResources().getString(R.string.pk_result_fen));
			rightScore.setText(pkScore
					+ getResources().getString(R.string.pk_result_fen));
		}
	}
	
	private void setLvinfo() {
		jingbi.setText("+" + getIntent().getStringExtra("golds"));
		dengji.setText(" " + getIntent().getStringExtra("level"));
		jingyan.setText("+" + getIntent().getStringExtra("exps"));
	}

	/**
	 * 跳转再来一局
	 */
	private void goAgainPk() {
		// The invite is sent first in every branch, and the branches then decide how to wait. A
		// sponsor that has received a re-invite shows a progress dialog and starts both timers, so
		// timeoutHandler opens PkPreStartActivity after about 5 s. A sponsor without one opens it
		// at once. An invitee opens it at the 5 s timeout if no re-invite has arrived. Otherwise
		// the invitee waits for a PK request or for the 15 s no-answer toast.
		PkUtil.inviteAgain(this, "" + getIntent().getLongExtra("rightUid", 0),
				"");

		if (isSponsor == 1 && flag_getData_fromPomelo) {
			LogUtil.i("PkResult", " goAgainPk 1");
			// 接收到邀请再次继续PK
			startDelayTimer();
			startTimeoutTimer();
		} else if (isSponsor == 1 && !flag_getData_fromPomelo) {
			LogUtil.i("PkResult", "  goAgainPk 2");
			gotoPkPreStart();
		} else if (isSponsor == 0) {
			LogUtil.i("PkResult", "  goAgainPk 3");
			// 被邀请方再次发起PK
			startTimeoutTimer();
			startDelayTimer();
		}

		EventsStatisticsHelper.pkButtonTaps(PkResultActivity.this, ""
				+ getIntent().getLongExtra("categoryId", 0), ""
				+ getIntent().getStringExtra("categoryName"), "PK Again");
	}

	
	private void gotoPkPreStart() {
		// Passes the opponent on as the friend to re-challenge, along with the category and pkId.
		// It finishes this screen so it does not stay on the back stack.
		Intent intent = new Intent(PkResultActivity.this,
				PkPreStartActivity.class);
		intent.putExtra("categoryId",
				getIntent().getLongExtra("categoryId", 0));
		intent.putExtra("categoryName",
				getIntent().getStringExtra("categoryName"));
		intent.putExtra("pkId", getIntent().getStringExtra("pkId"));
		intent.putExtra("pkFrom", PkPreStartActivity.pkfrom_againpk);
		intent.putExtra("favatar", getIntent().getStringExtra("rightAvatar"));
		intent.putExtra("fname", getIntent().getStringExtra("rightName"));
		intent.putExtra("fuid", ""
				+ getIntent().getLongExtra("rightUid", 0));
		startActivity(intent);
		finish();
	}

	
	@Override
	public void onClick(View v) {
		// Only the top-bar back button is routed here; the avatars and tryAgain have their own
		// listeners.
		switch (v.getId()) {

		case R.id.back_btn_top_bar:
			EventsStatisticsHelper.pkButtonTaps(PkResultActivity.this, ""
					+ getIntent().getLongExtra("categoryId", 0), ""
					+ getIntent().getStringExtra("categoryName"), "Return");
			finish();
			break;
		default:
			break;
		}
	}
	
	private void checkAchievementIfDone() {
		if (fromPkPage) {	
			loading(new Runnable() {
				@Override
				public void run() {
					// Counts this match into the user entity's totals before checking. For
					// example, pkNum 9 and pkWinNum 3 after a win give conditions of 10 and 4. A
					// non-win leaves the win count unchanged.
					UserEntity userEntity = UserHelper.getCurrentUserEntity(PkResultActivity.this);
					int totalPkTimes = userEntity.getPkNum() + 1;
					userEntity.setPkNum(totalPkTimes);
					int totalWinTimes = userEntity.getPkWinNum();
					if (pkWin) {
						totalWinTimes += 1;
						userEntity.setPkWinNum(totalWinTimes);
					}
					
					// 7: PK次数, 8: PK胜利次数
					AchievementConditionEntity achievementConditionEntity1 = new AchievementConditionEntity(
							7,
							totalPkTimes);
					AchievementConditionEntity achievementConditionEntity2 = new AchievementConditionEntity(
							8,
							totalWinTimes);
					ArrayList<UserAchievementEntity> achievementEntities = AchievementHelper
							.checkAchievementIfDoneByCondition(PkResultActivity.this,
									achievementConditionEntity1,
									achievementConditionEntity2);
					// Results are handed to handleMessage rather than shown here, so the dialog
					// opens from the activity's message handling.
					if (achievementEntities != null && achievementEntities.size() > 0) {
						sendMessage(MSG_ACHIEVEMENT_DONE, achievementEntities);
					}
				}
			});
		}
	}

	/**
	 * Timers are cancelled but not nulled. The start methods build a new Timer each time, since a
	 * cancelled Timer cannot be scheduled again.
	 */
	private void closeTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		if (delayTimer != null) {
			delayTimer.cancel();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ACHIEVEMENT_DONE:
			ArrayList<UserAchievementEntity> achievementEntities = (ArrayList<UserAchievementEntity>) msg.obj;
			AchievementHelper.saveAchievement(PkResultActivity.this, achievementEntities);
			// Every unlocked achievement is saved, but the dialog shows only the last one in the
			// list.
			AchievementHelper.showAchievementDialog(PkResultActivity.this, achievementEntities.get(achievementEntities.size() - 1).getAchievementDbEntity());

			break;
		// An incoming PK request ends the rematch wait: the timers stop, the static flag resets
		// and the progress dialog closes.
		case MSG_RECEIVE_PK_REQUEST:
			closeTimer();
			flag_getData_fromPomelo = false;
			dismissCommonProgressDialog();
			break;
		default:
			break;
		}
		// The base class still receives every message, including the two handled above.
		super.handleMessage(msg);
	}
	
	/**
	 * 启动延迟处理定时器
	 */
	private void startDelayTimer() {
		// Cancelling any previous run stops two timers from ticking at once.
		if (delayTimer != null) {
			delayTimer.cancel();
		}

		showCommonProgressDialog(false);

		timerNum15 = 15;
		delayTimer = new Timer();
		delayTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				// The Timer thread only posts the count, and delayHandler acts on it on the main
				// thread. A delay of 0 makes the first tick immediate.
				msg.what = timerNum15--;
				delayHandler.sendMessage(msg);
			}
		}, 0, 1 * 1000);
	}

	/**
	 * 启动超时处理定时器
	 */
	private void startTimeoutTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		timerNum5 = 5;
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = timerNum5--;
				timeoutHandler.sendMessage(msg);
			}
		}, 0, 1 * 1000);
	}

	/**
	 * Created as an activity field, so it binds to the looper of the thread constructing the
	 * activity, which is the main thread.
	 */
	Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Acts once the count reaches 0, about 15 s in. closeTimer also stops the timeout
			// timer, so no navigation follows the no-answer toast.
			if (msg.what <= 0) {
				closeTimer();

				LogUtil.i("PkResult", "  delayHandler");
				dismissCommonProgressDialog();
				PageUtil.DisplayToast("对方未应答");
			}
		}
	};

	Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Acts at 0, about 5 s in, for a sponsor or for an invitee whose opponent has not
			// re-invited. An invitee that did receive a re-invite keeps getting negative ticks
			// until delayHandler or a PK request closes the timers.
			if (msg.what <= 0 && (isSponsor == 1 || (isSponsor == 0 && !flag_getData_fromPomelo))) {
				LogUtil.i("PkResult", "  timeoutHandler");
				closeTimer();
				flag_getData_fromPomelo = false;
				dismissCommonProgressDialog();
				gotoPkPreStart();
			}
		}
	};
}
