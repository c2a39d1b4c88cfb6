/*
 * Shows a list of country or region entries with their phone codes and hands back the one the user
 * taps. onCreate reads the NEED_RESULT flag and binds an empty adapter to the list. initData then
 * loads the entries from CountryAreaHelper, gives each a one-letter sort key taken from the first
 * character of its name, and passes them to the adapter. A tap either saves the code through
 * ConfigUtil or returns it in the result intent, and both paths finish with result code 223.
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

public class ChoosePhoneAreaActivity extends BaseActivity {
    public ListView listView;

    public ChoosePhoneAreaAdapter choosePhoneAreaAdapter;

    //是否需要把选中的对象通过返回结果传出去
    public boolean needChooseResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_phonearea);
        initTopBar();
        // A missing extra defaults to false, which makes a tap save the code through ConfigUtil
        // rather than return it.
        needChooseResult = getIntent().getBooleanExtra("NEED_RESULT", false);
        initView();
        initData();
    }

    private void initTopBar() {
        ImageView back = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView title = (TextView) findViewById(R.id.title_top_bar);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(R.string.chooseCountry);
    }

    private void initView() {
        // The adapter is created before initData fills it, so the ListView starts empty and is
        // refreshed by the notifyDataSetChanged call at the end of initData.
        choosePhoneAreaAdapter = new ChoosePhoneAreaAdapter(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position can index the adapter directly because getItem returns
                // mInfos.get(position), and mInfos keeps the entries in the order they were added.
                String areaPhoneCode = ((CountryAreaEntity) choosePhoneAreaAdapter.getItem(position)).getPhoneCode();
                if (!needChooseResult) {
                    new ConfigUtil(ChoosePhoneAreaActivity.this).setCurrentPhoneCode(areaPhoneCode);
                    // Both paths use code 223, so a caller can tell them apart only by whether the
                    // result intent is null; here it is, and the code lives in ConfigUtil instead.
                    setResult(223);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("AREA_PHONE_CODE", areaPhoneCode);
                    ChoosePhoneAreaActivity.this.setResult(223, intent);
                    finish();
                }
            }
        });
        listView.setAdapter(choosePhoneAreaAdapter);
    }

    private void initData() {
        List<CountryAreaEntity> dataList = new ArrayList<CountryAreaEntity>();
        dataList = CountryAreaHelper.getPhoneAreaList(ChoosePhoneAreaActivity.this);

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);

        // 按名称首字取排序字母
        for (int i = 0; i < dataList.size(); i++) {
            try {
                // Pinyin4j returns null for a character that is not a Chinese character. The
                // uppercase format makes the pinyin start with a capital letter: a name beginning
                // with 中 gives ZHONG, so its sort letter is Z.
                String hanyuPinyinString[] = PinyinHelper.toHanyuPinyinStringArray(dataList.get(i).getName().charAt(0), format);

                //非汉字，直接取首字母
                if (hanyuPinyinString == null) {
                    // A name that is not Chinese uses its own first character, upper-cased, so
                    // "albania" gives "A".
                    dataList.get(i).setSortL(dataList.get(i).getName().toString().substring(0, 1).toUpperCase());
                } else {//汉字，取拼音首字母
                    dataList.get(i).setSortL(hanyuPinyinString[0].substring(0, 1));
                }

            } catch (Exception e) {
                // An empty name (charAt throws), a null name and a pinyin conversion error all
                // land here, and the entry gets "#" as its sort letter.
                dataList.get(i).setSortL("#");
            }
        }
        // The entries are appended in the order the helper returned them. The sort letters are
        // set, but the list is not reordered here.
        choosePhoneAreaAdapter.addItemLast(dataList);
        choosePhoneAreaAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the entries in a LinkedList so they can be added at either end. getView reads only
     * each entry's name and phone code.
     */
    public static class ChoosePhoneAreaAdapter extends BaseAdapter {
        public LinkedList<CountryAreaEntity> mInfos;
        public Context mContext;

        public ChoosePhoneAreaAdapter(Context context) {
            this.mContext = context;
            mInfos = new LinkedList<CountryAreaEntity>();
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
            // Row IDs are just positions, so they shift whenever entries are added at the top.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A new row is inflated only when the ListView has none to reuse,
            // and its three TextViews are cached in a ViewHolder tag so later binds skip
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.adapter_choose_phonearea, null);
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.title);
                holder.tvLetter = (TextView) convertView
                        .findViewById(R.id.catalog);
                holder.tvPhoneCode = (TextView) convertView
                        .findViewById(R.id.phoneCode);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The catalog letter view is hidden on every row, so the sort letters never appear in
            // the list.
            holder.tvLetter.setVisibility(View.GONE);
            holder.tvTitle.setText(mInfos.get(position).getName());
            holder.tvPhoneCode.setText(mInfos.get(position).getPhoneCode());

            return convertView;
        }

        public final class ViewHolder {
            public TextView tvLetter;
            public TextView tvTitle;
            public TextView tvPhoneCode;
        }

        public void addItemLast(List<CountryAreaEntity> datas) {
            mInfos.addAll(datas);
        }

        public void addItemTop(List<CountryAreaEntity> datas) {
            for (CountryAreaEntity data : datas) {
                // Each entry is pushed to the front in turn, so a batch ends up reversed: adding
                // [A, B] to [C] yields [B, A, C].
                mInfos.addFirst(data);
            }
        }

        /**
         * Returns the adapter's own list, so changes made through it show up on the next adapter
         * refresh.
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
            // Orders entries by sort letter with String.compareTo, so "#" comes before the letters
            // A to Z.
            return o1.getSortL().compareTo(o2.getSortL());

        }
    }

}
