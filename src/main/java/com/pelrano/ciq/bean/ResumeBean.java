/*
 * Holds a user's resume and lets Android pass it between components by writing it to a Parcel and
 * reading it back field by field. The write method and the Parcel constructor have to keep exactly
 * the same field order. The name helpers turn the stored origin and workplace codes into display
 * names, using CountryAreaHelper for countries and CityApi for provinces and cities. When a code
 * is missing or cannot be parsed, they return an empty string. Two more helpers join the industry
 * entries into one string, either by name or by id.
 */
package com.pelrano.ciq.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.CountryAreaHelper;
import com.pelrano.ciq.webapi.CityApi;

import java.util.ArrayList;

/**
 * 简历
 */
public class ResumeBean implements Parcelable {

    public int userId;

    public String username;

    public String avatar;

    public String birthday;

    public int gender;

    public String phone;

    public String introduce;

    /**
     * Written with writeParcelable, so its type must implement Parcelable; a null value is read
     * back as null.
     */
    public ResumeComeFromBean comeFrom;

    public ResumeWorkPlaceBean workPlace;

    /**
     * This and the next two lists go through writeList, so each element has to be a type that
     * Parcel can write.
     */
    public ArrayList<ResumeIndustryTypeBean> industryType;

    public ArrayList<ResumeWorkExpBean> workExp;

    public ArrayList<ResumeHobbyBean> hobby;

    /* 获取性别文字（gender为 0：保密，1：男，2：女，如果获取不到返回空字符串，主要针对为0的情况） */
    public static String getGenderString(Context context, int gender) {
        // Any value other than 1 or 2, including negative values, falls through to the empty
        // string.
        if (gender == 1) {
            return context.getString(R.string.male);
        } else if (gender == 2) {
            return context.getString(R.string.female);
        } else {
            return "";
        }
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public ResumeComeFromBean getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(ResumeComeFromBean comeFrom) {
        this.comeFrom = comeFrom;
    }

    public ResumeWorkPlaceBean getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(ResumeWorkPlaceBean workPlace) {
        this.workPlace = workPlace;
    }

    public ArrayList<ResumeIndustryTypeBean> getIndustryType() {
        return industryType;
    }

    public void setIndustryType(ArrayList<ResumeIndustryTypeBean> industryType) {
        this.industryType = industryType;
    }

    public ArrayList<ResumeWorkExpBean> getWorkExp() {
        return workExp;
    }

    public void setWorkExp(ArrayList<ResumeWorkExpBean> workExp) {
        this.workExp = workExp;
    }

    public ArrayList<ResumeHobbyBean> getHobby() {
        return hobby;
    }

    public void setHobby(ArrayList<ResumeHobbyBean> hobby) {
        this.hobby = hobby;
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fields must be written in the same order the Parcel constructor reads them; swapping two
     * writes would shift every value read after them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(userId);
        parcel.writeString(username);
        parcel.writeString(avatar);
        parcel.writeString(birthday);
        parcel.writeInt(gender);
        parcel.writeString(phone);
        parcel.writeString(introduce);
        parcel.writeParcelable(comeFrom, flags);
        parcel.writeParcelable(workPlace, flags);
        // The constructor always creates the lists before reading, so a list written as null comes
        // back as an empty list.
        parcel.writeList(industryType);
        parcel.writeList(workExp);
        parcel.writeList(hobby);
    }

    public ResumeBean() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, using each bean's class loader to
     * rebuild the nested objects.
     */
    public ResumeBean(Parcel parcel) {
        userId = parcel.readInt();
        username = parcel.readString();
        avatar = parcel.readString();
        birthday = parcel.readString();
        gender = parcel.readInt();
        phone = parcel.readString();
        introduce = parcel.readString();
        comeFrom = parcel.readParcelable(ResumeComeFromBean.class.getClassLoader());
        workPlace = parcel.readParcelable(ResumeWorkPlaceBean.class.getClassLoader());
        // readList adds into the list it is given, so the list has to be created first.
        industryType = new ArrayList<ResumeIndustryTypeBean>();
        parcel.readList(industryType, ResumeIndustryTypeBean.class.getClassLoader());
        workExp = new ArrayList<ResumeWorkExpBean>();
        parcel.readList(workExp, ResumeWorkExpBean.class.getClassLoader());
        hobby = new ArrayList<ResumeHobbyBean>();
        parcel.readList(hobby, ResumeHobbyBean.class.getClassLoader());
    }

    /**
     * Android uses this field to rebuild a ResumeBean from a Parcel and to create arrays of it.
     */
    public static final Parcelable.Creator<ResumeBean> CREATOR = new Parcelable.Creator<ResumeBean>() {

        @Override
        public ResumeBean createFromParcel(Parcel parcel) {
            return new ResumeBean(parcel);
        }

        @Override
        public ResumeBean[] newArray(int size) {
            return new ResumeBean[size];
        }

    };

    /**
     * Returns an empty string when the origin is missing or its country code is empty; otherwise
     * it looks up the country entity by code.
     */
    public String getCountryName(Context context) {
        if ((getComeFrom() != null) && !TextUtils.isEmpty(getComeFrom().getCountry())) {
            CountryAreaEntity CountryEntity = CountryAreaHelper.getCountryEntityByCountryCode(context, getComeFrom()
                    .getCountry());
            return CountryEntity.getName();
        } else {
            return "";
        }
    }

    /**
     * The province is stored as text and parsed to an integer id for CityApi. Any exception is
     * caught, so a value such as "abc" gives an empty string, and so does a lookup that finds
     * nothing.
     */
    public String getProvinceName(Context context) {
        String result = "";
        if ((getComeFrom() != null) && (getComeFrom().getProvince() != null)) {
            try {
                CityEntity cityEntity = CityApi.getCity(context, Integer.parseInt(getComeFrom().getProvince()));
                if (cityEntity != null) {
                    result = cityEntity.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Works like getProvinceName, using the city code.
     */
    public String getCityName(Context context) {
        String result = "";
        if ((getComeFrom() != null) && (getComeFrom().getCity() != null)) {
            try {
                CityEntity cityEntity = CityApi.getCity(context, Integer.parseInt(getComeFrom().getCity()));
                if (cityEntity != null) {
                    result = cityEntity.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Works like getCountryName, but reads the workplace instead of the origin.
     */
    public String getWorkCountryName(Context context) {
        if ((getWorkPlace() != null) && !TextUtils.isEmpty(getWorkPlace().getCountry())) {
            CountryAreaEntity CountryEntity = CountryAreaHelper.getCountryEntityByCountryCode(context, getWorkPlace()
                    .getCountry());
            return CountryEntity.getName();
        } else {
            return "";
        }
    }

    /**
     * There is no separate null check on the province here; a null value makes Integer.parseInt
     * throw, the catch handles it, and the result is an empty string.
     */
    public String getWorkProvinceName(Context context) {
        String result = "";
        if (getWorkPlace() != null) {
            try {
                CityEntity cityEntity = CityApi.getCity(context, Integer.parseInt(getWorkPlace().getProvince()));
                if (cityEntity != null) {
                    result = cityEntity.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Works like getWorkProvinceName, using the workplace city code.
     */
    public String getWorkCityName(Context context) {
        String result = "";
        if (getWorkPlace() != null) {
            try {
                CityEntity cityEntity = CityApi.getCity(context, Integer.parseInt(getWorkPlace().getCity()));
                if (cityEntity != null) {
                    result = cityEntity.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Joins the industry names with "/" and adds no separator after the last one. For example, A,
     * B and C give "A/B/C", one entry gives "A", and a null or empty list gives "".
     */
    public String getIndustryStr() {

        String result = "";
        if ((getIndustryType() != null) && (getIndustryType().size() > 0)) {
            for (int i = 0; i < getIndustryType().size(); i++) {
                ResumeIndustryTypeBean entity = getIndustryType().get(i);
                if (i != (getIndustryType().size() - 1)) {
                    result += (entity.getName() + "/");
                } else {
                    result += entity.getName();
                }
            }
        }

        return result;
    }

    /**
     * Works like getIndustryStr, but joins the ids with "|"; for example, ids 3 and 7 give "3|7".
     */
    public String getIndustryIDStr() {

        String result = "";
        if ((getIndustryType() != null) && (getIndustryType().size() > 0)) {
            for (int i = 0; i < getIndustryType().size(); i++) {
                ResumeIndustryTypeBean entity = getIndustryType().get(i);
                if (i != (getIndustryType().size() - 1)) {
                    result += (entity.getId() + "|");
                } else {
                    result += entity.getId();
                }
            }
        }

        return result;
    }
}
