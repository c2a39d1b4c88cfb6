/*
 * An ImageView that overlays a square scan window, dims what lies outside it and lets the user pan
 * and pinch-zoom the image beneath it. The window's side is the view width minus twice the margin,
 * and it is centred vertically. initSize recomputes the window bounds from the current view size,
 * and every drawing, positioning and cropping path calls it first. A bitmap passed to
 * setImageBitmap is scaled into the shared matrix so that its shorter side fills the window, and
 * touch events then transform that same matrix. getClipBitmap redraws the view without the overlay
 * and crops out the window interior.
 */
package com.mb.ciq.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pelrano.ciq.R;

/**
 * 模拟扫描效果透视的view。
 */
public class ScanEffectView extends ImageView{
    // 扫描透视框的边距
    private int clipAreaMargin = 0;

    // 剪切区域的起点，即左上角的点
    private int xStart, yStart;

    // 剪切区域的终点，即右下角的点
    private int xEnd, yEnd;

    // 剪切区域总宽度
    private int clipAreaWidth;

    // 剪切区域总高度
    private int clipAreaHeight;

    // 最近一次设置的图片
    private Bitmap currentBitmap;

    // 是否绘制截取框以外的遮罩和四角
    private boolean drawOverlay = true;

    public ScanEffectView(Context context) {
        this(context, null);
    }

    public ScanEffectView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ScanEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads index 0 of the styleable as a pixel size for the margin, defaulting to 0 when it
        // is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScanEffectView, defStyle, 0);
        clipAreaMargin = a.getDimensionPixelSize(0, 0);
        a.recycle();

        // The view has no size yet, so every bound derived here is based on zero; later initSize
        // calls replace them.
        initSize();
    }

    public int getClipAreaMargin() {
        return clipAreaMargin;
    }

    /**
     * Nothing is invalidated or repositioned here; the new margin takes effect at the next
     * initSize, which runs on draw, setImageBitmap or getClipBitmap.
     */
    public void setClipAreaMargin(int clipAreaMargin) {
        this.clipAreaMargin = clipAreaMargin;
    }

    /**
     * Example: a 1080x1920 view with margin 60 gives x 60..1020 and y (1920-1080)/2+60 = 480 up to
     * 480+960 = 1440, so the window is 960x960 and centred vertically.
     */
    private void initSize(){
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        xStart = clipAreaMargin;
        xEnd = viewWidth - clipAreaMargin;

        yStart = (viewHeight - viewWidth) / 2 + clipAreaMargin;
        yEnd = yStart + (viewWidth - (clipAreaMargin * 2));

        clipAreaWidth = xEnd - xStart;
        clipAreaHeight = yEnd - yStart;
    }

    /**
     * 初始化页面中非截取区域的样式，比如中间截取的是透明区域，则其他区域显示为半透明状态；截取区域四角加粗显示造成扫描的感觉。
     *
     * @param canvas
     */
    private void initClipArea(Canvas canvas){
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // An alpha of 99 out of 255 lets the image show through the dimmed area outside the
        // window.
        paint.setAlpha(99);
        paint.setAntiAlias(true);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);

        // Recomputed on every draw because the view may have been resized since the last call.
        initSize();

        // 上方区域
        canvas.drawRect(0, 0, viewWidth, yStart, paint);

        // 下方区域
        canvas.drawRect(0, yEnd, viewWidth, viewHeight, paint);

        // 左侧区域
        if(clipAreaMargin > 0) {
            // With a zero margin the window spans the full width, so no side strips are needed.
            canvas.drawRect(0, yStart, xStart, yEnd, paint);
        }

        // 右侧区域
        if(clipAreaMargin > 0) {
            canvas.drawRect(xEnd, yStart, viewWidth, yEnd, paint);
        }

        // 画截取框
        canvas.drawLine(xStart, yStart, xEnd, yStart, linePaint);
        canvas.drawLine(xStart, yStart, xStart, yEnd, linePaint);
        canvas.drawLine(xEnd, yStart, xEnd, yEnd, linePaint);
        canvas.drawLine(xStart, yEnd, xEnd, yEnd, linePaint);


        // 画四个角
        int lineWidth = getResources().getDimensionPixelOffset(R.dimen.scan_line_width);
        // The corners reuse the frame paint only after the four frame lines are drawn, so the
        // frame keeps the default stroke width and only the corners use the dimension width.
        linePaint.setColor(getResources().getColor(R.color.scan_effect_color));
        linePaint.setStrokeWidth(lineWidth);
        int cornerLineSize = getResources().getDimensionPixelOffset(R.dimen.scan_line_length);

        // 左上角
        canvas.drawLine(xStart, yStart +lineWidth/2, xStart + cornerLineSize, yStart + lineWidth/2, linePaint);
        // Each corner stroke is shifted inward by half its width so the thick mark lies inside the
        // window edge. With a 6px width, for example, the top-left vertical arm runs at xStart+3.
        canvas.drawLine(xStart + lineWidth/2, yStart, xStart + lineWidth/2, yStart + cornerLineSize, linePaint);

        // 右上角
        canvas.drawLine(xEnd - cornerLineSize, yStart + lineWidth/2, xEnd, yStart +lineWidth/2, linePaint);
        canvas.drawLine(xEnd - lineWidth/2, yStart, xEnd - lineWidth/2, yStart + cornerLineSize, linePaint);

        // 左下角
        canvas.drawLine(xStart +lineWidth/2, yEnd - cornerLineSize, xStart + lineWidth/2, yEnd, linePaint);
        canvas.drawLine(xStart, yEnd - lineWidth/2, xStart + cornerLineSize, yEnd -lineWidth/2, linePaint);

        // 右下角
        canvas.drawLine(xEnd - lineWidth/2, yEnd - cornerLineSize, xEnd - lineWidth/2, yEnd, linePaint);
        canvas.drawLine(xEnd - cornerLineSize, yEnd - lineWidth/2, xEnd, yEnd - lineWidth/2, linePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawOverlay is false only while getClipBitmap renders, which keeps the dimming and frame
        // out of the cropped result.
        if (drawOverlay) {
            initClipArea(canvas);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Kept so that onSizeChanged can reposition the bitmap once the view has a real size.
        currentBitmap = bm;
        if (bm != null) {
            initBmpPosition(bm);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A bitmap set before the first layout was positioned against a zero-sized window.
        if (oldw == 0 && currentBitmap != null) {
            initBmpPosition(currentBitmap);
        }
    }

    /**
     * Scales the bitmap so its shorter side equals the window side. Example: 2000x3000 into a 960
     * window gives 0.48, which yields 960x1440. In a 1080x1920 view that image is moved down
     * (1920-1440)/2 = 240 and right by the margin 60, so it covers the whole window at 480..1440.
     */
    private void initBmpPosition(Bitmap modelMap){
        initSize();

        int drawableWidth = modelMap.getWidth();
        int drawableHeight = modelMap.getHeight();
        int borderlength = clipAreaWidth;
        float i;

        if (drawableWidth <= drawableHeight) {
            i = borderlength / (float) drawableWidth;
        }
        else{
            i = borderlength / (float) drawableHeight;
        }

        // setScale replaces the whole matrix, so any earlier pan or zoom is discarded.
        matrix.setScale(i, i);

        if (drawableWidth <= drawableHeight) {
            float i1 = (getHeight() - drawableHeight * i) / 2.0F;
            if (getWidth() <= getHeight()) {
                matrix.postTranslate(clipAreaMargin, i1);
            } else {
                matrix.postTranslate((getWidth() - borderlength) / 2.0F, i1);
            }
        }
        else {
            float i1 = (getWidth() - drawableWidth * i) / 2.0F;
            if (getWidth() <= getHeight()) {
                // (height - side)/2 equals (height - width)/2 + margin, which is yStart, so the
                // scaled image's top edge lines up with the window's top edge.
                matrix.postTranslate(i1, (getHeight() - borderlength) / 2.0F);
            } else {
                matrix.postTranslate(i1, clipAreaMargin);
            }
        }

        setImageMatrix(matrix);
    }

    /**
     * Renders the view without the overlay, then crops the window interior minus the 1px
     * frame. Returns null if rendering or cropping throws.
     */
    public Bitmap getClipBitmap(){
        // Full view size, so the window coordinates from initSize can be used directly as crop
        // offsets.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(bitmap);
            initSize();
            // The overlay is turned off only for this render; the finally block turns it back on
            // even if drawing throws.
            drawOverlay = false;
            draw(canvas);
            // The 1px inset on every side drops the frame line. For a window at (60,480) of size
            // 960, the crop starts at (61,481) and is 958x958.
            return bitmap == null ? null : Bitmap.createBitmap(bitmap, xStart + 1, yStart + 1, clipAreaWidth - 2, clipAreaHeight - 2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            drawOverlay = true;
            // The full-size render is recycled after the crop has been taken from it.
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
        return null;
    }

    // 图片的模式：什么都没做、拖动模式、和缩放模式
    static final int NONE = 0;
    /**
     * DRAG is set by the first finger going down, and ZOOM by a second finger that lands far
     * enough away from the first.
     */
    static final int DRAG = 1;
    static final int ZOOM = 2;

    /**
     * Shared by initBmpPosition and the touch handling, so a new bitmap resets any user pan and
     * zoom.
     */
    Matrix matrix = new Matrix();
    /**
     * A snapshot taken at the start of a gesture; each move rebuilds from it, so the offsets and
     * scales are relative to the gesture start and do not pile up.
     */
    Matrix savedMatrix = new Matrix();

    int mode = NONE;
    // 记录第一个触点的位置
    PointF start = new PointF();
    // 记录两个触点的中点位置
    PointF mid = new PointF();
    /**
     * The finger distance at the second pointer-down, used as the denominator of the zoom ratio.
     */
    float oldDist = 1f;

    /**
     * 图片拖动、放大功能。
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking out the pointer index lets pointer-down and pointer-up events be matched.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            /** 手指按下 */
            case MotionEvent.ACTION_DOWN:
                // 按下的时候记录备份Matrix
                savedMatrix.set(matrix);
                // 记录起始点
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            /** 手指离开 */
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger of a pinch ends the gesture; the remaining finger does not
                // drag until a new down.
                mode = NONE;
                break;
            /** 当多点触控的第二个点被按下时 */
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Distances of 10px or less are ignored, since fingers that close give an unstable
                // ratio.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            /** 手指抬起 */
            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;
            /** 移动中 */
            case MotionEvent.ACTION_MOVE:
                // 第一个手指按下
                if (mode == DRAG) {
                    // 复位，平移后只是给matrix设置新的值
                    matrix.set(savedMatrix);
                    // 更新当前位置。event.getX、event.getY是当前手指的位置，start.x、start.y是第一次按动的位置
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                // 第一、第二个手指都按下了
                else if (mode == ZOOM) {
                    // 计算当前的放大倍数
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // 当前两指距离与第二个手指按下时两指距离的比例值
                        float scale = newDist / oldDist;
                        // Example: fingers starting 200px apart and now 300px apart give 1.5,
                        // applied about the midpoint saved at pointer-down.
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
            default:
                break;
        }

        // The matrix is reapplied after every event, and returning true keeps the rest of the
        // gesture stream coming to this view.
        setImageMatrix(matrix);

        return true;
    }

    /**
     * 计算两点之间的距离
     *
     * @param event
     * @return
     */
    private float spacing(MotionEvent event) {
        // Uses pointers 0 and 1, and is only called on pointer-down or while zooming, when at
        // least two pointers are present.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两点连线的中点坐标
     *
     * @param point
     * @param event
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
