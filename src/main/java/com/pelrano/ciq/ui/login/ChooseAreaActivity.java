/*
 * Lists countries or regions and marks the one already chosen with a check icon. The NEED_RESULT
 * extra sets the mode: when it is false, a tap saves the area code and its phone code to
 * ConfigUtil; when it is true, the code is returned as the "AREA" extra with result code 229.
 * Before display, each entity gets a one-letter sort key from the pinyin or first letter of its
 * name, while the list keeps the order returned by CountryAreaHelper.
 */
package com.pelrano.ciq.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.CountryAreaEntity;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.helper.CountryAreaHelper;
import com.pelrano.ciq.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class ChooseAreaActivity extends BaseActivity {

    public ChooseAreaAdapter chooseAreaAdapter;
    public ListView listView;

    /**
     * Read from the NEED_RESULT extra; it decides both the title and what a tap does.
     */
    public boolean chooseForResult;//选择国家为结果
    public String hasChoosedArea;//已经选择的国家

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);
        chooseForResult = getIntent().getBooleanExtra("NEED_RESULT", false);
        hasChoosedArea = getIntent().getStringExtra("CHOOSE_AREA");
        // A "CHOOSE_AREA" extra overrides the stored area; without it, the code saved in
        // CountryAreaHelper is marked.
        if (hasChoosedArea == null) {
            hasChoosedArea = CountryAreaHelper.getChooseAreaCode(this);
        }
        initTopBar();
        initView();
        initData();
    }

    private void initTopBar() {
        ImageView btnBack = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView textTitle = (TextView) findViewById(R.id.title_top_bar);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title reads as a server choice when the pick is saved and as an area choice when it
        // is returned.
        if (!chooseForResult) {
            textTitle.setText(R.string.chooseServer);
        } else {
            textTitle.setText(R.string.chooseArea);
        }
    }

    private void initView() {
        chooseAreaAdapter = new ChooseAreaAdapter(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryAreaEntity entity = (CountryAreaEntity) chooseAreaAdapter.getItem(position);
                if (!chooseForResult) {
                    // The phone code is looked up from the same country code, so the stored area
                    // and phone code stay in step.
                    new ConfigUtil(ChooseAreaActivity.this).setCurrentAreaCode(entity.getCountryCode());
                    new ConfigUtil(ChooseAreaActivity.this).setCurrentPhoneCode(CountryAreaHelper.getPhoneCodeByAreaCode(ChooseAreaActivity.this, entity.getCountryCode()));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("AREA", entity.getCountryCode());
                    // The caller reads the chosen code from "AREA" when the result code is 229.
                    setResult(229, intent);
                }
                // The screen closes after any tap, in either mode.
                finish();
            }
        });
        listView.setAdapter(chooseAreaAdapter);
    }

    private void initData() {
        List<CountryAreaEntity> countryAreaEntities = new ArrayList<CountryAreaEntity>();
        ArrayList<CountryAreaEntity> list = CountryAreaHelper.getCountryAreaList(this);
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        for (int i = 0; i < list.size(); i++) {
            try {
                // Only the first character of the name is turned into pinyin. For a Chinese first
                // character such as 中, the result starts with ZHONG, giving "Z".
                String[] sa = PinyinHelper.toHanyuPinyinStringArray(list.get(i).getName().charAt(0), format);
                // Characters with no pinyin return null, so the first letter is upper-cased
                // instead, for example "France" gives "F".
                if (sa == null) {
                    list.get(i).setSortL(list.get(i).getName().toString().substring(0, 1).toUpperCase());
                } else {
                    list.get(i).setSortL(sa[0].substring(0, 1));
                }
            } catch (Exception e) {
                // Any exception, such as charAt(0) on an empty name, gives the key "#".
                list.get(i).setSortL("#");
            }
        }
        // setAreaChoosed only marks entries already in the adapter, so the list must be added
        // first.
        chooseAreaAdapter.addItemLast(list);
        chooseAreaAdapter.setAreaChoosed(hasChoosedArea);
        chooseAreaAdapter.notifyDataSetChanged();
    }

    public static class ChooseAreaAdapter extends BaseAdapter {
        public Context mContext;
        public LinkedList<CountryAreaEntity> mInfos;

        public ChooseAreaAdapter(Context context) {
            mContext = context;
            mInfos = new LinkedList<>();
        }

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The row is inflated with no parent, so the root layout params from the XML are
                // not used.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_choose_area, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
                holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
                holder.flagImage = (ImageView) convertView.findViewById(R.id.flagImage);
                holder.iconChoosed = (ImageView) convertView.findViewById(R.id.iconChoosed);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The check icon is set or cleared on every call, because a recycled row may still
            // show the mark from an earlier position.
            if (mInfos.get(position).isChoose()) {
                holder.iconChoosed.setImageResource(R.mipmap.icon_choosed_blue);
            } else {
                holder.iconChoosed.setImageDrawable(null);
            }

            // The catalog letter is always hidden, whatever the sort key.
            holder.tvLetter.setVisibility(View.GONE);

            holder.tvTitle.setText(mInfos.get(position).getName());
            holder.flagImage.setImageResource(mInfos.get(position).getFlagIcon());

            return convertView;
        }

        public final class ViewHolder {
            public TextView tvLetter;
            public TextView tvTitle;
            public ImageView flagImage;
            public ImageView iconChoosed;
        }

        public void addItemLast(List<CountryAreaEntity> data) {
            mInfos.addAll(data);
        }

        /**
         * Each item goes to the front in turn, so the batch ends up reversed: adding [A, B] puts B
         * before A at the top.
         */
        public void addItemTop(List<CountryAreaEntity> data) {
            for (CountryAreaEntity countryAreaEntity : data) {
                mInfos.addFirst(countryAreaEntity);
            }
        }

        public void setAreaChoosed(String areaCode) {
            for (int i = 0; i < mInfos.size(); i++) {
                // Exactly the entries whose code equals areaCode are marked, and all others are
                // cleared; a null areaCode clears every mark.
                if (mInfos.get(i).getCountryCode().equals(areaCode)) {
                    mInfos.get(i).setChoose(true);
                } else {
                    mInfos.get(i).setChoose(false);
                }
            }
        }

        /**
         * Returns the adapter's own list, so changes to it change what the adapter shows.
         */
        public LinkedList<CountryAreaEntity> getAllData() {
            return mInfos;
        }

        public void clear() {
            mInfos.clear();
        }
    }

    public class PinyinComparator implements Comparator<CountryAreaEntity> {

        @Override
        public int compare(CountryAreaEntity o1, CountryAreaEntity o2) {
            // Orders by comparing the one-letter sort keys as strings, so "#" comes before the
            // letters A to Z.
            return o1.getSortL().compareTo(o2.getSortL());
        }
    }

}
