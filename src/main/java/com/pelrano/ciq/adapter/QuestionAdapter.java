/*
 * Shows the answer options of one question in a RecyclerView, using a text-only, image-only or
 * text-plus-image row depending on the question's option type. setDatas must run before the
 * RecyclerView asks for counts or view types, because getItemCount and getItemViewType read the
 * held question directly. Each bind sets the left arrow from the option's left choice, sets the
 * right arrow through ShowRightAnswerArrow, and applies the flip state through PkUtil. Row taps go
 * to the registered OnItemClickListener together with the holder's position.
 */
package com.pelrano.ciq.adapter;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.PkQuestionEntity;
import com.pelrano.ciq.utils.PkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * <p>Description: 问题选项item</p>
 */
public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * 文字
     */
    private static final int QuestionOptionsTxt = 0;

    /**
     * 图片
     */
    private static final int QuestionOptionsImage = 1;

    /**
     * 文字+图片
     */
    private static final int QuestionOptionsIxtAndImage = 2;
    /**
     * Used only to build the inflater below.
     */
    private final FragmentActivity mActivity;
    /**
     * Created once, so every onCreateViewHolder call reuses the same inflater.
     */
    private LayoutInflater mLayoutInflater;
    //一个问题
    private PkQuestionEntity pkQuestionEntity;

    public QuestionAdapter(FragmentActivity activity) {
        this.mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mActivity);
    }

    /**
     * Only replaces the held question and does not notify the RecyclerView, so rows already on
     * screen change only after the caller triggers a notify.
     */
    public void setDatas(PkQuestionEntity entity) {
        this.pkQuestionEntity = entity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any viewType outside 0 to 2, but getItemViewType returns only those
        // three.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case QuestionOptionsTxt:
                holder = new QuestionOptionTxtViewHolder(mLayoutInflater.inflate(R.layout.adapter_question_options_txt, viewGroup, false));
                break;

            case QuestionOptionsImage:
                // Image-only rows share the mixed layout, and their holder hides the title view.
                holder = new QuestionOptionImageViewHolder(mLayoutInflater.inflate(R.layout.adapter_question_options_imgmixtxt, viewGroup, false));
                break;

            case QuestionOptionsIxtAndImage:
                holder = new QuestionOptionTxtAndImageViewHolder(mLayoutInflater.inflate(R.layout.adapter_question_options_imgmixtxt, viewGroup, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // The branch is chosen by holder class, so it always matches what onCreateViewHolder built
        // for this view type.
        if (viewHolder instanceof QuestionOptionImageViewHolder) {

            QuestionOptionImageViewHolder questionTitleTxtViewHolder = (QuestionOptionImageViewHolder) viewHolder;
            // Loads the image of the option at pos by its image value, which the shared
            // ImageLoader instance resolves.
            ImageLoader.getInstance().displayImage(pkQuestionEntity.getOptions().get(pos).getOptionImage(), questionTitleTxtViewHolder.imageView);
            //点左设置
            if (pkQuestionEntity.getOptions().get(pos).getLeftChoosed() && pkQuestionEntity.getCorrectOptionId().equals(pkQuestionEntity.getOptions().get(pos).getOptionId())) {
                questionTitleTxtViewHolder.leftArrow.setImageResource(R.mipmap.pk_option_right_left);
            } else if (pkQuestionEntity.getOptions().get(pos).getLeftChoosed() && !pkQuestionEntity.getCorrectOptionId().equals(pkQuestionEntity.getOptions().get(pos).getOptionId())) {
                questionTitleTxtViewHolder.leftArrow.setImageResource(R.mipmap.pk_option_wrong_left);
            } else {
                // The transparent case clears a right or wrong mark that a recycled holder may
                // still carry from another position.
                questionTitleTxtViewHolder.leftArrow.setImageResource(R.color.transparent);
            }
            ShowRightAnswerArrow(pos, questionTitleTxtViewHolder.rightArrow, questionTitleTxtViewHolder.title);

            // Only the image flips here because the title is hidden in this layout.
            flipViewWithAnim(questionTitleTxtViewHolder.imageView, pos);
        } else if (viewHolder instanceof QuestionOptionTxtAndImageViewHolder) {
            QuestionOptionTxtAndImageViewHolder questionOptionTxtAndImageViewHolder = (QuestionOptionTxtAndImageViewHolder) viewHolder;
            questionOptionTxtAndImageViewHolder.title.setText(pkQuestionEntity.getOptions().get(pos).getOptionContent());
            ImageLoader.getInstance().displayImage(pkQuestionEntity.getOptions().get(pos).getOptionImage(), questionOptionTxtAndImageViewHolder.imageView);
            if (pkQuestionEntity.getOptions().get(pos).getLeftChoosed() && pkQuestionEntity.getCorrectOptionId().equals(pkQuestionEntity.getOptions().get(pos).getOptionId())) {
                questionOptionTxtAndImageViewHolder.leftArrow.setImageResource(R.mipmap.pk_option_right_left);
            } else if (pkQuestionEntity.getOptions().get(pos).getLeftChoosed() && !pkQuestionEntity.getCorrectOptionId().equals(pkQuestionEntity.getOptions().get(pos).getOptionId())) {
                questionOptionTxtAndImageViewHolder.leftArrow.setImageResource(R.mipmap.pk_option_wrong_left);
            } else {
                questionOptionTxtAndImageViewHolder.leftArrow.setImageResource(R.color.transparent);
            }

            ShowRightAnswerArrow(pos, questionOptionTxtAndImageViewHolder.rightArrow, questionOptionTxtAndImageViewHolder.title);
            // Both the text and the image get the flip state, so they rotate or reset together.
            flipViewWithAnim(questionOptionTxtAndImageViewHolder.title, pos);
            flipViewWithAnim(questionOptionTxtAndImageViewHolder.imageView, pos);
        } else {
            // Any holder that is not one of the two image classes is treated as the text holder,
            // the only other type onCreateViewHolder creates.
            QuestionOptionTxtViewHolder questionOptionTxtViewHolder = (QuestionOptionTxtViewHolder) viewHolder;
            questionOptionTxtViewHolder.title.setText(pkQuestionEntity.getOptions().get(pos).getOptionContent());
            if (pkQuestionEntity.getOptions().get(pos).getLeftChoosed() && pkQuestionEntity.getCorrectOptionId().equals(pkQuestionEntity.getOptions().get(pos).getOptionId())) {
                questionOptionTxtViewHolder.leftArrow.setImageResource(R.mipmap.pk_option_right_left);
            } else if (pkQuestionEntity.getOptions().get(pos).getLeftChoosed() && !pkQuestionEntity.getCorrectOptionId().equals(pkQuestionEntity.getOptions().get(pos).getOptionId())) {
                questionOptionTxtViewHolder.leftArrow.setImageResource(R.mipmap.pk_option_wrong_left);
            } else {
                questionOptionTxtViewHolder.leftArrow.setImageResource(R.color.transparent);
            }
            ShowRightAnswerArrow(pos, questionOptionTxtViewHolder.rightArrow, questionOptionTxtViewHolder.title);
            flipViewWithAnim(questionOptionTxtViewHolder.title, pos);
        }
    }


    @Override
    public int getItemViewType(int pos) {
        // The type comes from the question, not from each option, so all rows of one question
        // share a layout; for example, OptionTypeImage gives 1 and an image-only holder, while any
        // type other than the two named ones falls back to text (0).
        return pkQuestionEntity.getOptionType() == PkQuestionEntity.OptionType.OptionTypeTxtAndImage ? QuestionOptionsIxtAndImage : pkQuestionEntity.getOptionType() == PkQuestionEntity.OptionType.OptionTypeImage ? QuestionOptionsImage : QuestionOptionsTxt;
    }

    @Override
    public int getItemCount() {
        // Shows no rows while getIsShowOptions is false. Otherwise the count is getOptionsSize,
        // and binding indexes getOptions() with each position, so that size must not exceed the
        // list length.
        return pkQuestionEntity.getIsShowOptions() ? pkQuestionEntity.getOptionsSize() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * When this is null, taps are ignored because each holder's onClick checks it first.
     */
    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * Row with the option text only, plus left and right arrow marks.
     */
    public class QuestionOptionTxtViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        //左箭头(代表选中的答案)
        ImageView leftArrow;
        //右箭头(代表正确的答案)
        ImageView rightArrow;

        public QuestionOptionTxtViewHolder(View theView) {
            super(theView);
            title = (TextView) theView.findViewById(R.id.title);
            leftArrow = (ImageView) theView.findViewById(R.id.leftArrow);
            rightArrow = (ImageView) theView.findViewById(R.id.rightArrow);
            theView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // Passes the tapped row view and the holder's position in the adapter.
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    public class QuestionOptionTxtAndImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //左箭头(代表选中的答案)
        ImageView leftArrow;
        //右箭头(代表正确的答案)
        ImageView rightArrow;
        TextView title;
        ImageView imageView;

        public QuestionOptionTxtAndImageViewHolder(View theView) {
            super(theView);
            leftArrow = (ImageView) theView.findViewById(R.id.leftArrow);
            rightArrow = (ImageView) theView.findViewById(R.id.rightArrow);
            title = (TextView) theView.findViewById(R.id.title);
            imageView = (ImageView) theView.findViewById(R.id.imageView);
            theView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getPosition());
            }
        }

    }

    public void flipViewWithAnim(View showPropsView, int pos) {
        // Each bind makes exactly one of the two PkUtil calls, so a recycled view never keeps a
        // rotation state left over from another option.
        if (pkQuestionEntity.getOptions().get(pos).getShowPropsFlipAnim()) {
            PkUtil.propsRotateOptionWithAnim(showPropsView);
        } else {
            PkUtil.resumePropsRotateOption(showPropsView);
        }
    }

    /**
     * 处理正确答案显示
     *
     * @param pos
     * @param rightArrow
     */
    public void ShowRightAnswerArrow(int pos, ImageView rightArrow, TextView optionTitle) {
        // Scans every option; right-side marks appear only once any option is left-chosen or the
        // question's global show flag is set. For example, with three options, none left-chosen
        // and the flag false, all right arrows stay transparent; after a left choice, an option
        // marked rightChoosed shows the right or wrong mark according to whether its id equals the
        // correct id.
        Boolean leftChoosed = false;
        for (int i = 0; i < pkQuestionEntity.getOptionsSize(); i++) {
            if (pkQuestionEntity.getOptions().get(i).getLeftChoosed()) {
                leftChoosed = true;
            }
        }
        // The non-short-circuit | evaluates both operands and gives the same result as ||.
        if (leftChoosed | pkQuestionEntity.getGlobalShowRightChoosed()) {
            if (pkQuestionEntity.getOptions().get(pos).getRightChoosed()) {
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

    /**
     * 问题选项都是带图片的viewholder
     */
    public class QuestionOptionImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //左箭头(代表选中的答案)
        ImageView leftArrow;
        //右箭头(代表正确的答案)
        ImageView rightArrow;
        TextView title;
        ImageView imageView;

        public QuestionOptionImageViewHolder(View theView) {
            super(theView);
            leftArrow = (ImageView) theView.findViewById(R.id.leftArrow);
            rightArrow = (ImageView) theView.findViewById(R.id.rightArrow);
            title = (TextView) theView.findViewById(R.id.title);
            // Hidden because image-only options show no text in the shared layout.
            title.setVisibility(View.GONE);
            imageView = (ImageView) theView.findViewById(R.id.imageView);
            theView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }

}
