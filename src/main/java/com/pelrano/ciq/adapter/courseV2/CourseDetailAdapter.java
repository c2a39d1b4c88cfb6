/*
 * Shows a course's sub-items in four row layouts chosen by each item's type. Type 1 rows have
 * study and quiz buttons, type 2 a practise button, type 3 an exam button, and any other type a
 * plain row that opens the download web page. getItemViewType maps the item type to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches to the holder's
 * BindView by holder class. Types 1–3 read "remark", "supportStudy" and "supportQuiz" from the
 * item's JSON content and report taps through the SubItemClickListen given to the constructor.
 */
package com.pelrano.ciq.adapter.courseV2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.bean.courseV2.CourseDetailSubBean;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailAdapter extends BaseRecyclerAdapter<CourseDetailSubBean> {
    /**
     * The view-type constants equal the item-type values found in the data, so getItemViewType can
     * return them unchanged.
     */
    public final int ITEM_TYPE_UNKNOWN = 0;
    public final int ITEM_TYPE_1 = 1;
    public final int ITEM_TYPE_2 = 2;
    public final int ITEM_TYPE_3 = 3;

    /**
     * One loader instance, shared by all four holder classes through the outer adapter.
     */
    public ImageLoader imgLoader = ImageLoader.getInstance();
    public DisplayImageOptions imageOptions = ImageLoaderHelper
            .generateDisplayImageOptions();
    public SubItemClickListen subItemClickListen;

    public CourseDetailAdapter(Context context, SubItemClickListen subItemClickListen) {
        super(context);
        this.subItemClickListen = subItemClickListen;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1, 2 and 3 map to themselves. Any other value, e.g. 7 or -1, maps to 0, so
        // onCreateViewHolder only ever sees four view types.
        switch (mDatas.get(position).getItemType()) {
            case ITEM_TYPE_1:
                return ITEM_TYPE_1;

            case ITEM_TYPE_2:
                return ITEM_TYPE_2;

            case ITEM_TYPE_3:
                return ITEM_TYPE_3;

            case ITEM_TYPE_UNKNOWN:
            default:
                return ITEM_TYPE_UNKNOWN;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context rather than a field, so inflated views take
        // the RecyclerView's theme.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM_TYPE_1:
                StudyViewHolder viewHolder = new StudyViewHolder(
                        inflater.inflate(R.layout.adapter_layout_study_item, parent, false));
                return viewHolder;

            case ITEM_TYPE_2:
                PractiseHolder practiseHolder = new PractiseHolder(
                        inflater.inflate(R.layout.adapter_layout_practise_item, parent, false));
                return practiseHolder;

            case ITEM_TYPE_3:
                ExamHolder examHolder = new ExamHolder(
                        inflater.inflate(R.layout.adapter_layout_exam_item, parent, false));
                return examHolder;

            case ITEM_TYPE_UNKNOWN:
            default:
                UnknowHolder unknowHolder = new UnknowHolder(
                        inflater.inflate(R.layout.adapter_layout_unknown_item, parent, false));
                return unknowHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by position type. The final else can cast to
        // UnknowHolder because onCreateViewHolder creates no other class.
        if (holder instanceof StudyViewHolder) {
            ((StudyViewHolder) holder).BindView(mDatas.get(position));
        } else if (holder instanceof PractiseHolder) {
            ((PractiseHolder) holder).BindView(mDatas.get(position));
        } else if (holder instanceof ExamHolder) {
            ((ExamHolder) holder).BindView(mDatas.get(position));
        } else {
            ((UnknowHolder) holder).BindView(mDatas.get(position));
        }
    }

    public class StudyViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView desp;
        public TextView btnStudy;
        public TextView btnQuiz;

        public StudyViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            desp = (TextView) itemView.findViewById(R.id.desp);
            btnStudy = (TextView) itemView.findViewById(R.id.btnStudy);
            btnQuiz = (TextView) itemView.findViewById(R.id.btnQuiz);
        }

        /**
         * Errors in the content JSON are handled by the catch below. Anything
         * after the failing line is skipped. A recycled holder then keeps the previous row's
         * button visibility and listeners.
         */
        public void BindView(final CourseDetailSubBean courseDetailSubBean) {
            title.setText(courseDetailSubBean.getTitle());
            // The thumbnail is loaded without the adapter's imageOptions, so the loader's own
            // default options apply.
            imgLoader.displayImage(courseDetailSubBean.getThumb(), icon);

            try {
                // Declared final so the row click listener below can read the same JSON object
                // again when it is tapped.
                final JSONObject extraJsonData = courseDetailSubBean.getContent();
                // An absent "remark" gives an empty description. getString throws JSONException
                // when it is null. In that case nothing below it runs.
                String remark = extraJsonData.has("remark") ? extraJsonData.getString("remark") : "";
                desp.setText(remark);

                // Only a value of exactly 1 shows the button; hiding it in the else branch keeps a
                // recycled row from showing a stale button.
                if (JSONUtils.getInt(extraJsonData, "supportStudy", 0) == 1) {
                    btnStudy.setVisibility(View.VISIBLE);
                } else {
                    btnStudy.setVisibility(View.GONE);
                }

                // The listener is set even when the button is hidden; a GONE view receives no
                // taps, so this is harmless.
                btnStudy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subItemClickListen.onStudyClick(courseDetailSubBean);
                    }
                });

                if (JSONUtils.getInt(extraJsonData, "supportQuiz", 0) == 1) {
                    btnQuiz.setVisibility(View.VISIBLE);
                } else {
                    btnQuiz.setVisibility(View.GONE);
                }

                btnQuiz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subItemClickListen.onQuizClick(courseDetailSubBean);
                    }
                });

                // A row tap opens study when supportStudy is 1 and otherwise falls through to
                // quiz, even when supportQuiz is not 1. The flag is read at click time, not at
                // bind time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (JSONUtils.getInt(extraJsonData, "supportStudy", 0) == 1) {
                            subItemClickListen.onStudyClick(courseDetailSubBean);
                        } else {
                            subItemClickListen.onQuizClick(courseDetailSubBean);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class PractiseHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView desp;
        public TextView btnPractise;

        public PractiseHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            desp = (TextView) itemView.findViewById(R.id.desp);
            btnPractise = (TextView) itemView.findViewById(R.id.btnPractise);
        }

        public void BindView(final CourseDetailSubBean courseDetailSubBean) {
            title.setText(courseDetailSubBean.getTitle());
            imgLoader.displayImage(courseDetailSubBean.getThumb(), icon);

            // Only JSONException is caught here, so a null content object makes this bind throw,
            // unlike the study row.
            try {
                JSONObject extraJsonData = courseDetailSubBean.getContent();
                // The same remark rule as the study row: absent gives an empty text, and a failing
                // read skips the listeners below.
                String remark = extraJsonData.has("remark") ? extraJsonData.getString("remark") : "";
                desp.setText(remark);

                // The button and the whole row both report onPractiseClick; no content flag is
                // checked.
                btnPractise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subItemClickListen.onPractiseClick(courseDetailSubBean);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subItemClickListen.onPractiseClick(courseDetailSubBean);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class ExamHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView desp;
        public TextView btnExam;

        public ExamHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            desp = (TextView) itemView.findViewById(R.id.desp);
            btnExam = (TextView) itemView.findViewById(R.id.btnExam);
        }

        public void BindView(final CourseDetailSubBean courseDetailSubBean) {
            title.setText(courseDetailSubBean.getTitle());
            imgLoader.displayImage(courseDetailSubBean.getThumb(), icon);

            // Same layout as the practise row: remark, then the button and the row both report
            // onExamClick, with only JSONException caught.
            try {
                JSONObject extraJsonData = courseDetailSubBean.getContent();
                String remark = extraJsonData.has("remark") ? extraJsonData.getString("remark") : "";
                desp.setText(remark);

                btnExam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subItemClickListen.onExamClick(courseDetailSubBean);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subItemClickListen.onExamClick(courseDetailSubBean);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class UnknowHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView desp;

        public UnknowHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            desp = (TextView) itemView.findViewById(R.id.desp);
        }

        public void BindView(final CourseDetailSubBean courseDetailSubBean) {
            title.setText(courseDetailSubBean.getTitle());
            imgLoader.displayImage(courseDetailSubBean.getThumb(), icon);

            // This row never calls the listener. It opens the download page in the web activity,
            // using the tapped view's context and passing null as the last argument.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ModuleHelper.goToWebActivity(view.getContext(),
                            MBApiInterface.WebUrl.getDownloadPageUrl(), null);
                }
            });
        }
    }

    /**
     * onQuizClick is only reached from type 1 rows, either through the quiz button or through a
     * row tap when supportStudy is not 1.
     */
    public interface SubItemClickListen {
        void onStudyClick(CourseDetailSubBean courseDetailSubBean);
        void onPractiseClick(CourseDetailSubBean courseDetailSubBean);
        void onExamClick(CourseDetailSubBean courseDetailSubBean);
        void onQuizClick(CourseDetailSubBean courseDetailSubBean);
    }
}
