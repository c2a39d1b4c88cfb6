/*
 * Two-step picker for a province and a city that reuses itself for each step. In province mode it
 * lists provinces from CityApi, and a tap starts a second instance in city mode with the province
 * id and list index. The city instance lists that province's cities, and a tap returns PROVINCE_ID
 * and CITY_ID with result code 231. The province instance passes that same result on to its own
 * caller and finishes, so the caller receives both ids in one result.
 */
package com.pelrano.ciq.ui.user.resume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.CityListAdapter;
import com.pelrano.ciq.bean.CityEntity;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.webapi.CityApi;

import java.util.List;

/**
 *
 * 选择城市或者地点类
 */
public class ChooseCityActivity extends BaseActivity {

    public Context context;
    public CityListAdapter listAdapter ;
    public LayoutInflater inflater ;

    /**
     * 当前处于哪一步选择
     * : 0 为province, 1为city
     */
    public int chooseType = 0 ;
    public ListView listView ;

    public final int REQUEST_CODE_FOR_CHOOSE_SECOND_CITY = 1998;
    public final int RESULT_CODE_FOR_CHOOSE_SECOND_CITY = 999;

    public List<CityEntity> provinceList;

    /**
     * Both are passed in the intent only for city mode. provincePosition must then be a valid
     * index into provinceList, because the city list is read from it.
     */
    public int provinceId = -1;
    public int provincePosition = -1;

    public final static int CHOOSE_TYPE_PROVINCE = 0;
    public final static int CHOOSE_TYPE_CITY = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_hometown);
        context = this;
        inflater = LayoutInflater.from(this);
        provinceList = CityApi.getProvinceList(this);
        chooseType = getIntent().getIntExtra("chooseType", CHOOSE_TYPE_PROVINCE);
        provinceId = getIntent().getIntExtra("provinceId", -1);
        provincePosition = getIntent().getIntExtra("provincePosition", -1);

        initTopBar();
        initContentView();
    }

    /**
     * 初始化标题
     */
    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleTxt = (TextView) findViewById(R.id.title_top_bar);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleTxt.setText(R.string.choose_hometown);
    }

    private void initContentView() {
        listView = (ListView) findViewById(R.id.listView);

        View topMarginView = inflater.inflate(R.layout.activity_edit_hometown_top_padding_item, null);
        View bottomMarginView = inflater.inflate(R.layout.activity_edit_hometown_bottom_padding_item, null);
        // The header and footer are added as not selectable, so item clicks only reach real rows.
        // The header shifts every row down by one, which is why the clicks below use which-1.
        listView.addHeaderView(topMarginView, null, false);
        listView.addFooterView(bottomMarginView, null, false);

        if (chooseType == CHOOSE_TYPE_PROVINCE) {
            listAdapter = new CityListAdapter(this, provinceList);
        }else{
            //显示城市列表
            listAdapter = new CityListAdapter(this, provinceList.get(provincePosition).citys);
        }

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {
                if (chooseType == CHOOSE_TYPE_PROVINCE) {
                    // 进入选择城市
                    Intent intent = new Intent(context, ChooseCityActivity.class);
                    intent.putExtra("chooseType", CHOOSE_TYPE_CITY);
                    // For example, tapping the first province gives which 1, so index 0 is read
                    // and passed on as provincePosition.
                    intent.putExtra("provinceId", provinceList.get(which-1).id);
                    intent.putExtra("provincePosition", which-1);
                    startActivityForResult(intent, REQUEST_CODE_FOR_CHOOSE_SECOND_CITY);
                }else{
                    // provincePosition selects the province, and which-1 selects the tapped city
                    // inside it.
                    CityEntity cityEntity = provinceList.get(provincePosition).citys.get(which-1);
                    // 选择完毕, 返回结果
                    Intent intent = new Intent();

                    intent.putExtra("PROVINCE_ID", provinceId);
                    intent.putExtra("CITY_ID", cityEntity.id);

                    // 231 is the code that both the caller and onActivityResult check for a
                    // completed choice.
                    setResult(231, intent);

                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a finished city choice is forwarded. If the city screen is left with the back
        // button, the result differs, so this province screen stays open for another pick.
        if (requestCode == REQUEST_CODE_FOR_CHOOSE_SECOND_CITY && resultCode == 231) {
            setResult(231, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
