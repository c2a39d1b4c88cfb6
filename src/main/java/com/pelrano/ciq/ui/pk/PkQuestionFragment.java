/*
 * Shows one PK question from PkQuestionSetManager as a RecyclerView of options, with a header for
 * the question's title and image. newInstance stores the question index in the arguments and
 * onCreate restores it. onCreateView fetches the question, picks a one-column or two-column layout
 * by option type, attaches the header and binds the options to a QuestionAdapter. Tapping an
 * option passes its option id to the host's leftClickChoosedAction, and the host calls
 * OnRefreshRightData, which redraws the options. The host must be a PkAnswerActivity, because
 * onAttach casts to that type.
 */
package com.pelrano.ciq.ui.pk;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.QuestionAdapter;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration.GridSpacingItemDecoration;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration.HorizontalDividerItemDecoration;
import com.pelrano.ciq.customviews.recyclerviewsupport.RecyclerViewHeader;
import com.pelrano.ciq.bean.PkQuestionEntity;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * PK題目
 */
public class PkQuestionFragment extends Fragment implements PkAnswerActivity.OnRefreshRightViewDataListener {

    private static final String TAG = PkQuestionFragment.class.getSimpleName();
    private static final String ARG_INDEX_ID = "indexId";

    /**
     * Position of this fragment's question in PkQuestionSetManager's list. It is set by
     * newInstance and read back from the fragment arguments in onCreate.
     */
    private int indexId;
    /**
     * Total number of questions in the manager at the time onCreate runs.
     */
    private int mQuestionListSize;
    /**
     * Set in onAttach. The option click handler uses it to report the choice.
     */
    private PkAnswerActivity parentActivity;
    private RecyclerView recyclerView;
    private RecyclerViewHeader mRecyclerHeader;
    private PkQuestionEntity mQuestion;
    QuestionAdapter questionAdapter;

    public static PkQuestionFragment newInstance(int id) {
        PkQuestionFragment fragment = new PkQuestionFragment();
        // The field is set at once, and the same index goes into the arguments, which the
        // framework keeps when it rebuilds the fragment.
        fragment.indexId = id;
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other activity. The fragment then registers
        // itself to be told when the host refreshes.
        parentActivity = (PkAnswerActivity) activity;
        parentActivity.setOnRefreshDataListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current field value is the default, so the index set by newInstance stays when
            // the key is missing.
            indexId = getArguments().getInt(ARG_INDEX_ID, indexId);
        }
        mQuestionListSize = PkQuestionSetManager.getInstance().getQuestionList().size();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_question, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        // The question is used right away without a null check, so indexId must be a valid index
        // in the manager's list.
        mQuestion = PkQuestionSetManager.getInstance().getQuestion(indexId);
        // Text options get one column with 15 dp transparent dividers. Any other option type gets
        // a two-column grid with 15 dp spacing.
        if (mQuestion.getOptionType() == PkQuestionEntity.OptionType.OptionTypeTxt) {
            //题目选项(与Txt形式)显示样式
            handleOptionShowStyle(false, 15);
        } else {
            //题目选项(与Image形式)显示样式
            handleOptionShowStyle(true, 15);
        }

        //处理题目头部
        handleHeaderQuestion(mQuestion.getTitleType());

        //创建并设置Adapter
        questionAdapter = new QuestionAdapter(getActivity());
        recyclerView.setAdapter(questionAdapter);
        //添加数据
        questionAdapter.setDatas(mQuestion);
        questionAdapter.setOnItemClickListener(new QuestionAdapter
                .OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Assumes the adapter position equals the index in the question's options list.
                PkQuestionEntity.OptionsEntity optionsEntity = mQuestion.getOptions().get(position);
                parentActivity.leftClickChoosedAction(false,optionsEntity.getOptionId());
            }

        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 处理头
     */
    private void handleHeaderQuestion(PkQuestionEntity.TitleType titleType) {
        TextView title;
        ImageView imageView;
        //按题目类型处理头部
        if (titleType == PkQuestionEntity.TitleType.TitleTypeTxtAndImage) {
            mRecyclerHeader = RecyclerViewHeader.fromXml(getActivity(),
                    R.layout.adapter_question_title_txtandimage);
            title = (TextView) mRecyclerHeader.findViewById(R.id.title);
            imageView = (ImageView) mRecyclerHeader.findViewById(R.id.imageView);
            title.setText(mQuestion.getTitle());
            ImageLoader.getInstance().displayImage(mQuestion.getImage(), imageView, ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book));
        } else if (titleType == PkQuestionEntity.TitleType.TitleTypeImage) {
            mRecyclerHeader = RecyclerViewHeader.fromXml(getActivity(),
                    R.layout.adapter_question_title_txtandimage);
            title = (TextView) mRecyclerHeader.findViewById(R.id.title);
            imageView = (ImageView) mRecyclerHeader.findViewById(R.id.imageView);
            title.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(mQuestion.getImage(), imageView, ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book));
        } else {
            mRecyclerHeader = RecyclerViewHeader.fromXml(getActivity(),
                    R.layout.adapter_question_title_txtandimage);
            title = (TextView) mRecyclerHeader.findViewById(R.id.title);
            imageView = (ImageView) mRecyclerHeader.findViewById(R.id.imageView);
            imageView.setVisibility(View.GONE);
            title.setText(mQuestion.getTitle());
        }
        mRecyclerHeader.attachTo(recyclerView);
    }

    /**
     * 处理选项显示样式
     *
     * @param isTwo 是否为两列
     */
    private void handleOptionShowStyle(boolean isTwo, int dp) {
        if (isTwo) {
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(mGridLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dip2px(getActivity(), dp), false));
        } else {
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLinearLayoutManager);
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .color(getActivity().getResources().getColor(R.color.transparent))
                    .size(Utils.dip2px(getActivity(), dp))
                    .build());
        }
    }

    @Override
    public void OnRefreshRightData(int position) {
        if(questionAdapter != null){
            questionAdapter.notifyDataSetChanged();
        }
    }
}
