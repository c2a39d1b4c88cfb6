/*
 * Fills three resume text fields from a ResumeBean: where the viewer came from, the work location
 * and the industry. initView must run first, because it stores the context and finds the TextViews
 * that every refresh method writes to. refreshView updates all three fields. Each field shows the
 * bean's text in the main color, or the not_set string in the dimmer color when the text is empty.
 * The two address fields share getAddressStr and differ only in which location and name getters
 * they read.
 */
package com.pelrano.ciq.ui.user.resume;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.ResumeBean;

public class AddressIndustryView implements ResumeView{

    public TextView comeFromView;//看到我的来源
    public TextView workAddressView;//应聘地点
    public TextView industryView;//所属行业

    public Context context;
    @Override
    public void initView(ViewGroup parent) {
        context = parent.getContext();
        comeFromView = parent.findViewById(R.id.txt_come_from);
        workAddressView = parent.findViewById(R.id.txt_work_address);
        industryView = parent.findViewById(R.id.txt_industry);
    }

    @Override
    public void refreshView(ResumeBean resumeBean) {
        refreshComeFromView(resumeBean);
        refreshWorkPlaceView(resumeBean);
        refreshIndustryView(resumeBean);
    }

    public final void refreshIndustryView(ResumeBean bean){
        String industryStr = bean.getIndustryStr();
        if(!TextUtils.isEmpty(industryStr)){
            industryView.setText(industryStr);
            industryView.setTextColor(context.getResources().getColor(R.color.textColorMainMsg1));
        }
        else{
            industryView.setText(R.string.not_set);
            industryView.setTextColor(context.getResources().getColor(R.color.textColorMainMsg3));
        }
    }

    public final void refreshWorkPlaceView(ResumeBean bean){
        String resultStr = null;
        // When there is no work place, resultStr stays null, and the empty check below treats that
        // like an empty address.
        if(bean.getWorkPlace()!=null){
            String countryName = bean.getWorkCountryName(context);
            String provinceName = bean.getWorkProvinceName(context);
            String cityName = bean.getWorkCityName(context);
            resultStr = getAddressStr(bean.getWorkPlace().getCountry(),countryName,provinceName,cityName,bean.getWorkPlace().getAddress());
        }
        if(TextUtils.isEmpty(resultStr)){
            workAddressView.setText(R.string.not_set);
            workAddressView.setTextColor(context.getResources().getColor(R.color.textColorMainMsg3));
        }
        else{
            workAddressView.setText(resultStr);
            workAddressView.setTextColor(context.getResources().getColor(R.color.textColorMainMsg1));
        }
    }

    /**
     * 刷新看到我的来源
     */
    public final void refreshComeFromView(ResumeBean bean){
        String resultStr = null;
        // Reads the come-from location and its country, province and city names, which are
        // separate from the work-place getters used above.
        if(bean.getComeFrom()!=null){
            String countryName = bean.getCountryName(context);
            String provinceName = bean.getProvinceName(context);
            String cityName = bean.getCityName(context);
            resultStr = getAddressStr(bean.getComeFrom().getCountry(),countryName,provinceName,cityName,bean.getComeFrom().getAddress());
        }

        if(TextUtils.isEmpty(resultStr)){
            comeFromView.setText(R.string.not_set);
            comeFromView.setTextColor(context.getResources().getColor(R.color.textColorMainMsg3));
        }
        else{
            comeFromView.setText(resultStr);
            comeFromView.setTextColor(context.getResources().getColor(R.color.textColorMainMsg1));
        }
    }

    /**
     * Builds a slash-joined label. For country "CN" in any case it appends province and city, so
     * China, Guangdong and Shenzhen give "China/Guangdong/Shenzhen/" with a trailing slash. For
     * other countries it appends the free-text address, as in "Japan/Tokyo". Empty parts are
     * skipped, so all-empty input returns "". country must be non-null, because toUpperCase is
     * called on it.
     */
    public final String getAddressStr(String country,String countryName,String provinceName,String cityName,String address){
        String resultStr = "";
        if(!TextUtils.isEmpty(countryName))
            resultStr+=countryName+"/";
        if(country.toUpperCase().equals("CN")){
            if(!TextUtils.isEmpty(provinceName))
                resultStr+=provinceName+"/";
            if(!TextUtils.isEmpty(cityName))
                resultStr+=cityName+"/";
        }
        else{
            if(!TextUtils.isEmpty(address))
                resultStr+=address;
        }
        return resultStr;
    }
}
