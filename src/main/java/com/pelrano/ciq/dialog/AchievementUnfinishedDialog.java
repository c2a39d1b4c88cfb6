/*
 * Shows an achievement that is not yet complete, built from the AchievementEntity bean rather than
 * the database entity. The constructor prepares gray display options for the cover and builds the
 * content at once. init fills in the name, cover, remark and four reward lines as label plus "+"
 * plus amount. The confirm button only closes the dialog, with no callback. show centers the
 * window at a width trimmed by 100/640 of the screen.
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
import com.pelrano.ciq.bean.AchievementEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 点击未完成成就时调用
 */
public class AchievementUnfinishedDialog extends Dialog {
    public Context context;
    public AchievementEntity achievementEntity;
    public ImageLoader imageLoader;
    public DisplayImageOptions imageOptions;

    public AchievementUnfinishedDialog(Context context, AchievementEntity achievementEntity) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.achievementEntity = achievementEntity;
        imageLoader = ImageLoader.getInstance();
        // Must be built before init, which passes these options to displayImage for the cover.
        imageOptions = ImageLoaderHelper.generateGrayDisplayImageOptions(R.mipmap.icon_default_achievement_cover);
        init();
    }

    public void init() {
        View view = View.inflate(context, R.layout.dialog_achievement_unfinished, null);
        TextView achievementName = (TextView) view.findViewById(R.id.achievement_name);
        ImageView achievementCover = (ImageView) view.findViewById(R.id.achievement_cover);
        TextView achievementTips = (TextView) view.findViewById(R.id.unfinished_tips);
        TextView confirm_btn = (TextView) view.findViewById(R.id.confirm_btn);
        TextView txt_gold_add = (TextView) view.findViewById(R.id.txt_gold_num);
        TextView txt_diamond_add = (TextView) view.findViewById(R.id.txt_gem_num);
        TextView txt_point_add = (TextView) view.findViewById(R.id.txt_achievement_point);
        TextView txt_experience_add = (TextView) view.findViewById(R.id.txt_experience_num);

        achievementName.setText(achievementEntity.getName());
        imageLoader.displayImage(achievementEntity.getThumb(), achievementCover, imageOptions);
        achievementTips.setText(achievementEntity.getRemark());
        // Labels end in "+", so a point reward of 5 displays as the points label followed by "+5".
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
                // There is no listener here, so confirming only dismisses; a caller can learn of
                // the tap only through the dialog's own dismiss listener.
                dismiss();
            }
        });
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Needs an Activity context because of this cast; with a width of 720 pixels, plus = 72000
        // / 640 = 112, and the dialog is 608 pixels wide.
        int mScreenWidth = Utils.getScreenWidth((Activity) context);
        int plus = mScreenWidth * 100 / 640;
        lp.width = mScreenWidth - plus;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }
}
