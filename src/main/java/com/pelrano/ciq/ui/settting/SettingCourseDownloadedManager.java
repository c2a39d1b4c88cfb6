/*
 * Downloaded-course manager that loads saved courses from the course database into a checkable
 * list, lets the user toggle single rows or all rows, and deletes the chosen ones. Each course id
 * is kept in the list as a String and parsed back to a long for deletion. Deletion removes the
 * database row, the download record and the course folder, the last two keyed by
 * CourseSetApi.getTaskId. The select-all button's text is the state that decides whether it
 * selects or clears. When nothing is left, the blank view replaces the list and the bottom bar.
 */
package com.pelrano.ciq.ui.settting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.CourseDownloadedManagerAdapter;
import com.pelrano.ciq.bean.courseV2.CourseListEntity;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.DownloadDaoHelper;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.webapi.CourseSetApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingCourseDownloadedManager extends BaseActivity implements View.OnClickListener {
    public RecyclerView recycler;
    public LinearLayoutManager layoutManager;
    public CourseDownloadedManagerAdapter courseDownloadedManagerAdapter;
    public LinearLayout bottomBar;
    public LinearLayout blank_view;

    public TextView allChooseBtn;
    public TextView delBtn;

    public CourseEntityDaoHelper courseEntityDaoHelper;
    public DownloadDaoHelper downloadDaoHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_course_downloaded_manager);
        // Created before initRecyclerView, because that method calls getCourseData, which reads
        // through this helper.
        courseEntityDaoHelper = new CourseEntityDaoHelper(this);
        initTopBar();


        bottomBar = findViewById(R.id.bottom_bar);
        blank_view = findViewById(R.id.blank_view);
        allChooseBtn = findViewById(R.id.allChooseBtn);
        delBtn = findViewById(R.id.delBtn);

        allChooseBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);

        initRecyclerView();
    }

    private void initTopBar() {
        ImageView backBtn = findViewById(R.id.back_btn_top_bar);
        TextView topTitle = findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        topTitle.setText(getResources().getString(R.string.setting_clear_course_downloaded));
        topTitle.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recycler = findViewById(R.id.recycler);
        courseDownloadedManagerAdapter = new CourseDownloadedManagerAdapter(this, new CourseDownloadedManagerAdapter.CourseAdapterCallback() {
            @Override
            public void onCourseClick(CourseListEntity entity) {
                // getChecked must not return null, since the Boolean is unboxed in the if; the
                // flag is flipped, the list redrawn and the delete label rewritten with the new
                // count, for example 3 checked rows give 3.
                Boolean checkType = entity.getChecked();

                if (checkType) {
                    checkType = false;
                    entity.setChecked(checkType);
                } else {
                    checkType = true;
                    entity.setChecked(checkType);
                }

                courseDownloadedManagerAdapter.notifyDataSetChanged();
                delBtn.setText(String.format(getString(R.string.course_fav_delete_count), courseDownloadedManagerAdapter.getAllChoosedIdList().size() + ""));

            }

        });
        //创建默认的线性LayoutManager
        layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(courseDownloadedManagerAdapter);

        getCourseData();
    }

    public final void getCourseData() {
        List<CourseDbEntity> list = courseEntityDaoHelper.getData(100, -1);

        // A null result becomes an empty list, so an empty database leads to the blank view rather
        // than a crash.
        if (list == null) {
            list = new ArrayList<>();
        }

        List<CourseListEntity> listTemp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CourseListEntity courseListEntity = new CourseListEntity();
            courseListEntity.setTitle(list.get(i).getTitle());
            // The id is stored as its decimal string; DeleteAction parses it back with
            // Long.parseLong, so this format must stay numeric.
            courseListEntity.setId(list.get(i).getId() + "");
            listTemp.add(courseListEntity);
        }

        courseDownloadedManagerAdapter.setData(listTemp);

        // A non-empty list shows the rows and the delete bar; an empty one shows only the blank
        // view.
        if (listTemp.size() > 0) {
            blank_view.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.VISIBLE);
        } else {
            blank_view.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn_top_bar) {
            finish();
        } else if (id == R.id.allChooseBtn) {
            AllChooseAction();
        } else if (id == R.id.delBtn) {
            DeleteAction();
        }
    }

    public void AllChooseAction() {
        // The button text is the selection state: while it reads the select-all label, every row
        // is selected and the button switches to the uncheck label and checked icon; otherwise
        // every row is cleared and the button switches back.
        if (TextUtils.equals(allChooseBtn.getText(), getString(R.string.chooseall))) {
            courseDownloadedManagerAdapter.setAllChoosed();
            allChooseBtn.setText(getString(R.string.chooseall_uncheck));

            Drawable img = getResources().getDrawable(R.mipmap.icon_course_fav_check);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size or the icon would not appear.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            allChooseBtn.setCompoundDrawables(img, null, null, null);
        } else {
            courseDownloadedManagerAdapter.setAllUnChoosed();
            allChooseBtn.setText(getString(R.string.chooseall));

            Drawable img = getResources().getDrawable(R.mipmap.icon_course_fav_uncheck);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            allChooseBtn.setCompoundDrawables(img, null, null, null);
        }

        // Both branches end by rewriting the delete count, which is 0 after clearing.
        delBtn.setText(String.format(getString(R.string.course_fav_delete_count), courseDownloadedManagerAdapter.getAllChoosedIdList().size() + ""));
    }

    public void DeleteAction() {

        // With nothing selected, nothing is deleted and no toast is shown.
        if (courseDownloadedManagerAdapter.getAllChoosedIdList().size() <= 0) {
            return;
        }

        for (int i = 0; i < courseDownloadedManagerAdapter.getAllChoosedIdList().size(); i++) {
            // The selected ids are the strings built in getCourseData, so each one parses to that
            // course's long id.
            long id = Long.parseLong((String) courseDownloadedManagerAdapter.getAllChoosedIdList().get(i));
            //删除数据库
            courseEntityDaoHelper.deleteData(id);
            //删除下载
            getDownloadDaoHelper().deleteData(CourseSetApi.getTaskId(id));
            //删除文件
            try {
                // 删除已下载文件
                String filePath = AppFileHelper.getCoursePath(CourseSetApi.getTaskId(id));// 文件路径
                // The folder is deleted only when its path exists; any exception is logged and the
                // loop moves on, so one failing course does not stop deletion of the others.
                File file = new File(filePath);
                if (file.exists()) {
                    AppFileHelper.deleteDirectory(filePath);
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }

        //删除列表数据
        courseDownloadedManagerAdapter.deleteItem(courseDownloadedManagerAdapter.getAllChoosedIdList());
        // The rows leave the adapter only after every store has been cleaned, using the same
        // selected id list.
        PageUtil.DisplayToast(getString(R.string.delete_success));
        // resetActivity clears the selection and the count for any rows that remain.
        resetActivity();

        // When the last rows were deleted, reloading from the database shows the blank view and
        // hides the bottom bar that resetActivity just made visible.
        if (courseDownloadedManagerAdapter.getData().size() <= 0) {
            getCourseData();
        }

    }

    private void resetActivity() {
        // Setting the uncheck label first makes AllChooseAction take its else branch, so every row
        // is unchecked, the button goes back to select-all and the delete count drops to 0.
        allChooseBtn.setText(getString(R.string.chooseall_uncheck));
        AllChooseAction();

        bottomBar.setVisibility(View.VISIBLE);
    }

    public final DownloadDaoHelper getDownloadDaoHelper() {
        // Built on first use, so the download helper exists only once a deletion needs it, and it
        // is reused afterwards.
        if (downloadDaoHelper == null) {
            downloadDaoHelper = new DownloadDaoHelper(this);
        }
        return downloadDaoHelper;
    }


}
