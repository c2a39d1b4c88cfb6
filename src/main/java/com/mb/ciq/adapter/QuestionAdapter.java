/*
 * Shows the answer options of one PK question in a RecyclerView and picks one of three row layouts
 * (text only, image only, text with image) from the question's option type. setDatas must be
 * called before the RecyclerView asks for a count, a view type or a bind, because all three read
 * the shared pkQuestionEntity directly. Each bind sets the left arrow by comparing the option's
 * left-chosen flag with the correct option id. It hands the right arrow to ShowRightAnswerArrow
 * and then applies or reverts the flip animation through flipViewWithAnim. A click on any row goes
 * to the registered OnItemClickListener along with the row's position.
 */
package com.mb.ciq.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.entities.PkQuestionEntity;
import com.mb.ciq.utils.PkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 选项文本
     */

    private static final int QuestionOptionsTxt = 0;

    /**
     * 选项图文
     */

    private static final int QuestionOptionsIxtAndImage = 2;

    /**
     * 选项图
     */

    private static final int QuestionOptionsImage = 1;

    private final FragmentActivity mActivity;
    /**
     * Left package-private so the inner holder classes can read it. It stays null until
     * setOnItemClickListener is called, and while it is null, clicks are ignored.
     */
    OnItemClickListener mItemClickListener;

    private LayoutInflater mLayoutInflater;

    /**
     * The one question whose options are the rows. setDatas only swaps this reference, so the
     * caller has to refresh the adapter itself after calling it.
     */
    private PkQuestionEntity pkQuestionEntity;

    public QuestionAdapter(FragmentActivity activity) {
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    /**
     * 绑定主要参数
     */

    public void setDatas(PkQuestionEntity entity) {
        pkQuestionEntity = entity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        // viewType is always one of the three constants, because getItemViewType returns only 0, 1
        // or 2.
        switch (viewType) {

            case QuestionOptionsTxt:
                viewHolder = new QuestionOptionTxtViewHolder(mLayoutInflater.inflate(R.layout.adapter_question_options_txt, parent, false));
                break;

            case QuestionOptionsIxtAndImage:
                viewHolder = new QuestionOptionTxtAndImageViewHolder(mLayoutInflater.inflate(R.layout.adapter_question_options_imgmixtxt, parent, false));
                break;

            case QuestionOptionsImage:
                // The image-only row reuses the mixed layout. Its holder hides the title view
                // instead of having a layout of its own.
                viewHolder = new QuestionOptionImageViewHolder(mLayoutInflater.inflate(R.layout.adapter_question_options_imgmixtxt, parent, false));
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The branch is chosen by holder class. The final else casts to the text holder, which
        // covers the third class built by onCreateViewHolder.
        if (holder instanceof QuestionOptionImageViewHolder) {
            QuestionOptionImageViewHolder questionTitleHolder = (QuestionOptionImageViewHolder) holder;

            ImageLoader.getInstance().displayImage(pkQuestionEntity.getOptions().get(position).getOptionImage(), questionTitleHolder.imageView);

            // Left arrow rules: chosen and correct gives the right icon, chosen and wrong gives
            // the wrong icon, and anything else gives the transparent colour. The transparent case
            // also clears an icon left on a recycled row. Example: if the correct id is "B" and
            // option "A" was chosen on the left, the row shows pk_option_wrong_left.
            if (pkQuestionEntity.getOptions().get(position).getLeftChoosed() && pkQuestionEntity.getCorrectOptionId().equals(pkQuestionEntity.getOptions().get(position).getOptionId())) {

                questionTitleHolder.leftArrow.setImageResource(R.mipmap.pk_option_right_left);

            } else if (pkQuestionEntity.getOptions().get(position).getLeftChoosed() && !pkQuestionEntity.getCorrectOptionId().equals(pkQuestionEntity.getOptions().get(position).getOptionId())) {

                questionTitleHolder.leftArrow.setImageResource(R.mipmap.pk_option_wrong_left);

            } else {

                questionTitleHolder.leftArrow.setImageResource(R.color.transparent);
            }

            // The hidden title view is passed only to fill the parameter. ShowRightAnswerArrow
            // sets only the right arrow.
            ShowRightAnswerArrow(position, questionTitleHolder.rightArrow, questionTitleHolder.title);

            //加翻转动画
            flipViewWithAnim(questionTitleHolder.imageView, position);


        } else if (holder instanceof QuestionOptionTxtAndImageViewHolder) {
            QuestionOptionTxtAndImageViewHolder questionOptionTxtAndImageViewHolder = (QuestionOptionTxtAndImageViewHolder) holder;

            questionOptionTxtAndImageViewHolder.title.setText(pkQuestionEntity.getOptions().get(position).getOptionContent());

            ImageLoader.getInstance().displayImage(pkQuestionEntity.getOptions().get(position).getOptionImage(), questionOptionTxtAndImageViewHolder.imageView);

            if (pkQuestionEntity.getOptions().get(position).getLeftChoosed() && pkQuestionEntity.getCorrectOptionId().equals(pkQuestionEntity.getOptions().get(position).getOptionId())) {

                questionOptionTxtAndImageViewHolder.leftArrow.setImageResource(R.mipmap.pk_option_right_left);

            } else if (pkQuestionEntity.getOptions().get(position).getLeftChoosed() && !pkQuestionEntity.getCorrectOptionId().equals(pkQuestionEntity.getOptions().get(position).getOptionId())) {

                questionOptionTxtAndImageViewHolder.leftArrow.setImageResource(R.mipmap.pk_option_wrong_left);

            } else {

                questionOptionTxtAndImageViewHolder.leftArrow.setImageResource(R.color.transparent);
            }


            ShowRightAnswerArrow(position, questionOptionTxtAndImageViewHolder.rightArrow, questionOptionTxtAndImageViewHolder.title);

            //加翻转动画
            flipViewWithAnim(questionOptionTxtAndImageViewHolder.title, position);
            // In the mixed layout the title and the image are flipped separately, so both turn
            // together.
            flipViewWithAnim(questionOptionTxtAndImageViewHolder.imageView, position);


        } else {
            QuestionOptionTxtViewHolder questionTitleHolder = (QuestionOptionTxtViewHolder) holder;
            questionTitleHolder.title.setText(pkQuestionEntity.getOptions().get(position).getOptionContent());

            if (pkQuestionEntity.getOptions().get(position).getLeftChoosed() && pkQuestionEntity.getCorrectOptionId().equals(pkQuestionEntity.getOptions().get(position).getOptionId())) {

                questionTitleHolder.leftArrow.setImageResource(R.mipmap.pk_option_right_left);

            } else if (pkQuestionEntity.getOptions().get(position).getLeftChoosed() && !pkQuestionEntity.getCorrectOptionId().equals(pkQuestionEntity.getOptions().get(position).getOptionId())) {

                questionTitleHolder.leftArrow.setImageResource(R.mipmap.pk_option_wrong_left);

            } else {

                questionTitleHolder.leftArrow.setImageResource(R.color.transparent);
            }

            ShowRightAnswerArrow(position, questionTitleHolder.rightArrow, questionTitleHolder.title);

            //加翻转动画
            flipViewWithAnim(questionTitleHolder.title, position);

        }
    }

    @Override
    public int getItemViewType(int position) {

        // Every position gets the same type, because it depends on the question and not on the
        // option. Text and image maps to 2, image to 1, and any other option type falls back to
        // the text layout (0).
        return pkQuestionEntity.getOptionType() == PkQuestionEntity.OptionType.OptionTypeTxtAndImage ? 2 : pkQuestionEntity.getOptionType() == PkQuestionEntity.OptionType.OptionTypeImage ? 1 : 0;

    }

    @Override
    public int getItemCount() {

        // There are no rows while options are hidden. Once they are shown, the count comes from
        // getOptionsSize, and every bind indexes getOptions() with the same positions.
        return pkQuestionEntity.getIsShowOptions() ? pkQuestionEntity.getOptionsSize() : 0;
    }


    //选项文本类型
    public class QuestionOptionTxtViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView leftArrow;
        ImageView rightArrow;
        TextView title;

        public QuestionOptionTxtViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            leftArrow = (ImageView) itemView.findViewById(R.id.leftArrow);
            rightArrow = (ImageView) itemView.findViewById(R.id.rightArrow);

            // The whole row is the click target, so the view passed to the listener is the row's
            // itemView.
            itemView.setOnClickListener(QuestionOptionTxtViewHolder.this);
        }

        @Override
        public void onClick(View v) {

            // The position comes from the holder at click time, so the row that was tapped decides
            // which option is reported.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getPosition());
        }
    }


    //图文类型
    public class QuestionOptionTxtAndImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView imageView;
        ImageView leftArrow;
        ImageView rightArrow;

        public QuestionOptionTxtAndImageViewHolder(View itemView) {
            super(itemView);
            leftArrow = (ImageView) itemView.findViewById(R.id.leftArrow);
            rightArrow = (ImageView) itemView.findViewById(R.id.rightArrow);
            title = (TextView) itemView.findViewById(R.id.title);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);

            itemView.setOnClickListener(QuestionOptionTxtAndImageViewHolder.this);
        }

        @Override
        public void onClick(View v) {

            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getPosition());

        }
    }


    //图片类型
    public class QuestionOptionImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView imageView;
        ImageView leftArrow;
        ImageView rightArrow;

        public QuestionOptionImageViewHolder(View itemView) {
            super(itemView);
            leftArrow = (ImageView) itemView.findViewById(R.id.leftArrow);
            rightArrow = (ImageView) itemView.findViewById(R.id.rightArrow);
            title = (TextView) itemView.findViewById(R.id.title);
            // The title is hidden once, at creation. Image-only rows never show text, even though
            // bind still hands this view on.
            title.setVisibility(View.GONE);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);

            itemView.setOnClickListener(QuestionOptionImageViewHolder.this);
        }

        @Override
        public void onClick(View v) {

            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getPosition());

        }
    }

    /**
     * Replaces any earlier listener. Passing null turns click forwarding off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    /**
     * 给对应的view加翻转动画，显示文字字样
     *
     * @param view    控件
     * @param posInal 选项对应的position
     */

    public void flipViewWithAnim(View view, int posInal) {

        // Flip state is kept per option. The else branch resets the view through PkUtil, so a
        // recycled row does not keep a rotation from an earlier option.
        if (pkQuestionEntity.getOptions().get(posInal).getShowPropsFlipAnim()) {

            PkUtil.propsRotateOptionWithAnim(view);

        } else {

            PkUtil.resumePropsRotateOption(view);
        }
    }

    /**
     * @param pos        位置
     * @param rightArrow 要设置的右箭头的imagview
     * @param title      选项标题控件
     */

    public void ShowRightAnswerArrow(int pos, ImageView rightArrow, TextView title) {

        // True as soon as any option of the question has been chosen on the left side. The loop
        // scans all options, whatever pos is.
        Boolean leftChoosed=false;

        for (int i = 0; i < pkQuestionEntity.getOptionsSize(); i++) {
            if(pkQuestionEntity.getOptions().get(i).getLeftChoosed()){

                leftChoosed= true;
            }
        }

        // Right arrows appear only after some left choice exists or the global show flag is set.
        // Example: with no left choice and the flag false, every right arrow is transparent, even
        // for an option whose right-chosen flag is true.
        if (leftChoosed | pkQuestionEntity.getGlobalShowRightChoosed()) {
            //是否已经选择了，是否是正确答案

            if (pkQuestionEntity.getOptions().get(pos).getRightChoosed()) {

                // An option chosen on the right gets the right icon if its id equals the correct
                // id and the wrong icon otherwise. Options not chosen on the right get the
                // transparent colour.
                if (pkQuestionEntity.getOptions().get(pos).getOptionId().equals(pkQuestionEntity.getCorrectOptionId())) {

                    rightArrow.setImageResource(R.mipmap.pk_option_right_right);
                } else {

                    rightArrow.setImageResource(R.mipmap.pk_option_wrong_right);
                }

            } else {

                rightArrow.setImageResource(R.color.transparent);
            }
        } else {

            rightArrow.setImageResource(R.color.transparent);
        }
    }
}
