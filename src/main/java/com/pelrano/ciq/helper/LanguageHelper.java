/*
 * Converts between device locales and the app's own language codes, and back from a code to a
 * Locale. getCurrentLanguageCode reads the application configuration locale and maps it to a code.
 * getAppSupportLanguage turns each code into a display entry through getAppLocaleByCode.
 * saveLanguageCode stores a chosen code for the current user.
 */
package com.pelrano.ciq.helper;

import android.content.Context;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.common.sharedperference.UserConfigUtil;

import com.pelrano.ciq.bean.LanguageEntity;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageHelper {
    /**
     * Public and not final, so other code can replace it; getSystemLocale returns it when reading
     * the configuration throws.
     */
    public static Locale DEFAULT_LOCALE = Locale.ENGLISH;

    /**
     * These strings are what getAppLanguageByLocale returns and what saveLanguageCode stores;
     * "zh-tw" is not a plain language code, so getAppLocaleByCode handles it specially.
     */
    public static final String languageEN = "en";//英文
    public static final String languageZH = "zh";//中文
    public static final String languageZHTW = "zh-tw";//繁体中文
    public static final String languageMS = "ms";//马来西亚文
    public static final String languageIDS = "id";//印尼文
    public static final String languageVI = "vi";//越南文
    public static final String languageES = "es";//西班牙文
    public static final String languageKM = "km";//柬埔寨文
    public static final String languageKO = "ko";//韩文
    public static final String languageMY = "my";//缅甸文
    public static final String languageHI = "hi";//印度文
    public static final String languageBN = "bn";//孟加拉文
    public static final String languageTH = "th";//泰文
    public static final String languageSI = "si";//斯里兰卡文
    public static final String languageTR = "tr";//土耳其文
    public static final String languageTA = "ta";//泰米尔文


    /**
     * Nothing is written unless isSave is true; the code goes under the key "language" in a config
     * scoped to the current user's uid.
     */
    public static void saveLanguageCode(Context context, String languageCode, boolean isSave) {
        if (isSave) {
            new UserConfigUtil(context, UserHelper.getCurrentUid(context)).put("language", languageCode);
        }
    }


    /**
     * Any exception while reading the resources falls back to DEFAULT_LOCALE instead of
     * propagating.
     */
    public static Locale getSystemLocale() {
        try {
            return MBApplication.getInstance().getResources().getConfiguration().locale;
        } catch (Exception e) {
        }
        return DEFAULT_LOCALE;
    }

    /**
     * Matching is by language only, except Chinese, which also checks the country: zh_CN gives
     * "zh", while zh_TW, zh_HK or bare zh give "zh-tw". Both "id" and the older "in" give "id",
     * for example Locale("in","ID") gives "id". The Locale.ENGLISH test only short-circuits bare
     * "en"; en_US reaches the else branch and still yields "en", as does any unlisted language.
     * The do/while(false) runs once, so break only leaves the chain.
     */
    public static String getAppLanguageByLocale(Locale locale) {
        String strLanguageCode = languageEN;

        if (!locale.equals(Locale.ENGLISH)) {
            do {
                if (locale.getLanguage().equals("zh")) {
                    // Lowercasing lets both "CN" and "cn" select simplified Chinese.
                    if (locale.getCountry().toLowerCase().equals("cn")) {
                        strLanguageCode = languageZH;
                    } else {
                        strLanguageCode = languageZHTW;
                    }
                } else if (locale.getLanguage().equals("vi")) {//越南语
                    strLanguageCode = languageVI;
                } else if (locale.getLanguage().equals("id") || locale.getLanguage().equals("in")) {//印尼语
                    strLanguageCode = languageIDS;
                } else if (locale.getLanguage().equals("es")) {//西班牙语
                    strLanguageCode = languageES;
                } else if (locale.getLanguage().equals("km")) {//高棉语
                    strLanguageCode = languageKM;
                } else if (locale.getLanguage().equals("bn")) {//孟加拉语
                    strLanguageCode = languageBN;
                } else if (locale.getLanguage().equals("ms")) {//马来语
                    strLanguageCode = languageMS;
                } else if (locale.getLanguage().equals("hi")) {//印地语
                    strLanguageCode = languageHI;
                } else if (locale.getLanguage().equals("th")) {// 泰语
                    strLanguageCode = languageTH;
                } else if (locale.getLanguage().equals("my")) {//缅甸语
                    strLanguageCode = languageMY;
                } else if (locale.getLanguage().equals("ko")) {//韩语
                    strLanguageCode = languageKO;
                } else if (locale.getLanguage().equals("tr")) {//土耳其语
                    strLanguageCode = languageTR;
                } else if (locale.getLanguage().equals("ta")) {//泰米尔语
                    strLanguageCode = languageTA;
                } else if (locale.getLanguage().equals("si")) {//斯里兰卡语
                    strLanguageCode = languageSI;
                } else {
                    strLanguageCode = languageEN;
                    break;
                }
            } while (false);
        }
        return strLanguageCode;
    }

    public static String getCurrentLanguageCode() {
        // This reflects the application configuration locale, not the code stored by
        // saveLanguageCode.
        return getAppLanguageByLocale(getSystemLocale());
    }

    /** The languages the app offers, one for each code above, each named in its own language. */
    public static ArrayList<LanguageEntity> getAppSupportLanguage() {
        ArrayList<LanguageEntity> languages = new ArrayList<>();
        // The order of this array is the order of the returned list.
        String[] codes = {languageEN, languageZH, languageZHTW, languageMS, languageIDS, languageVI, languageES, languageKM,
                languageKO, languageMY, languageHI, languageBN, languageTH, languageSI, languageTR, languageTA};
        for (String code : codes) {
            Locale locale = getAppLocaleByCode(code);
            LanguageEntity entity = new LanguageEntity();
            entity.setCode(code);
            // For zh-tw the locale is zh_TW, so that entry's name also includes the region.
            entity.setLanguage(locale.getDisplayName(locale));
            languages.add(entity);
        }
        return languages;
    }

    /** The Locale of one of the language codes above (the reverse of getAppLanguageByLocale). */
    public static Locale getAppLocaleByCode(String code) {
        // Both Chinese codes need a country, so they map to zh_CN and zh_TW;
        // getAppLanguageByLocale then maps these back to "zh" and "zh-tw".
        if (languageZH.equals(code)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (languageZHTW.equals(code)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        // Other codes become language-only locales; where Locale rewrites "id" to the older "in",
        // getAppLanguageByLocale still maps it back to "id".
        return new Locale(code);
    }
}
