/*
 * Shows a dialog for one achievement record with its name, cover, remark and four reward lines.
 * The constructor gets the shared image loader and display options, then calls init, which
 * inflates the layout, fills every view from the entity and wires the confirm button. On confirm
 * the dialog closes itself when no listener is set; otherwise it hands control to the listener
 * from setListener. show displays the window first and only then resizes and centres it, because
 * the window attributes are changed after the window exists.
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
import com.mb.ciq.db.entities.user.AchievementDbEntity;
import com.mb.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AchievementDoneDialog extends Dialog {

    private Context context;

    private AchievementDbEntity achievementEntity;

    private onAchievementDialogClickListener listener;

    private ImageLoader imageLoader;

    private DisplayImageOptions imageOptions;

    /**
     * Optional. When it is null, confirm just dismisses. When it is non-null, the dialog stays
     * open unless the listener dismisses it, and the listener must be set before the click to take
     * effect.
     */
    public void setListener(onAchievementDialogClickListener listener) {
        this.listener = listener;
    }

    public AchievementDoneDialog(Context context, AchievementDbEntity achievementEntity) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.achievementEntity = achievementEntity;
        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_achievement_cover);
        // init runs inside the constructor, so the entity must be non-null here, and later changes
        // to the entity do not reach the views.
        init();
    }

    public void init() {
        View dialogView = View.inflate(context, R.layout.dialog_achievement_gotten, null);

        TextView achievementNameView = (TextView) dialogView.findViewById(R.id.achievement_name);
        ImageView achievementCoverView = (ImageView) dialogView.findViewById(R.id.achievement_cover);
        TextView doneTips = (TextView) dialogView.findViewById(R.id.done_tips);
        TextView confirmBtn = (TextView) dialogView.findViewById(R.id.confirm_btn);

        TextView goldNumView = (TextView) dialogView.findViewById(R.id.txt_gold_num);
        TextView gemNumView = (TextView) dialogView.findViewById(R.id.txt_gem_num);
        TextView achievementPointsView = (TextView) dialogView.findViewById(R.id.txt_achievement_point);
        TextView experienceView = (TextView) dialogView.findViewById(R.id.txt_experience_num);

        achievementNameView.setText(achievementEntity.getName());
        imageLoader.displayImage(achievementEntity.getThumb(), achievementCoverView, imageOptions);
        doneTips.setText(achievementEntity.getRemark());

        // Each reward line is a localized label, a plus sign and the raw value, so a gold value of
        // 50 shows as the gold label followed by +50.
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
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onConfirm();
                }
            }
        });

        setContentView(dialogView);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取对话框当前的参数值
        // The context is cast to Activity, so the dialog must be built from an Activity; an
        // application context throws a ClassCastException here.
        int screenWidth = Utils.getScreenWidth((Activity) context);
        // Width is the screen width minus 100/640 of it, using integer division. A 1080-pixel
        // screen gives 1080*100/640 = 168, so the dialog is 912 pixels wide.
        lp.width = screenWidth - screenWidth * 100 / 640;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    public interface onAchievementDialogClickListener {
        void onConfirm();
    }

}
