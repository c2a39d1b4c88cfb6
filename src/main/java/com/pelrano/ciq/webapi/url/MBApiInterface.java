/*
 * Builds request addresses for the main service. getApiUrl assembles a scheme and the main domain
 * into a base ending in "/", and the nested classes group endpoint paths by feature. Most nested
 * methods return a bare relative path that a caller must join to a base. Some prefix getApiUrl and
 * return a full URL: most of WebUrl, System.getAskForHelp and User.getForgetPwdBackUrl. A few
 * return fixed absolute addresses that ignore the domain and scheme settings. Prepending a base to
 * one of the full URLs would put two hosts in one string, so check which kind a method returns
 * before changing a caller.
 */
package com.pelrano.ciq.webapi.url;

import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.common.HttpsConfiguration;
import com.pelrano.ciq.helper.LanguageHelper;

public class MBApiInterface {
    public static String getProtocolApiUrl(boolean isHttps){
        if(isHttps){
            return "https://" + DomainHelper.getDomainCiq() + "/";
        }else{
            return "http://" + DomainHelper.getDomainCiq() + "/";
        }
    }
    /**访问域名
     * @return  https://
     */
    public static String getApiUrl(){
        // Reads the app-wide HttpsConfiguration flag, so every URL here built on getApiUrl follows
        // that setting.
        return  getProtocolApiUrl(HttpsConfiguration.HTTPS_PROTOCOL);
    }

    /**
     * The first two paths sit under company/function, while the theme and theme-preview paths sit
     * under system/system despite being grouped here.
     */
    public static class Func {
        public static String getFuncListUrl() {
            return "company/function/list";
        }

        public static String getFuncDetail() {
            return "company/function/menu-detail";
        }

        public static String getFunctionThemeUrl() {
            return "system/system/themes";
        }

        public static String getFunctionPreviewUrl() {
            return "system/system/theme-preview";
        }
    }

    /**
     * Holds a single bare path for the topic list, under talkPoint/talk-point.
     */
    public static class Topic {
        /**
         * 获取话题列表URL
         */
        public static String getTopicListUrl(){
            return "talkPoint/talk-point/list";
        }
    }

    /**
     * The achievement list comes from system/system, while saving and the per-user list come from
     * system/achievement.
     */
    public static class Achievement{
        /**
         * 成就列表
         */
        public static String getAchievementList(){
            return "system/system/achievement-list";
        }
        /**
         * 保存成就列表
         */
        public static String getSaveAchievement(){
            return "system/achievement/save-achievement";
        }
        /**
         * 用户成就列表
         */
        public static String getUserAchievementList(){
            return "system/achievement/user-achievement-list";
        }
    }

    /**
     * Most methods here already prefix getApiUrl and return a full URL. getDownloadPageUrl and
     * getGooglePlayUrl instead return fixed addresses.
     */
    public static class WebUrl{
        public static String getHelpPath(){
            return getApiUrl() + "link/to-clink/help-doc";
        }

        public static String getRankListUrl(){
            // Points at a static HTML page on the main domain rather than an API path.
            return getApiUrl() + "statics/page/user-statement/ranking/ranking.html";
        }

        /**
         * Returns a fixed address that is independent of DomainHelper and HttpsConfiguration;
         * changing the domain or switching to HTTP does not affect it.
         */
        public static String getDownloadPageUrl(){
            return "https://d.app.example/";
        }
        /**
         * A fixed store listing for id com.pelrano.ciq. It does not change with the domain or
         * scheme settings.
         */
        public static String getGooglePlayUrl(){
            return "https://play.google.com/store/apps/details?id=com.pelrano.ciq";
        }
        public static String getAbout() {
            return getApiUrl() + "page/static/about";
        }

        public static String getAccountHelpUrl(){
            return getApiUrl() + "link/to-clink/help-rule?name=account";
        }

        /**
         * Returns a full URL on the main domain that points at the user/profile/update-protect
         * path.
         */
        public static String getSecreateQuestionUrl(){
            return getApiUrl() + "user/profile/update-protect";
        }

        public static String getAccountCancellationUrl(){
            return getApiUrl() + "user/user/cancellation";
        }

        public static String getFeedBackUrl() {
            return getApiUrl() + "learning/course/feedback";
        }
    }

    /**
     * Unlike most groups, this one exposes its path as a non-final public static field rather than
     * a method. It is read directly, and any code that can see the class can reassign it.
     */
    public static class News{
        /**
         * 公告列表
         */
        public static String ANNOUNCEMENT_LIST_URL = "news/news/announcement-list";
    }

    /**
     * Groups the friend/friend paths, the friend/recommend path, and conversation and message
     * paths that sit under user/user.
     */
    public static class Friend {
        /**
         * 附近的人URL
         */
        public static String getNearPerson(){
            return "friend/friend/near-person";
        }
        /**
         * 好友列表URL
         */
        public static String getListUrl(){
            return "friend/friend/list";
        }
        /**
         * 删除好友URL
         */
        public static String getDeleteUrl(){
            return "friend/friend/delete";
        }

        /**
         * 拒绝添加好友请求url
         */
        public static String getRefuseUrl(){
            return "friend/friend/request-refuse";
        }

        /**
         * 同意添加好友请求url
         */
        public static String getACCEPT(){
            return "friend/friend/request-accept";
        }

        /**
         * 搜索用户URL
         */
        public static String getSEARCH(){
            return "friend/friend/search";
        }

        /**
         * 好友请求列表URL
         */
        public static String getNewFriend(){
            return "friend/friend/request-friend-list";
        }

        /**
         * 会话列表URL
         */
        public static String getMessage(){
            // The conversation and message paths from here through getSetSendMessage point at
            // user/user, not friend/friend.
            return "user/user/conversation-list";
        }

        /**
         * 删除会话URL
         */
        public static String getDeleteMessage(){
            return "user/user/delete-conversation";
        }

        /**
         * 会话消息列表URL
         */
        public static String getMessageDetail(){
            return "user/user/message-list";
        }

        /**
         * 删除单条消息URL
         */
        public static String getDeleteMessageDetail(){
            return "user/user/delete-message";
        }

        /**
         * 发送消息URL
         */
        public static String getSetSendMessage(){
            return "user/user/send-message";
        }

        /**
         * 发送好友请求url
         */
        public static String getADD(){
            return "friend/friend/add";
        }

        /**
         * 推荐好友列表URL
         */
        public static String getMayKnown(){
            // Suggested friends come from friend/recommend, the only path in this group under that
            // prefix.
            return "friend/recommend/list";
        }
    }

    /**
     * Version-2 course paths, all under learning/course except the category lists under
     * learning/category and the comment token under system/comment.
     */
    public static class CourseV2{
        /**
         * 获取版本2 主页推荐列表
         */
        public static String getHomeRecommandList(){
            // The home-* paths serve the home screen; the similarly named recommendation-list and
            // preview-list paths below are separate endpoints.
            return "learning/course/home-recommendation-list";
        }
        /**
         * 版本2 最新上线课程列表
         */
        public static String getHomePreviewList(){
            return "learning/course/home-preview-list";
        }
        /**
         * 版本2 课程收藏
         */
        public static String getHomeFavList(){
            return "learning/course/home-fav-list";
        }
        /**
         * 版本2 课程查看详情
         */
        public static String getCourseDetail(){
            // Returns the courseware-list path, not one named detail; getCourseWareInfo below
            // returns the single-courseware path.
            return "learning/course/courseware-list";
        }
        /**
         * 获取课程推荐列表
         */
        public static String getCourseRecommandList(){
            return "learning/course/recommendation-list";
        }
        /**
         * 获取课程最新课程列表
         */
        public static String getCourseLatestList(){
            return "learning/course/preview-list";
        }
        /**
         * 课程适合列表
         */
        public static String getCourseSuitList(){
            return "learning/course/list";
        }
        /**
         * 课程专栏列表
         */
        public static String getHomeZoneList(){
            return "learning/course/home-zone-list";
        }
        /**
         * 课程收藏列表
         */
        public static String getCourseFavList(){
            return "learning/course/fav-list";
        }
        /**
         * 个人收藏夹批量删除
         */
        public static String getBatchDeleteUserFav(){
            // Batch deletion has its own path, separate from the single delete-fav path in
            // getDeleteFavoriteCourse.
            return "learning/course/batch-delete-user-fav";
        }
        /**
         * 获取课程页面列表
         */
        public static String getCoursePages(){
            return "learning/course/course-pages";
        }
        /**
         * 删除收藏课程
         */
        public static String getDeleteFavoriteCourse(){
            return "learning/course/delete-fav";
        }
        /**
         * 添加收藏课程
         */
        public static String getAddFavoriteCourse(){
            return "learning/course/add-fav";
        }
        /**
         * 发送学习进度
         */
        public static String getSendStudyHistory(){
            // Study progress is saved through save-course-page, in the same course-page family as
            // getCoursePages.
            return "learning/course/save-course-page";
        }
        /**
         * 获取分类列表
         */
        public static String getCategoryList(){
            return "learning/category/list";
        }
        /**
         * 获取专栏分类列表
         */
        public static String getZoneCategoryList(){
            return "learning/category/zone-list";
        }
        /**
         * 获取挑战关卡列表
         */
        public static String getCourseChallengeGateList(){
            return "learning/course/gate-list";
        }
        /**
         * 获取不同类型关卡的题目列表
         */
        public static String getGateQuestionList(){
            return "learning/course/gate-question-list";
        }
        /**
         * 挑战闯关成功需要发送到后台的数据
         */
        public static String getSendChallengeData(){
            // Challenge results are posted to save-course-quiz, while the gate and question lists
            // above are read from gate-list and gate-question-list.
            return "learning/course/save-course-quiz";
        }
        /**
         * 获取评论的token
         */
        public static String getTokenUrl(){ return "system/comment/token";}
        /**
         * 查询收藏课程
         */
        public static String getSearchFavoriteCourse(){
            return "learning/course/query";
        }

        /**
         * 获取课件信息
         */
        public static String getCourseWareInfo() {
            return "learning/course/courseware-info";
        }

        /**
         * 课程集合的课程列表
         */
        public static String getCourseListOfCourseSet(){
            return "learning/course/suit-course-list";
        }
        /**
         * 相关课程集合
         */
        public static String getRelationSuit(){
            return "learning/course/relation-suit";
        }
        /**
         * 收藏课程同步（updateTime 之后变动的）
         */
        public static String getFavoriteCourseList(){
            // The path carries no updateTime value, so any time filter has to be supplied
            // alongside it.
            return "learning/course/fav-sync-list";
        }
    }

    public static class Task{
        /**
         * A non-final public static field, unlike the getter methods beside it; it is read
         * directly and can be reassigned.
         */
        public static String ADD_TASK_TO_MSG_URL = "task/task/special-task";

        /**获取任务/历程列表
         */
        public static String getTaskList(){
            return "task/task/list";

        }
        /**领取奖励
         */
        public static String getRewards(){
            return "task/task/get-awards";

        }
        /**子任务列表
         */
        public static String getSubTaskList(){
            return "task/task/sub-tasks";

        }
    }

    /**
     * Mostly relative system/ paths. The three link/to-clink methods differ: getAskForHelp returns
     * a full URL on getApiUrl, while getActivityCenter and getSuggest return bare paths.
     */
    public static class System{
        /**
         * 检查APP版本
         */
        public  static String getCheckVersion(){
            return "system/system/check-version";
        }

        /**
         * 获取应用包列表
         */
        public static String getCheckPackageList(){
            return "system/system/package-list";
        }

        /**
         * 获取启动图片
         */
        public static String getLaunchImage(){
            return "system/system/launch-image";
        }

        /**
         * 获取菜单数据
         */
        public static String getMenuData(){
            return "system/system/menu";
        }

        /**
         * 获取公司参数
         */
        public static String getCompanyParameters(){
            return "system/system/company-parameters";
        }

        /**
         * 获取问卷外链
         */
        public static String getAskForHelp(){
            // The only method in this group that prefixes getApiUrl, so its result already
            // includes scheme and host.
            return getApiUrl()+"link/to-clink/survey";
        }
        /**
         * 获取活动中心外链
         */
        public static String getActivityCenter(){
            // A bare path, unlike getAskForHelp above, so a caller needs to prefix a base.
            return "link/to-clink/activity";
        }
        /**
         * 获取产品建议外链
         */
        public static String getSuggest(){
            return "link/to-clink/product-suggest";
        }
        /**
         * 获取入口检查配置
         */
        public static String getTrapdoorCheck(){
            return "system/sys-config/trapdoor-check";
        }
        /**
         * 获取用户限制设备状态
         */
        public static String getDeviceLimitedStatus(){
            return "system/system/get-device-limited-status";
        }
        /**
         * 切换用户限制设备
         */
        public static String getShakeNearbyUrl(){
            // Returns the system/shake/nearby path, which is unrelated to the device-limit paths
            // on either side.
            return "system/shake/nearby";
        }
        public static String getSwitchLimitDevice(){
            // Sits under system/system alongside get-device-limited-status, which
            // getDeviceLimitedStatus returns.
            return "system/system/switch-unlimited-device";
        }

        /**
         * 获取七牛上传token
         */
        public static String getQiNiuTokenUrl(){
            // Same name as IMApiInterface.IM.getQiNiuTokenUrl but a different path, meant for a
            // different service base.
            return "qiniuUpload/app/get-token";
        }

        /**
         * 获取用户协议
         */
        public static String getAgreementUrl(){
            // Picks a fixed per-language document on a host that ignores DomainHelper and
            // HttpsConfiguration. The match is exact and case-sensitive on the whole code: "es",
            // "id", "ko", "vi" and "zh" each get their own file, and anything else, such as "en",
            // "fr" or "zh-TW", falls to the English file. A null code throws NullPointerException
            // from the String switch.
            switch (LanguageHelper.getCurrentLanguageCode()){
                case "es":
                    return  "https://cdn.app.example/protocol/es/EULA.html";
                case "id":
                    return  "https://cdn.app.example/protocol/id/EULA.html";
                case "ko":
                    return  "https://cdn.app.example/protocol/ko/EULA.html";
                case "vi":
                    return  "https://cdn.app.example/protocol/vi/EULA.html";
                case "zh":
                    return  "https://cdn.app.example/protocol/zh/EULA.html";
                default:
                    return  "https://cdn.app.example/protocol/en/EULA.html";
            }
        }

        /**
         * 获取隐私政策
         */
        public static String getPrivacyPolicyUrl(){
            // Uses the same language mapping as getAgreementUrl, so supporting another language
            // means adding a case to both switches to keep the two documents in step.
            switch (LanguageHelper.getCurrentLanguageCode()){
                case "es":
                    return  "https://cdn.app.example/protocol/es/Privacy.html";
                case "id":
                    return  "https://cdn.app.example/protocol/id/Privacy.html";
                case "ko":
                    return  "https://cdn.app.example/protocol/ko/Privacy.html";
                case "vi":
                    return  "https://cdn.app.example/protocol/vi/Privacy.html";
                case "zh":
                    return  "https://cdn.app.example/protocol/zh/Privacy.html";
                default:
                    return  "https://cdn.app.example/protocol/en/Privacy.html";
            }
        }
    }

    public static class Resume{


        /**
         * A final constant, unlike the fields in News and Task. It is also a different path from
         * profile.getUpdateAvatarUrl, which uses user/profile/edit-avatar.
         */
        public static final String UPDATE_AVATAR_URL = "user/resume/update-avatar";
        /**
         * 获取简历信息
         */
        public static String getResumeUrl(){
        return "user/resume/user-resume";
    }
        /**
         * 保存简历信息
         */
        public static String saveResumeUrl(){
            return "user/resume/save-resume";
        }
        /**
         * 简历信息更新-兴趣爱好
         */
        public static String updateHobbyUrl(){
            return "user/resume/update-hobby";
        }
        /**
         * 个人简介
         */
        public static String updateIntroduce(){
            return "user/resume/update-introduce";
        }
        /**
         * 教育经历、工作经验经历相关删除
         */
        public static String delExperience(){
            // The same delete path serves both education and work entries, so the path alone does
            // not tell them apart; updateExperience works the same way.
            return "user/resume/delete-experience";
        }
        /**
         * 教育经历、工作经验经历相关修改/保存/新增
         */
        public static String updateExperience(){
            return "user/resume/update-experience";
        }
        /**
         * 获取兴趣爱好基础数据列表
         */
        public static String getHobbyListUrl(){
            // The hobby and industry lists are reference data under user/resume, separate from the
            // user's own resume paths above.
            return "user/resume/hobby-list";
        }
        /**
         * 获取行业基础数据列表
         */
        public static String getIndustryListUrl(){
            return "user/resume/industry-list";
        }
    }

    /**
     * Single-field profile edits, each under user/profile, including updateHomePageCover at the
     * end.
     */
    public static class profile{
        /**
         * 编辑头像
         */
        public static String getUpdateAvatarUrl(){
            return "user/profile/edit-avatar";
        }
        /**
         * 性别
         */
        public static String getUpdateGenderUrl(){
            return "user/profile/update-gender";
        }
        /**
         * 地址
         */
        public static String getUpdateAddressUrl(){
            return "user/profile/update-address";
        }
        /**
         * 生日
         */
        public static String getUpdateBirthDayUrl(){
            return "user/profile/update-birthday";
        }
        /**
         * 个性签名
         */
        public static String getUpdateQqUrl(){
            // Returns the update-qq path; the signature path is returned by getUpdateSignatureUrl
            // just below.
            return "user/profile/update-qq";
        }
        public static String getUpdateSignatureUrl(){
            return "user/profile/update-signature";
        }
        /**
         * 邮箱
         */
        public static String getUpdateEmailUrl(){
            return "user/profile/update-email";
        }
        /**
         * 身份证
         */
        public static String getUpdateIdUrl(){
            return "user/profile/update-id-number";
        }
        /**
         * 首页封面
         */
        public static String updateHomePageCover() { return "user/profile/update-cover"; }


    }

    /**
     * Overtime reads month data and saves through a separate user/overtime/save path.
     */
    public static class Overtime{
        /**获取月工时数据
         */
        public static String getMonthDataUrl(){
            return "user/overtime/month-data";
        }
        /**
         * 保存工时数据
         */
        public static String saveMonthDataUrl(){
            return "user/overtime/save";
        }
    }

    /**
     * Account-binding, verification-code and login paths, all under openUser rather than user.
     */
    public static class openUser{
        /**
         * 获取账号列表
         */
        public static String getAccountListUrl(){
            return "openUser/safe/account-list";
        }

        /**
         * 切换账号主次身份
         */
        public static String getChangeAccountUrl(){
            return "openUser/user/change-account";
        }
        /**
         * 绑定QQ
         */
        public static String getBindQQUrl(){
            return "openUser/safe/bind-qq";
        }
        /**
         * 解绑QQ
         */
        public static String getUnbindQQUrl(){
            return "openUser/safe/unbind-qq";
        }
        /**
         * 绑定微信
         */
        public static String getBindWxUrl(){
            return "openUser/safe/bind-weixin";
        }
        /**
         * 解绑微信
         */
        public static String getUnbindWxUrl(){
            return "openUser/safe/unbind-weixin";
        }
        /**
         * 发送验证码
         */
        public static String getSendVerifyCodeUrl(){
            // Text and voice codes have separate send paths, while validation has a single path.
            return "openUser/verify-code/send";
        }
        /**
         * 语音验证码
         */
        public static String getVoiceVerifyCodeUrl(){
            return "openUser/verify-code/send-voice";
        }
        /**
         * 验证码-校验
         */
        public static String getValidateVerifyCodeUrl(){
            return "openUser/verify-code/validate";
        }
        /**
         * 绑定手机
         */
        public static String getBindPhoneUrl(){
            return "openUser/safe/bind-phone";
        }
        /**
         * 解绑手机
         */
        public static String getUnbindPhoneUrl(){
            return "openUser/safe/unbind-phone";
        }
        /**
         * 绑定企微
         */
        public static String getBindEmployeeUrl(){
            return "openUser/safe/bind-employee";
        }
        /**
         * 解绑企微
         */
        public static String getUnbindEmployeeUrl(){
            return "openUser/safe/unbind-employee";
        }
        /**
         * 第三方登录
         */
        public static String getThirdPartyLoginUrl(){
            // Login has three paths by method: third-party, username and phone.
            return "openUser/user/third-party-login";
        }
        /**
         * 用户名密码登录
         */
        public static String getUserNameLoginUrl(){
            return "openUser/user/username-login";
        }
        /**
         * 手机登录
         */
        public static String getPhoneLoginUrl(){
            return "openUser/user/phone-login";
        }
        /**
         * 关联用户名
         */
        public static String getRelateUserNameUrl(){
            return "openUser/user/relate-username";
        }
        /**
         * 获取微信用户token
         */
        public static String getWXTokenUrl(){
            return "openUser/user/get-wx-token";
        }

    }

    /**
     * Bare paths, except getForgetPwdBackUrl, which prefixes getApiUrl and returns a full URL.
     */
    public static class User{

        /**注销
         */
        public static String getLogOutUrl() {
            return "user/user/logout";
        }

        /**
         * 获取用户基本信息
         */
        public static String getUserInfoUrl() {
            return "user/user/user-info";
        }
        /**
         * 获取用户首页信息
         */
        public static String getUserHomePageInfoUrl() {
            return "user/profile/homepage";
        }

        /**
         * 修改密码
         */
        public static String getUpdatePwdUrl(){
            return "user/safe/update-password";
        }
        //忘记密码-发送短信验证码
        public static String getForgetCodeUrl(){
            // One of four forgotten-password paths under user/safe, along with valid-forget-code,
            // set-password and forget-password-back.
            return "user/safe/send-forget-code";
        }
        public static String getForgetPwdBackUrl(){
            // The only method in User that already includes scheme and host, so it must not be
            // joined to another base.
            return getApiUrl()+"user/safe/forget-password-back";
        }
        //验证忘记密码短信验证码
        public static String getVerifyForgetCodeUrl(){
            return "user/safe/valid-forget-code";
        }

        /**
         * 重置密码
         */
        public static String getForgetPwdResetPwdUrl(){
            return "user/safe/set-password";
        }
        /**
         * 删除图片
         */
        public static String delPhotos() {
            return "user/profile/del-photos";
        }
        /**
         * 添加图片
         */
        public static String addPhoto() {
            return "user/profile/add-photo";
        }
        /**
         * 分享
         */
        public static String getSaveShare() {
            return "user/user/save-share";
        }
        /**
         * 绑定信鸽token
         */
        public static String getPushBindXingGeTokenUrl() {
            // Binds a push token; get-extra on the same user/push prefix returns extra push
            // parameters.
            return "user/push/bind-xinge-token";
        }
        /**
         * 获取信鸽推送的Extra参数
         */
        public static String getPushGetExtraUrl() {
            return "user/push/get-extra";
        }
    }

    /**
     * Topic, map, gate and question lists plus score saving, all under advance/advance.
     */
    public static class Advance{
        public static String getTopicList(){
            return "advance/advance/topic-list";
        }
        public static String getMapList(){
            return "advance/advance/map-list";
        }
        public static String getRecommendMapList(){
            return "advance/advance/recommend-map-list";
        }
        public static String getGateList(){
            return "advance/advance/gate-list";
        }
        public static String getQuestionList(){
            return "advance/advance/question-list";
        }
        public static String getSendAnswerData(){
            return "advance/advance/save-score";
        }
    }

    /**
     * Bulletin, notice and special-bulletin paths, all under company/company.
     */
    public static class Company{
        /**
         * 公司公告
         */
        public static String getBulletinUrl(){
            return "company/company/bulletin";
        }

        /**
         * 首页通知
         */
        public static String getNotice(){
            return "company/company/notice";
        }

        /**
         * 特别公告
         */
        public static String getSpecialBulletinUrl(){
            return "company/company/special-bulletin";
        }
    }

    /**
     * Lists and is-admin sit under hotline/hotline, while message list, send and delete sit under
     * hotline/message.
     */
    public static class HotLine{
        public static String getListUrl(){
            return "hotline/hotline/list";
        }
        public static String getIsAdmin(){
            return "hotline/hotline/is-admin";
        }
        public static String getOfflineTips(){
            return "hotline/hotline/offline-tips";
        }
        public static String getMsgListUrl(){
            return "hotline/message/list";
        }
        public static String postMsg(){
            return "hotline/message/send";
        }
        public static String getDeleteUrl(){
            return "hotline/message/delete";
        }
    }

    /**
     * Create, questions, submit, result, history and refuse sit under pk/pk, and props sit under
     * pk/props.
     */
    public static class PK{
        public static String getPkHistory(){
            return "pk/pk/history";
        }
        public static String getPkReceived(){
            return "pk/pk/received";
        }
        public static String getSearchPkUser(){
            return "pk/pk/search-user";
        }
        public static String getPkId(){
            // Despite the name, this returns the create path rather than an id.
            return "pk/pk/create";
        }
        public static String getPkData(){
            return "pk/pk/questions";
        }
        public static String submitPkData(){
            return "pk/pk/submit";
        }
        public static String getPkResult(){
            return "pk/pk/result";
        }
        public static String refusePk(){
            return "pk/pk/refuse";
        }
        public static String getPkProps(){
            return "pk/props/list";
        }
        public static String consumePkProps(){
            return "pk/props/consume";
        }
    }
}
