/*
 * Shows the same reward summary for an achievement that has not been earned yet, loading its cover
 * with the gray display options. The constructor prepares the image loader and options and calls
 * init, which inflates the layout, fills the name, cover, remark and four reward lines, and wires
 * the confirm button. There is no listener: confirm only dismisses. show resizes and centres the
 * window after it has been shown.
 */
package com.mb.ciq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.ImageLoadingConfig;
import com.mb.ciq.entities.AchievementEntity;
import com.mb.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AchievementUnfinishedDialog extends Dialog {

    private Context context;

    private AchievementEntity achievementEntity;

    private ImageLoader imageLoader;

    private DisplayImageOptions imageOptions;

    public AchievementUnfinishedDialog(Context context, AchievementEntity achievementEntity) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.achievementEntity = achievementEntity;
        imageLoader = ImageLoader.getInstance();
        // Uses the gray variant of the display options, with the default achievement cover
        // resource passed in.
        imageOptions = ImageLoadingConfig.generateGrayDisplayImageOptions(R.mipmap
                .icon_default_achievement_cover);
        // init is called from the constructor, so the entity passed in must be non-null.
        init();
    }

    public void init() {
        View dialogView = View.inflate(context, R.layout.dialog_achievement_unfinished, null);

        TextView achievementNameView = (TextView) dialogView.findViewById(R.id.achievement_name);
        ImageView achievementCoverView = (ImageView) dialogView.findViewById(R.id.achievement_cover);
        TextView unfinishedTips = (TextView) dialogView.findViewById(R.id.unfinished_tips);
        TextView confirmBtn = (TextView) dialogView.findViewById(R.id.confirm_btn);

        TextView goldNumView = (TextView) dialogView.findViewById(R.id.txt_gold_num);
        TextView gemNumView = (TextView) dialogView.findViewById(R.id.txt_gem_num);
        TextView achievementPointsView = (TextView) dialogView.findViewById(R.id.txt_achievement_point);
        TextView experienceView = (TextView) dialogView.findViewById(R.id.txt_experience_num);

        achievementNameView.setText(achievementEntity.getName());
        imageLoader.displayImage(achievementEntity.getThumb(), achievementCoverView, imageOptions);
        unfinishedTips.setText(achievementEntity.getRemark());

        // Reward text is the label, then "+", then the value, so a value of 0 still shows as the
        // label followed by +0.
        String goldTips = getContext().getString(R.string.gold) + "+";
        String gemTips = getContext().getString(R.string.gem) + "+";
        String achievementTips = getContext().getString(R.string.achievement_points) + "+";
        String experienceTips = getContext().getString(R.string.experience) + "+";
        goldNumView.setText(goldTips + achievementEntity.getGold());
        gemNumView.setText(gemTips + achievementEntity.getDiamond());
        achievementPointsView.setText(achievementTips + achievementEntity.getPoint());
        experienceView.setText(experienceTips + achievementEntity.getExperience());

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(dialogView);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Casting the context to Activity requires that the dialog was created from an Activity.
        int screenWidth = Utils.getScreenWidth((Activity) context);
        // This is the same width rule as the finished dialog. On a 720-pixel screen, 720*100/640 =
        // 112, which gives a 608-pixel-wide centred window.
        lp.width = screenWidth - screenWidth * 100 / 640;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

}
