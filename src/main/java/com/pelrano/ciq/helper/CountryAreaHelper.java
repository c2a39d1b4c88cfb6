/*
 * Builds fixed lists of country entries and resolves the user's chosen region and dial prefix,
 * which are read from ConfigUtil and fall back to the device locale's country. Every lookup
 * rebuilds getCountryAreaList and scans it for an exact two-letter code match. When nothing
 * matches, the result is the China or USA entry, depending on whether the locale country is "CN",
 * or else the first list entry. The chosen area code also sets the global Configuration.INTL_MODE
 * flag in resetServer and drives the login and verification visibility checks. The first read of
 * the area code, when none is stored, saves the locale country.
 */
package com.pelrano.ciq.helper;

import android.content.Context;
import android.text.TextUtils;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.CountryAreaEntity;
import com.pelrano.ciq.bean.Domain;
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;

import java.util.ArrayList;
import java.util.Locale;

public class CountryAreaHelper {

    /**
     * 中国的地区代码
     */
    public static final String CHINA_CODE = "CN";

    /**
     * Returns nine entries for dial-prefix pickers, in the order +86, +1, +63, +84, +62, +52,
     * +886, +852, +65. Only the +1 and +63 entries come from the shared factories with a country
     * code, flag and background set. The rest carry just a name and prefix, so code-based lookups
     * never match them.
     */
    public static ArrayList<CountryAreaEntity> getPhoneAreaList(Context context) {

        ArrayList<CountryAreaEntity> listData = new ArrayList<>();

        CountryAreaEntity area1 = new CountryAreaEntity();
        area1.setName(context.getString(R.string.country_list_zhongguo));
        area1.setPhoneCode("+86");
        listData.add(area1);

        listData.add(createUSAAreaEntity(context));

        listData.add(createPhilippinesEntity(context));

        CountryAreaEntity area2 = new CountryAreaEntity();
        area2.setName(context.getString(R.string.country_list_yuenan));
        area2.setPhoneCode("+84");
        listData.add(area2);

        CountryAreaEntity area3 = new CountryAreaEntity();
        area3.setName(context.getString(R.string.country_list_yindunixiya));
        area3.setPhoneCode("+62");
        listData.add(area3);

        CountryAreaEntity area4 = new CountryAreaEntity();
        area4.setName(context.getString(R.string.country_list_moxige));
        area4.setPhoneCode("+52");
        listData.add(area4);

        CountryAreaEntity area5 = new CountryAreaEntity();
        area5.setName(context.getString(R.string.country_list_taiwan));
        area5.setPhoneCode("+886");
        listData.add(area5);

        CountryAreaEntity area6 = new CountryAreaEntity();
        area6.setName(context.getString(R.string.country_list_hongkong));
        area6.setPhoneCode("+852");
        listData.add(area6);

        CountryAreaEntity area7 = new CountryAreaEntity();
        area7.setName(context.getString(R.string.country_list_singapore));
        area7.setPhoneCode("+65");
        listData.add(area7);

        return listData;
    }


    /**
     * Every entry here has a country code, and all lookup methods search this list. Order matters:
     * index 0 is the CN entry, which getCountryEntityByDefaultCountryCode returns as its last
     * fallback. The MX and KM entries share the bg_country_normal background.
     */
    public static ArrayList<CountryAreaEntity> getCountryAreaList(Context context) {

        ArrayList<CountryAreaEntity> listData = new ArrayList<>();
        listData.add(createChinaAreaEntity(context));
        listData.add(createUSAAreaEntity(context));
        listData.add(createPhilippinesEntity(context));

        CountryAreaEntity area4 = new CountryAreaEntity();
        area4.setCountryCode("VN");
        area4.setName(context.getString(R.string.country_list_yuenan));
        area4.setFlagIcon(R.mipmap.icon_flag_yuenan);
        area4.setPhoneCode("+84");
        area4.setCountrySignImg(R.mipmap.bg_vitenan);
        listData.add(area4);

        CountryAreaEntity area5 = new CountryAreaEntity();
        area5.setCountryCode("ID");
        area5.setName(context.getString(R.string.country_list_yindunixiya));
        area5.setFlagIcon(R.mipmap.icon_flag_yindunixiya);
        area5.setPhoneCode("+62");
        area5.setCountrySignImg(R.mipmap.bg_indonesia);
        listData.add(area5);

        CountryAreaEntity area6 = new CountryAreaEntity();
        area6.setCountryCode("MX");
        area6.setName(context.getString(R.string.country_list_moxige));
        area6.setFlagIcon(R.mipmap.icon_flag_moxige);
        area6.setPhoneCode("+52");
        area6.setCountrySignImg(R.mipmap.bg_country_normal);
        listData.add(area6);

        CountryAreaEntity area7 = new CountryAreaEntity();
        area7.setCountryCode("KM");
        area7.setName(context.getString(R.string.country_list_cambodia));
        area7.setFlagIcon(R.mipmap.icon_flag_jianpuzhai);
        area7.setPhoneCode("+855");
        area7.setCountrySignImg(R.mipmap.bg_country_normal);
        listData.add(area7);

        return listData;
    }

    public static CountryAreaEntity createPhilippinesEntity(Context context) {
        CountryAreaEntity area3 = new CountryAreaEntity();
        area3.setCountryCode("PH");
        area3.setName(context.getString(R.string.country_list_philippines));
        area3.setFlagIcon(R.mipmap.icon_flag_philippines);
        area3.setPhoneCode("+63");
        area3.setCountrySignImg(R.mipmap.bg_manila);
        return area3;
    }

    public static CountryAreaEntity createUSAAreaEntity(Context context) {
        CountryAreaEntity area2 = new CountryAreaEntity();
        area2.setCountryCode("US");
        area2.setName(context.getString(R.string.country_list_meiguo));
        area2.setFlagIcon(R.mipmap.icon_flag_meiguo);
        area2.setPhoneCode("+1");
        area2.setCountrySignImg(R.mipmap.bg_usa);
        return area2;
    }

    public static CountryAreaEntity createChinaAreaEntity(Context context) {
        CountryAreaEntity area1 = new CountryAreaEntity();
        area1.setCountryCode("CN");
        area1.setName(context.getString(R.string.country_list_china));
        area1.setFlagIcon(R.mipmap.icon_flag_china);
        area1.setPhoneCode("+86");
        area1.setCountrySignImg(R.mipmap.bg_shanghai);
        return area1;
    }


    /**
     * Only a null stored value triggers the fallback. The locale country (for example "US") is
     * then written back, so later calls keep returning it even if the device locale changes.
     */
    public static String getChooseAreaCode(Context context) {
        String areaCode = new ConfigUtil(context).getCurrentAreaCode();
        if (areaCode == null) {
            areaCode = Locale.getDefault().getCountry();
            new ConfigUtil(context).setCurrentAreaCode(areaCode);
        }
        return areaCode;
    }



    /**
     * Unlike getChooseAreaCode, this treats an empty stored value like null and saves nothing. A
     * locale of "PH" yields "+63", while a locale of "FR" falls through to "+1".
     */
    public static String getChoosePhoneCode(Context context) {
        String phoneCode = new ConfigUtil(context).getCurrentPhoneCode();
        if (!TextUtils.isEmpty(phoneCode)) {
            return phoneCode;
        }
        String areaCode = Locale.getDefault().getCountry();
        return getPhoneCodeByAreaCode(context, areaCode);
    }

    /**
     * Matching is case-sensitive against the stored or locale code. A stored "JP" on a non-CN
     * locale therefore returns a fresh USA entity.
     */
    public static CountryAreaEntity getChooseAreaEntity(Context context) {
        String areaCode = getChooseAreaCode(context);
        ArrayList<CountryAreaEntity> areaList = getCountryAreaList(context);
        for (int i = 0; i < areaList.size(); i++) {
            if (areaList.get(i).getCountryCode().equals(areaCode)) {
                return areaList.get(i);
            }
        }
        if (isCurrentChineseLang(context)) {
            return createChinaAreaEntity(context);
        }
        return createUSAAreaEntity(context);
    }

    /**
     * For example, "KM" returns "+855". The "+86" fallback is reached only when areaCode is
     * unlisted while the device locale country is "CN".
     */
    public static String getPhoneCodeByAreaCode(Context context, String areaCode) {
        ArrayList<CountryAreaEntity> areaList = getCountryAreaList(context);
        for (int i = 0; i < areaList.size(); i++) {
            if (areaList.get(i).getCountryCode().equals(areaCode)) {
                return areaList.get(i).getPhoneCode();
            }
        }
        if (isCurrentChineseLang(context)) {
            return "+86";
        }
        return "+1";
    }

    /**
     * 通过国家编号找到对应的国家数据实体类，如果没有则用默认的（系统的国家编号）
     */
    public static CountryAreaEntity getCountryEntityByCountryCode(Context context, String countryCode) {
        // countryCode must be non-null because toUpperCase is called on it. Uppercasing lets "ph"
        // match the PH entry.
        ArrayList<CountryAreaEntity> areaList = getCountryAreaList(context);
        for (int i = 0; i < areaList.size(); i++) {
            if (areaList.get(i).getCountryCode().equals(countryCode.toUpperCase())) {
                return areaList.get(i);
            }
        }
        //未找到，则也给个默认的国家实体
        return getCountryEntityByDefaultCountryCode(context);
    }

    public static CountryAreaEntity getCountryEntityByDefaultCountryCode(Context context) {
        ArrayList<CountryAreaEntity> areaList = getCountryAreaList(context);
        String areaCode = Locale.getDefault().getCountry();
        for (int i = 0; i < areaList.size(); i++) {
            if (areaList.get(i).getCountryCode().equals(areaCode.toUpperCase())) {
                return areaList.get(i);
            }
        }
        // Reached when the locale country is not in the list, for example "DE". It returns the CN
        // entry built by createChinaAreaEntity.
        return areaList.get(0);
    }

    /**
     * 选择服务器资源：非中国地区且非开发环境时使用国际模式
     */
    public static void resetServer(Context context) {
        // Reading the area code here may persist the locale country as a side effect. Chosen "US"
        // on the DEV domain gives INTL_MODE false, and "US" on any other domain gives true.
        if (CountryAreaHelper.getChooseAreaCode(context).equals(CountryAreaHelper.CHINA_CODE)
                || DomainHelper.getCurrentDomain() == Domain.DEV) {
            Configuration.INTL_MODE = false;
        } else {
            Configuration.INTL_MODE = true;
        }
    }

    public static boolean isShowQQorWechatOthersLogin(Context context) {
        if (getChooseAreaCode(context).equals(CHINA_CODE)) {
            return true;
        }
        return false;
    }

    public static boolean isShowCallVerty(Context context) {
        // Decided by the dial prefix, not the area. A user whose area is "US" but whose stored
        // phone code is "+86" still gets true.
        if (getChoosePhoneCode(context).equals("+86")) {
            return true;
        }
        return false;
    }

    /**
     * 系统地区是否为中国
     */
    public static boolean isCurrentChineseLang(Context context) {
        // Reads only the device locale's country, never the stored choice, and compares
        // case-sensitively.
        if (Locale.getDefault().getCountry().equals("CN")) {
            return true;
        }
        return false;
    }

    /**
     * 当前选择的地区是否为中国
     */
    public static boolean isCurrentChinaServer(Context context) {
        return getChooseAreaCode(context).equals(CountryAreaHelper.CHINA_CODE);
    }

}
