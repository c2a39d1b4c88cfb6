/*
 * Holds one user row in a mutable bean of thirty-six fields: two Long (id and experience),
 * thirteen String and twenty-one Integer. Every field is a reference type, so any of them can be
 * null, and no constructor or setter checks, converts or derives a value. Each getter returns
 * exactly what was last stored. FriendsEntity loads this type through UserEntityDao by its long
 * userId and, in setUserEntity, reads getId back into that key. The class does not override equals
 * or hashCode, so two instances with the same id are distinct entries in a HashSet.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 用户
 */
public class UserEntity {

    /**
     * Boxed Long key. FriendsEntity.setUserEntity unboxes it into a primitive long, so passing it
     * a user whose id is still null makes that call throw NullPointerException.
     */
    private Long id;
    private String name;
    private String avatar;
    private String employeeId;
    /**
     * companyId is Integer while id is Long, so equals never matches across the two types. For
     * example, Long.valueOf(3).equals(Integer.valueOf(3)) is false.
     */
    private Integer companyId;
    private String companyEnName;
    private Integer level;
    private Integer goldsum;
    private Integer starsum;
    private Integer diamondsum;
    /**
     * experience is the only numeric field besides id typed Long. The Integer fields below cap at
     * 2,147,483,647, and adding two such values in int arithmetic wraps to a negative number, so
     * widen to long before combining them with experience.
     */
    private Long experience;
    /**
     * Stored as a String rather than a number, so leading zeros are kept exactly; no format is
     * checked.
     */
    private String phone;
    /**
     * Stored as a plain Integer rather than an enum or boolean, so any int or null is accepted and
     * interpretation is left to callers.
     */
    private Integer gender;
    /**
     * Kept as an unparsed String; no date format is checked or enforced here.
     */
    private String birthday;
    private String signature;
    private Integer secretQuestion;
    private String idNumber;
    private String wechat;
    private String qq;
    /**
     * Integer despite the is prefix, so its getter returns Integer rather than boolean. A
     * condition must compare it to a value and guard against null first.
     */
    private Integer isAllowStrangerMsg;
    private Integer status;
    private Integer lifePoint;
    private String address;
    private Integer cityId;
    private String email;
    private String hobby;
    /**
     * This run of ten Integer fields continues unbroken through achievementPoint. The matching
     * constructor parameters can therefore be swapped without a compile error.
     */
    private Integer studyTime;
    private Integer studyExperience;
    private Integer courseQuizRightNum;
    private Integer courseQuizExperience;
    private Integer quizMapRightNum;
    private Integer quizMapExperience;
    private Integer pkNum;
    private Integer pkWinNum;
    private Integer taskAwardNum;
    private Integer achievementPoint;

    /**
     * Leaves all thirty-six fields null, so every getter returns null until its setter runs.
     */
    public UserEntity() {
    }

    /**
     * Sets only id; the other thirty-five fields stay null.
     */
    public UserEntity(Long id) {
        this.id = id;
    }

    /**
     * Assigns all thirty-six arguments by position in field order. Runs of same-typed parameters
     * sit side by side, so passing pkWinNum where pkNum belongs, or swapping birthday and
     * signature, still compiles and stores values in the wrong fields. Match each argument against
     * this order when adding or removing a field.
     */
    public UserEntity(Long id, String name, String avatar, String employeeId, Integer companyId, String companyEnName, Integer level, Integer goldsum, Integer starsum, Integer diamondsum, Long experience, String phone, Integer gender, String birthday, String signature, Integer secretQuestion, String idNumber, String wechat, String qq, Integer isAllowStrangerMsg, Integer status, Integer lifePoint, String address, Integer cityId, String email, String hobby, Integer studyTime, Integer studyExperience, Integer courseQuizRightNum, Integer courseQuizExperience, Integer quizMapRightNum, Integer quizMapExperience, Integer pkNum, Integer pkWinNum, Integer taskAwardNum, Integer achievementPoint) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.employeeId = employeeId;
        this.companyId = companyId;
        this.companyEnName = companyEnName;
        this.level = level;
        this.goldsum = goldsum;
        this.starsum = starsum;
        this.diamondsum = diamondsum;
        this.experience = experience;
        this.phone = phone;
        this.gender = gender;
        this.birthday = birthday;
        this.signature = signature;
        this.secretQuestion = secretQuestion;
        this.idNumber = idNumber;
        this.wechat = wechat;
        this.qq = qq;
        this.isAllowStrangerMsg = isAllowStrangerMsg;
        this.status = status;
        this.lifePoint = lifePoint;
        this.address = address;
        this.cityId = cityId;
        this.email = email;
        this.hobby = hobby;
        this.studyTime = studyTime;
        this.studyExperience = studyExperience;
        this.courseQuizRightNum = courseQuizRightNum;
        this.courseQuizExperience = courseQuizExperience;
        this.quizMapRightNum = quizMapRightNum;
        this.quizMapExperience = quizMapExperience;
        this.pkNum = pkNum;
        this.pkWinNum = pkWinNum;
        this.taskAwardNum = taskAwardNum;
        this.achievementPoint = achievementPoint;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public String getCompanyEnName() {
        return companyEnName;
    }

    public void setCompanyEnName(String companyEnName) {
        this.companyEnName = companyEnName;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getGoldsum() {
        return goldsum;
    }

    public void setGoldsum(Integer goldsum) {
        this.goldsum = goldsum;
    }

    public Integer getStarsum() {
        return starsum;
    }

    public void setStarsum(Integer starsum) {
        this.starsum = starsum;
    }

    public Integer getDiamondsum() {
        return diamondsum;
    }

    public void setDiamondsum(Integer diamondsum) {
        this.diamondsum = diamondsum;
    }

    public Long getExperience() {
        return experience;
    }

    /**
     * Replaces the whole value and there is no increment helper. Adding experience means reading,
     * summing as long and writing back, which is not atomic across threads.
     */
    public void setExperience(Long experience) {
        this.experience = experience;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Integer getSecretQuestion() {
        return secretQuestion;
    }

    public void setSecretQuestion(Integer secretQuestion) {
        this.secretQuestion = secretQuestion;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public Integer getIsAllowStrangerMsg() {
        return isAllowStrangerMsg;
    }

    public void setIsAllowStrangerMsg(Integer isAllowStrangerMsg) {
        this.isAllowStrangerMsg = isAllowStrangerMsg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getLifePoint() {
        return lifePoint;
    }

    public void setLifePoint(Integer lifePoint) {
        this.lifePoint = lifePoint;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public Integer getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(Integer studyTime) {
        this.studyTime = studyTime;
    }

    public Integer getStudyExperience() {
        return studyExperience;
    }

    public void setStudyExperience(Integer studyExperience) {
        this.studyExperience = studyExperience;
    }

    public Integer getCourseQuizRightNum() {
        return courseQuizRightNum;
    }

    public void setCourseQuizRightNum(Integer courseQuizRightNum) {
        this.courseQuizRightNum = courseQuizRightNum;
    }

    public Integer getCourseQuizExperience() {
        return courseQuizExperience;
    }

    public void setCourseQuizExperience(Integer courseQuizExperience) {
        this.courseQuizExperience = courseQuizExperience;
    }

    public Integer getQuizMapRightNum() {
        return quizMapRightNum;
    }

    public void setQuizMapRightNum(Integer quizMapRightNum) {
        this.quizMapRightNum = quizMapRightNum;
    }

    public Integer getQuizMapExperience() {
        return quizMapExperience;
    }

    public void setQuizMapExperience(Integer quizMapExperience) {
        this.quizMapExperience = quizMapExperience;
    }

    public Integer getPkNum() {
        return pkNum;
    }

    public void setPkNum(Integer pkNum) {
        this.pkNum = pkNum;
    }

    public Integer getPkWinNum() {
        return pkWinNum;
    }

    public void setPkWinNum(Integer pkWinNum) {
        this.pkWinNum = pkWinNum;
    }

    public Integer getTaskAwardNum() {
        return taskAwardNum;
    }

    public void setTaskAwardNum(Integer taskAwardNum) {
        this.taskAwardNum = taskAwardNum;
    }

    public Integer getAchievementPoint() {
        return achievementPoint;
    }

    public void setAchievementPoint(Integer achievementPoint) {
        this.achievementPoint = achievementPoint;
    }

}
