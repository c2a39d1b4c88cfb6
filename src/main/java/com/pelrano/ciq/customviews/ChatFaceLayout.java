/*
 * Builds a chat input bar that switches between the soft keyboard, a paged emoji panel and a
 * second "more" panel, and writes the chosen emoji into the message field. After inflation the
 * layout reads the shared emoji page lists from FaceConversionUtil. It wraps each page in a
 * seven-column GridView placed between two blank edge pages, adds one indicator dot per page and
 * attaches everything to the ViewPager. A tap on an emoji cell uses current to find the adapter of
 * the visible page, then either deletes text before the cursor or inserts the emoji as a span at
 * the cursor and notifies the OnCorpusSelectedListener. The show and reset methods always leave
 * each panel button and its keyboard twin with opposite visibility. Hiding the keyboard casts the
 * context to Activity, so the layout must be inflated with an Activity context.
 */
package com.pelrano.ciq.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrano.ciq.R;
import com.cyririo.widget.faceview.ChatFacesEntity;
import com.cyririo.widget.faceview.FaceAdapter;
import com.cyririo.widget.faceview.FaceConversionUtil;
import com.cyririo.widget.faceview.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the input field and the four panel buttons, and as the item
 * listener for every emoji grid.
 */
public class ChatFaceLayout extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    private EditText et_sendmessage;
    private LinearLayout layout_point;
    /**
     * Holds one indicator dot per entry of pageViews, in the same order, so a dot index equals a
     * pager position; the dots of the two blank edge pages stay GONE.
     */
    private ArrayList<ImageView> pointViews;
    /**
     * Index 0 and the last index hold blank views, and indexes 1 to n hold the grids for
     * emojis.get(0) to emojis.get(n-1).
     */
    private ArrayList<View> pageViews;
    private Button btn_face;
    private Button btn_face_keyboard;
    private Button btn_more;
    private Button btn_more_keyboard;
    private ViewPager faceViewPager;

    /**
     * Holds the emoji pages from the FaceConversionUtil singleton; each inner list becomes one
     * grid page.
     */
    private List<List<ChatFacesEntity>> emojis;
    /**
     * Kept in emoji-page order, so faceAdapters.get(i) backs pager position i + 1.
     */
    private List<FaceAdapter> faceAdapters;
    /**
     * Holds the index into faceAdapters of the visible page, kept as pager position minus one;
     * onItemClick reads it to resolve a tapped cell.
     */
    private int current = 0;
    private OnCorpusSelectedListener mListener;

    private Context context;
    private InputMethodManager manager;
    /**
     * These are the two panels the buttons toggle; hideAllBar sets both to GONE.
     */
    private View ll_face_container;
    private View ll_more_container;


    public ChatFaceLayout(Context context) {
        super(context);
        this.context=context;
    }

    public ChatFaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public ChatFaceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    public interface OnCorpusSelectedListener {

        void onCorpusSelected(ChatFacesEntity emoji);

        void onCorpusDeleted();
    }

    public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        emojis = FaceConversionUtil.getInstace().emojiLists;

        // If the singleton has no pages loaded yet, getFileText fills them using the context and
        // the list is read again.
        if(emojis.size()<=0){
            FaceConversionUtil.getInstace().getFileText(context);
            emojis = FaceConversionUtil.getInstace().emojiLists;
        }

        manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs only after inflation so that the findViewById lookups in Init_View can reach the
        // child views.
        onCreate();

    }

    /**
     * The order matters: Init_View finds the pager and the dot container, Init_viewPager fills
     * pageViews, Init_Point sizes the dots from pageViews, and Init_Data builds the adapter from
     * pageViews.
     */
    private void onCreate() {
        Init_View();
        Init_viewPager();
        Init_Point();
        Init_Data();
    }

    private void Init_View() {
        layout_point = (LinearLayout) findViewById(R.id.iv_image);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
        et_sendmessage.setOnClickListener(this);

        faceViewPager = (ViewPager) findViewById(R.id.faceViewPager);

        btn_face = (Button) findViewById(R.id.btn_face);
        btn_face.setOnClickListener(this);
        btn_face_keyboard = (Button) findViewById(R.id.btn_face_keyboard);
        btn_face_keyboard.setOnClickListener(this);

        btn_more = (Button) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);
        btn_more_keyboard = (Button) findViewById(R.id.btn_more_keyboard);
        btn_more_keyboard.setOnClickListener(this);

        ll_face_container = findViewById(R.id.ll_face_container);
        ll_more_container = findViewById(R.id.ll_more_container);

        // Focus, not click, drives the keyboard: gaining focus hides both panels and shows the
        // keyboard, and hideKeyboard clears focus so the next touch on the field fires this again.
        et_sendmessage.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyBoardAndHideAllbar();
                }
            }
        });
    }

    private void Init_viewPager() {
        pageViews = new ArrayList<View>();
        // 左侧添加空页
        View nullView1 = new View(context);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        // A blank page before the first emoji page gives a swipe past the start somewhere to land,
        // and onPageSelected then bounces back from it.
        pageViews.add(nullView1);

        // 中间添加表情页
        faceAdapters = new ArrayList<FaceAdapter>();
        // For example, three emoji pages give a pageViews size of five, with grids at positions 1
        // to 3.
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(context);
            FaceAdapter adapter = new FaceAdapter(context, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(this);
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        // 右侧添加空页面
        View nullView2 = new View(context);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    private void Init_Point() {
        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        // Adds a dot for the blank pages too, so dot indexes line up with pager positions.
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.mipmap.chatfaceview_d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            layout_point.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            // Position 1, the first emoji page, starts highlighted to match setCurrentItem(1) in
            // Init_Data.
            if (i == 1) {
                imageView.setBackgroundResource(R.mipmap.chatfaceview_d2);
            }
            pointViews.add(imageView);

        }
    }

    private void Init_Data() {
        faceViewPager.setAdapter(new ViewPagerAdapter(pageViews));

        // Starts on the first emoji page; the page listener is not attached yet, so current is set
        // to 0 by hand.
        faceViewPager.setCurrentItem(1);
        current = 0;
        faceViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager position 2 maps to faceAdapters index 1; an edge page gives -1 or n until
                // the bounce below moves the pager off it.
                current = position - 1;
                draw_Point(position);
                // Bounces only when at least one emoji page exists; with just the two blank pages
                // (size 2) the pager stays where it is.
                if ((position == pointViews.size() - 1 || position == 0) && pointViews.size() > 2) {
                    if (position == 0) {
                        faceViewPager.setCurrentItem(position + 1);
                        pointViews.get(1).setBackgroundResource(R.mipmap.chatfaceview_d2);
                    } else {
                        faceViewPager.setCurrentItem(position - 1);
                        // Here position - 1 is the last emoji page, so its dot is highlighted
                        // directly.
                        pointViews.get(position - 1).setBackgroundResource(R.mipmap.chatfaceview_d2);
                    }
                }
            }

        });
    }


    @Override
    public void onClick(View v) {
        // Clicks on et_sendmessage fall through to default, because its focus listener handles the
        // keyboard.
        switch (v.getId()) {
            case R.id.btn_face:
                showFaceBar();
                break;
            case R.id.btn_face_keyboard:
                showFaceKeybordBar();
                break;
            case R.id.btn_more:
                showMoreBar();
                break;
            case R.id.btn_more_keyboard:
                showMoreKeybordBar();
                break;
            default:
                break;
        }
    }

    //影藏表情和更多的区域，但按钮状态还是保持之前不变的
    public void hideAllBar() {
        ll_face_container.setVisibility(View.GONE);
        ll_more_container.setVisibility(View.GONE);
    }

    //显示软键盘，输入框获得焦点后会隐藏表情和更多区域
    private void showKeyBoard() {
        // If the field was not focused, requestFocus fires the focus listener, which calls
        // showKeyBoardAndHideAllbar; the field then already has focus, so the nested requestFocus
        // does not fire it again.
        et_sendmessage.requestFocus();
        manager.showSoftInput(et_sendmessage, 0);
    }

    //隐藏软键盘，但按钮状态还是保持之前不变的
    private void hideKeyboard() {
        // This needs an Activity context, and no hide request is sent when the window's soft input
        // mode is SOFT_INPUT_STATE_HIDDEN or nothing has focus.
        if (((Activity) context).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (((Activity) context).getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Clearing focus lets a later tap on the field gain focus again and so reopen the keyboard
        // through the focus listener.
        et_sendmessage.clearFocus();
    }

    //重置所有控件状态和区域
    public void resetAllBar(){
        // Returns the bar to its idle state: both panels and the keyboard hidden, and both plain
        // panel buttons shown.
        hideAllBar();
        hideKeyboard();
        btn_face.setVisibility(View.VISIBLE);
        btn_face_keyboard.setVisibility(View.GONE);
        btn_more.setVisibility(View.VISIBLE);
        btn_more_keyboard.setVisibility(View.GONE);
    }

    //隐藏表情和更多的区域，显示软键盘，同时设置btn_face和btn_more显示，表情和更多键盘隐藏
    public void showKeyBoardAndHideAllbar() {
        hideAllBar();
        showKeyBoard();
        btn_face.setVisibility(View.VISIBLE);
        btn_face_keyboard.setVisibility(View.GONE);
        btn_more.setVisibility(View.VISIBLE);
        btn_more_keyboard.setVisibility(View.GONE);
    }

    //隐藏表情区域并显示软键盘，同时显示表情按钮，隐藏表情区域的键盘按钮
    public void showFaceKeybordBar() {
        hideAllBar();
        showKeyBoard();
        btn_more.setVisibility(View.VISIBLE);
        btn_more_keyboard.setVisibility(View.GONE);
        btn_face.setVisibility(View.VISIBLE);
        btn_face_keyboard.setVisibility(View.GONE);
        ll_face_container.setVisibility(View.GONE);
    }

    //隐藏更多区域并显示软键盘，同时显示更多按钮，隐藏更多区域的键盘按钮
    public void showMoreKeybordBar() {
        hideAllBar();
        showKeyBoard();
        btn_face.setVisibility(View.VISIBLE);
        btn_face_keyboard.setVisibility(View.GONE);
        btn_more.setVisibility(View.VISIBLE);
        btn_more_keyboard.setVisibility(View.GONE);
        ll_more_container.setVisibility(View.GONE);
    }

    //切换表情区域并隐藏软键盘，同时显示表情区域的键盘按钮，隐藏表情按钮
    public void showFaceBar() {
        // Acts as a toggle: a hidden face panel is shown alone, and a visible one is hidden along
        // with the more panel. In both cases the keyboard closes and btn_face_keyboard replaces
        // btn_face.
        if (ll_face_container.getVisibility() == View.GONE) {
            hideAllBar();
            ll_face_container.setVisibility(View.VISIBLE);
        } else {
            hideAllBar();
        }
        hideKeyboard();
        btn_face.setVisibility(View.GONE);
        btn_face_keyboard.setVisibility(View.VISIBLE);
        btn_more.setVisibility(View.VISIBLE);
        btn_more_keyboard.setVisibility(View.GONE);
    }

    //切换更多区域并隐藏软键盘，同时显示更多区域的键盘按钮，隐藏更多按钮
    public void showMoreBar() {
        // Works like the showFaceBar toggle, with the two panels and the two button pairs swapped.
        if (ll_more_container.getVisibility() == View.GONE) {
            hideAllBar();
            ll_more_container.setVisibility(View.VISIBLE);
        } else {
            hideAllBar();
        }
        hideKeyboard();
        btn_more.setVisibility(View.GONE);
        btn_more_keyboard.setVisibility(View.VISIBLE);
        btn_face.setVisibility(View.VISIBLE);
        btn_face_keyboard.setVisibility(View.GONE);
    }

    public void draw_Point(int index) {
        // Starts at 1 because dot 0 belongs to the hidden leading blank page; index is a pager
        // position, so draw_Point(2) highlights the second emoji page's dot and resets every other
        // dot.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.mipmap.chatfaceview_d2);
            } else {
                pointViews.get(i).setBackgroundResource(R.mipmap.chatfaceview_d1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the cell index within one grid, so it is resolved against the adapter of the
        // visible page.
        ChatFacesEntity emoji = (ChatFacesEntity) faceAdapters.get(current).getItem(position);
        // The delete cell is recognised by its drawable id rather than by its text.
        if (emoji.getId() == R.mipmap.chatfaceview_delete) {
            int selection = et_sendmessage.getSelectionStart();
            String text = et_sendmessage.getText().toString();
            // Nothing is deleted when the cursor sits at the start of the text.
            if (selection > 0) {
                String text2 = text.substring(0, selection);
                String str_pre=text2.substring(selection-1,selection);
                // For example, text "ab[cd]" with the cursor at 6 gives str_pre "]" and previous
                // 2, and delete(2, 6) removes the whole tag, leaving "ab".
                if("]".equals(str_pre)){
                    // 光标前是表情标记时整体删除
                    int previous = text2.lastIndexOf("[",selection);
                    // A "]" with no "[" before it falls through and is deleted as a single
                    // character.
                    if (previous >= 0) {
                        et_sendmessage.getText().delete(previous,selection);
                        return;
                    }
                }

                // Otherwise only the one character before the cursor is removed.
                et_sendmessage.getText().delete(selection - 1, selection);
            }
        }
        // Cells with an empty character string insert nothing and the listener is not told about
        // them.
        if (!TextUtils.isEmpty(emoji.getCharacter())) {
            if (mListener != null)
                mListener.onCorpusSelected(emoji);
            // addFace turns the id and character into a span that shows the image, and the span is
            // inserted at the cursor rather than appended.
            SpannableString spannableString = FaceConversionUtil.getInstace().addFace(getContext(), emoji.getId(), emoji.getCharacter());
            int selection = et_sendmessage.getSelectionStart();
            et_sendmessage.getText().insert(selection, spannableString);
        }
    }
}
