package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

public class ProfileApi {

    /**
     * 更新性别
     *
     * @param mContext 上下文
     * @param gender   性别
     * @param callback 回调
     */
    public static void updateGender(Context mContext, int gender, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 性别
        params.put("gender", "" + gender);
        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.profile.getUpdateGenderUrl(), params, callback);
    }

    /**
     * 更新本地数据库存储的用户数据 性别    字段
     *
     * @param mContext 上下文
     * @param gender   性别数值
     */
    public static void updateLocalGender(Context mContext, int gender) {
        UserEntity user = UserHelper.getCurrentUserEntity(mContext);
        if (user != null) {
            user.setGender(gender);
            new UserEntityDaoHelper(mContext).addData(user);
        }
    }

    /**
     * 更新所在地
     *
     * @param mContext 上下文
     * @param location 地址
     * @param areaId   区域id
     * @param callback 回调
     */
    public static void updateHomeTown(Context mContext, String location, int areaId, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 地址
        params.put("address", location);
        // areaId
        params.put("city_id", "" + areaId);
        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.profile.getUpdateAddressUrl(), params, callback);

    }

    /**
     * 更新本地数据库存储的用户数据 地址  字段
     *
     * @param mContext 上下文
     * @param location 地址
     * @param areaId   areaId区域id
     */
    public static void updateLocalHomeTown(Context mContext, String location, int areaId) {
        UserEntity user = UserHelper.getCurrentUserEntity(mContext);
        if (user != null) {
            user.setAddress(location);
            user.setCityId(areaId);
            new UserEntityDaoHelper(mContext).addData(user);
        }
    }

    /**
     * 更新生日
     *
     * @param mContext 上下文
     * @param birthStr 生日字符串
     * @param callback 回调
     */
    public static void updateBirthday(Context mContext, String birthStr, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 生日
        params.put("birthday", birthStr);
        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.profile.getUpdateBirthDayUrl(), params, callback);

    }

    /**
     * 更新本地数据库存储的用户数据 生日  字段
     *
     * @param mContext 上下文
     * @param birthStr 生日字符串
     */
    public static void updateLocalBirthday(Context mContext, String birthStr) {
        UserEntity user = UserHelper.getCurrentUserEntity(mContext);
        if (user != null) {
            user.setBirthday(birthStr);
            new UserEntityDaoHelper(mContext).addData(user);
        }
    }

    /**
     * 更新个人签名
     *
     * @param mContext     上下文
     * @param signatureStr 签名
     * @param callback     回调
     */
    public static void updateSignature(Context mContext, String signatureStr, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 签名
        params.put("signature", signatureStr);
        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.profile.getUpdateSignatureUrl(), params, callback);

    }

    /**
     * 更新本地数据库存储的用户数据 个人签名  字段
     *
     * @param mContext     上下文
     * @param signatureStr 签名
     */
    public static void updateLocalSignature(Context mContext, String signatureStr) {
        UserEntity user = UserHelper.getCurrentUserEntity(mContext);
        if (user != null) {
            user.setSignature(signatureStr);
            new UserEntityDaoHelper(mContext).addData(user);
        }
    }

    /**
     * 更新QQ号
     */
    public static void updateQQ(Context mContext, String qqStr, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("qq", qqStr);
        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.profile.getUpdateQqUrl(), params, callback);
    }

    /**
     * 更新本地数据库存储的用户数据 QQ 字段
     */
    public static void updateLocalQQ(Context mContext, String qqStr) {
        UserEntity user = UserHelper.getCurrentUserEntity(mContext);
        if (user != null) {
            user.setQq(qqStr);
            new UserEntityDaoHelper(mContext).addData(user);
        }
    }

    /**
     * 修改身份证号码
     *
     * @param mContext 上下文
     * @param idStr    身份证
     * @param callback 回调
     */
    public static void updateIdentity(Context mContext, String idStr, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 身份证
        params.put("idNumber", idStr);
        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.profile.getUpdateIdUrl(), params, callback);

    }

    /**
     * 更新本地数据库存储的用户数据 身份证  字段
     *
     * @param mContext 上下文
     * @param idStr    身份证
     */
    public static void updateLocalIdentity(Context mContext, String idStr) {
        UserEntity user = UserHelper.getCurrentUserEntity(mContext);
        if (user != null) {
            user.setIdNumber(idStr);
            new UserEntityDaoHelper(mContext).addData(user);
        }
    }

    /**
     * 修改邮箱号码
     *
     * @param mContext 上下文
     * @param emailStr 邮箱
     * @param callback 回调
     */
    public static void updateEmail(Context mContext, String emailStr, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 邮箱
        params.put("email", emailStr);
        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.profile.getUpdateEmailUrl(), params, callback);

    }

    /**
     * 更新本地数据库存储的用户数据 邮箱号码  字段
     *
     * @param mContext 上下文
     * @param emailStr 邮箱
     */
    public static void updateLocalEmail(Context mContext, String emailStr) {
        UserEntity user = UserHelper.getCurrentUserEntity(mContext);
        if (user != null) {
            user.setEmail(emailStr);
            new UserEntityDaoHelper(mContext).addData(user);
        }
    }

    /**
     * 获取个人信息
     *
     * @param mContext 上下文
     * @param callback 回调
     */
    public static void getUserInfo(Context mContext, IHttpRequestCallback callback) {
        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.User.getUserInfoUrl(), null, callback);
    }

    /**
     * 获取用户主页展示的信息
     *
     * @param mContext 上下文
     * @param uid      用户id
     * @param callback 回调
     */
    public static void getUserHomePageInfo(Context mContext, int uid, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (uid != -1) {
            // 用户id，-1 时不传，即为自己
            params.put("userId", uid);
        }

        MBHttpClient.getInstance().asyncGet(mContext, MBApiInterface.User.getUserHomePageInfoUrl(), params, callback);
    }

    /**
     * 修改密码
     *
     * @param mContext 上下文
     * @param oldPwd   旧密码
     * @param newPwd   新密码
     * @param callback 回调
     */
    public static void changePassword(Context mContext, String oldPwd, String newPwd, IHttpRequestCallback callback) {
        String newPwdStr = Utils.md5(newPwd);
        String oldPwdStr = Utils.md5(oldPwd);
        Map<String, Object> params = new HashMap<String, Object>();
        // 旧密码
        params.put("password", oldPwdStr);
        // 新密码
        params.put("new_password", newPwdStr);

        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.User.getUpdatePwdUrl(),
                params, callback);
    }

    /**
     * 忘记密码-获取验证码
     *
     * @param mContext 上下文
     * @param phone    手机号
     * @param callback 回调
     */
    public static void getForgetPwdVerifyCode(Context mContext, String phone, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // username
        params.put("username", phone);

        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface
                .User.getForgetCodeUrl(), params, callback);

    }

    /**
     * 忘记密码 手机短信验证码
     *
     * @param mContext 上下文
     * @param phone    手机号
     * @param code     验证码
     * @param callback 回调
     */
    public static void verifyForgetPwdCode(Context mContext, String phone, String code, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // phone
        params.put("phone", phone);
        // code
        params.put("verify_code", code);

        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.User.getVerifyForgetCodeUrl(), params, callback);
    }

    /**
     * 忘记密码-重置密码
     *
     * @param mContext    上下文
     * @param phone       手机号
     * @param newPassword 新密码
     * @param code        验证码
     * @param callback    回调
     */
    public static void forgetPwdResetPwd(Context mContext, String phone, String newPassword, String code, IHttpRequestCallback callback) {
        String pwdStr = Utils.md5(newPassword);
        Map<String, Object> params = new HashMap<>();
        // phone
        params.put("phone", phone);
        // new password
        params.put("new_password", pwdStr);
        // verify_code
        params.put("verify_code", code);

        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.User.getForgetPwdResetPwdUrl(), params, callback);
    }


    /**
     * 编辑用户主页封面
     *
     * @param mContext  上下文
     * @param cover     封面
     * @param callback  回调
     */
    public static void updateHomePageCover(Context mContext, String cover, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("cover", cover);
        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.profile.updateHomePageCover(), params, callback);
    }

    /**
     * 编辑用户头像
     *
     * @param mContext  上下文
     * @param avatar    头像
     * @param callback  回调
     */
    public static void updateAvatar(Context mContext, String avatar, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("avatar", avatar);
        MBHttpClient.getInstance().asyncPost(mContext, MBApiInterface.profile.getUpdateAvatarUrl(), params, callback);
    }
}
