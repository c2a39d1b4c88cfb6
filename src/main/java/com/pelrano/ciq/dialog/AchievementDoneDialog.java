/*
 * Shows the reward summary for an achievement as a centered dialog. The constructor stores the
 * achievement, prepares the shared image loader with a default cover placeholder and builds the
 * content at once. init fills in the name, cover, remark and four reward lines, each a localized
 * label followed by "+" and the amount. show sizes the window to a fixed fraction of the screen
 * once the base dialog is displayed. The confirm button either closes the dialog or hands control
 * to an optional listener.
 */
package com.pelrano.ciq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.entities.user.AchievementDbEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 成就完成时的dialog
 */
public class AchievementDoneDialog extends Dialog {
    public Context context;
    public AchievementDbEntity achievementEntity;
    /**
     * Optional; it is set through setListener after construction, and when set it replaces the
     * default dismiss on confirm.
     */
    public onAchievementDialogClickListener listener;
    public ImageLoader imageLoader;
    public DisplayImageOptions imageOptions;

    public void setListener(onAchievementDialogClickListener listener) {
        this.listener = listener;
    }

    public interface onAchievementDialogClickListener {
        void onConfirm();
    }

    public AchievementDoneDialog(Context context, AchievementDbEntity achievementEntity) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.achievementEntity = achievementEntity;
        // Must be assigned before init runs, because init uses both the loader and the display
        // options.
        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_achievement_cover);
        init();
    }

    public void init() {
        // Inflated without a parent, so the root's width and height attributes are not applied as
        // layout params.
        View view = View.inflate(context, R.layout.dialog_achievement_gotten, null);
        TextView achievementName = (TextView) view.findViewById(R.id.achievement_name);
        ImageView achievementCover = (ImageView) view.findViewById(R.id.achievement_cover);
        TextView achievementTips = (TextView) view.findViewById(R.id.done_tips);
        TextView confirm_btn = (TextView) view.findViewById(R.id.confirm_btn);
        TextView txt_gold_add = (TextView) view.findViewById(R.id.txt_gold_num);
        TextView txt_diamond_add = (TextView) view.findViewById(R.id.txt_gem_num);
        TextView txt_point_add = (TextView) view.findViewById(R.id.txt_achievement_point);
        TextView txt_experience_add = (TextView) view.findViewById(R.id.txt_experience_num);


        achievementName.setText(achievementEntity.getName());
        // The image loads asynchronously through the shared loader, using the options built in the
        // constructor.
        imageLoader.displayImage(achievementEntity.getThumb(), achievementCover, imageOptions);
        achievementTips.setText(achievementEntity.getRemark());

        // Each label gets a trailing "+", so a gold value of 20 displays as the gold label
        // followed by "+20".
        String goldStr = getContext().getString(R.string.gold) + "+";
        String diamondStr = getContext().getString(R.string.gem) + "+";
        String pointStr = getContext().getString(R.string.achievement_points_in_dialog) + "+";
        String experienceStr = getContext().getString(R.string.experience) + "+";

        txt_gold_add.setText(goldStr + achievementEntity.getGold());
        txt_diamond_add.setText(diamondStr + achievementEntity.getDiamond());
        txt_point_add.setText(pointStr + achievementEntity.getPoint());
        txt_experience_add.setText(experienceStr + achievementEntity.getExperience());

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button just closes the dialog; with one, only onConfirm
                // runs, and the dialog stays open unless the listener dismisses it.
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onConfirm();
                }
            }
        });
        setContentView(view);
    }

    @Override
    public void show() {
        // Sizing runs after super.show(), so the new width is applied to the window that is
        // already displayed.
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The context is cast to Activity here, so the dialog must be built with an Activity
        // context or this throws ClassCastException.
        int mScreenWidth = Utils.getScreenWidth((Activity) context);
        // Trims 100/640 of the screen width: on a 1080-pixel-wide screen, plus = 108000 / 640 =
        // 168 after integer division, so the dialog is 912 pixels wide.
        int plus = mScreenWidth * 100 / 640;
        lp.width = mScreenWidth - plus;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }
}
