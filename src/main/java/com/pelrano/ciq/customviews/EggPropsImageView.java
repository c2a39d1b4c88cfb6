/*
 * Plays a short egg animation frame by frame and then lets the user rub the last frame away with a
 * finger. run() resets the counters and starts a Timer whose task, every 65 ms, advances eggIndex
 * and asks a Handler to invalidate the view on the thread that created the view. onDraw decodes
 * frame eggIndex - 1 into a mutable bitmap and passes it through HandWriting, which strokes from
 * the previous touch point with a fully transparent SRC_IN paint, clearing the pixels under the
 * stroke. Touch events supply the stroke points and count presses; once the animation has finished
 * and more than two presses were counted, the next draw calls stop() and hides the view.
 */
package com.pelrano.ciq.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelrano.ciq.R;

import java.util.Timer;
import java.util.TimerTask;

public class EggPropsImageView extends ImageView {

	/** The paint. */
	private Paint paint = null; // 画笔

	private Context mContext;

	/** 原图 */
	private Bitmap originalBitmap = null;

	/** 最终图 */
	private Bitmap new2Bitmap = null;
	private float clickX = 0.0f; // 点击的x坐标
	private float clickY = 0.0f;// 点击的y坐标
	private float startX = 0.0f; // 上一个点击的x坐标
	private float startY = 0.0f;// 上一个点击的y坐标
	/** 是否移动手指. 点就不画线 */
	private boolean isMove = true;
	/** 是否清除上一次的涂抹数据 */
	private boolean isClear = false;

	/** 画笔颜色 */
	private int color = 0x00000000;

	private float strokeWidth = 100.0f;

	// ############# 蛋TIMER动画 ##############

	/** 蛋动画播放完毕? */
	private volatile boolean isFinishAnim = false;

	/** 点击次数>2且动画播放完毕时隐藏 */
	private int eraseNum = 0;

	/** 蛋索引 */
	private volatile int eggIndex = 0;

	/** The egg resources. */
	private int[] eggAnimResources = new int[]{R.drawable.anim_egg_0,
			R.drawable.anim_egg_1, R.drawable.anim_egg_2,
			R.drawable.anim_egg_3, R.drawable.anim_egg_4,
			R.drawable.anim_egg_5, R.drawable.anim_egg_5,
			R.drawable.anim_egg_5, R.drawable.anim_egg_6,
			R.drawable.anim_egg_7, R.drawable.anim_egg_8,
			R.drawable.anim_egg_9, R.drawable.anim_egg_10,
			R.drawable.anim_egg_11, R.drawable.anim_egg_12,
			R.drawable.anim_egg_13, R.drawable.anim_egg_14,
			R.drawable.anim_egg_14, R.drawable.anim_egg_14};

	/** 蛋动画定时器(timer实体对象) */
	private Timer propsEggAnimTimer;

	/** 定时器触发时刷新界面 */
	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidate();
		}
	};

	public EggPropsImageView(Context context) {
		super(context);
		this.mContext = context;
	}

	public EggPropsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public EggPropsImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.mContext = context;
	}

	// ############# 蛋动画Timer ##############

	/**
	 * 初始化定时器,播放蛋动画
	 */
	private void initTimer() {

		if (propsEggAnimTimer != null) {
			propsEggAnimTimer.cancel();
		}

		// Each run() cancels the old Timer and makes a new one; the identity check in the task
		// makes a task still queued on an old timer do nothing.
		final Timer timer = new Timer();
		propsEggAnimTimer = timer;
		propsEggAnimTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Locks the view just as run() does, so a reset and a tick cannot interleave.
				synchronized (EggPropsImageView.this) {
				if (timer != propsEggAnimTimer) {
					return;
				}
				// The animation has 19 entries, so ticks raise eggIndex from 1 to 19 and the
				// twentieth tick, about 1.24 s after start, ends it; a resource repeated three
				// times holds that frame for three ticks.
				if (eggIndex >= eggAnimResources.length) {// 动画停止
					isFinishAnim = true;
					if (propsEggAnimTimer != null) {
						propsEggAnimTimer.cancel();
					}
				} else {
					eggIndex++;
					// The Timer thread must not touch the view, so the redraw is handed to
					// timerHandler.
					timerHandler.sendEmptyMessage(0);
				}
				}

			}
		}, 0, 65);
		/**
		 * 立刻执行，循环间隔,毫秒
		 */
	}

	/**
	 * Run.显示并播放蛋动画
	 */
	public void run() {
		setVisibility(View.VISIBLE);
		synchronized (this) {
			eggIndex = 0;
			eraseNum = 0;
			isFinishAnim = false;
			isClear = false;
			initTimer();
		}
		
	}

	/**
	 * Stop.
	 */
	public void stop() {
		if (propsEggAnimTimer != null) {
			propsEggAnimTimer.cancel();
		}
		isClear = true;
		invalidate();
		setVisibility(View.GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// ########## 蛋动画TIMER ###########
		if (eggIndex > 0) {
			// While the animation runs, every redraw reloads the current frame and discards any
			// strokes; after it ends the same bitmap is kept, so strokes accumulate.
			if (!isFinishAnim) {
				// 新生图像替代原图前，释放原图
				if (originalBitmap != null) {
					originalBitmap.recycle();
					originalBitmap = null;
				}
				originalBitmap = Bitmap.createBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								eggAnimResources[eggIndex - 1]));
				// HandWriting wraps this bitmap in a Canvas, which needs a mutable bitmap, hence
				// the ARGB_8888 mutable copy.
				originalBitmap = originalBitmap.copy(
						Bitmap.Config.ARGB_8888, true);
			}

			// eraseNum counts taps: each ACTION_DOWN adds one, however often the view redraws.
			if (isFinishAnim && eraseNum > 2) {
				stop();
			} else {
				// 涂鸦或清除
				canvas.drawBitmap(HandWriting(originalBitmap), 0, 0,
						null);
			}

		}
	}

	/** 涂鸦或清除. */
	public Bitmap HandWriting(Bitmap originalBitmap) {

		// ### 画笔
		Canvas canvas = null;
		if (isClear) {
			canvas = new Canvas(new2Bitmap);
		} else {
			canvas = new Canvas(originalBitmap);
		}
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// With alpha 0 and SRC_IN, the result alpha is source alpha times destination alpha, so
		// every pixel under the stroke becomes transparent.
		paint.setAlpha(0);
		paint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN));

		// ### 画线
		// 上一个点到当前点画线
		if (isMove) {
			// After ACTION_DOWN isMove is false, so no line is drawn and only the start point
			// moves to the press position; later moves draw connected segments from there.
			canvas.drawLine(startX, startY, clickX, clickY, paint);
		}
		startX = clickX;
		startY = clickY;
		if (isClear) {
			return new2Bitmap;
		} else {
			return originalBitmap;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 取得轨迹事件的X坐标
		clickX = event.getX();
		// 取得轨迹事件的Y坐标
		clickY = event.getY();

		// 按下 invalidate()
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 按下不产生涂鸦线，只计数
			isMove = false;
			eraseNum++;
			invalidate();
			// 移动
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 移动产生涂鸦线
			isMove = true;
			invalidate();

		} else {
			// Other actions, such as ACTION_UP, go to ImageView's default handling.
			return super.onTouchEvent(event);

		}
		return true;

	}

}
