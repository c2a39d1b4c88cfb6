/*
 * Keeps company-wide settings as string key/value rows, with the key as primary key, and offers
 * typed accessors over them. Each setter turns its number into a decimal string and upserts it
 * through setParameters, so a later set replaces the earlier value. Each getter reads the string
 * back through getParameters and parses it, falling back to a fixed default when the key has never
 * been stored. The setter and getter of one setting must use the same key literal. If the DAO
 * cannot be obtained, writes are dropped and every getter returns its default.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.CompanyParametersEntityDao;
import com.mb.ciq.db.entities.user.CompanyParametersEntity;

import de.greenrobot.dao.query.QueryBuilder;

public class CompanyParametersDaoHelper {

    private CompanyParametersEntityDao companyParametersEntityDao;

    public CompanyParametersDaoHelper(Context context) {
        try {
            companyParametersEntityDao = UserDatabaseLoader.getUserDaoSession(context).getCompanyParametersEntityDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAllowComment(int types) {
        // Stored as decimal text, e.g. 1 becomes "1"; only a stored 1 makes ifAllowComment return
        // true.
        setParameters("allowComment", "" + types);
    }

    public boolean ifAllowComment() {
        boolean result;
        String allowComment = getParameters("allowComment");
        if (allowComment != null) {
            // Any value other than 1, such as 0 or 2, means not allowed, as does a missing key.
            result = Integer.parseInt(allowComment) == 1;
        } else {
            result = false;
        }
        return result;
    }

    public void setAllowPraise(int types) {
        setParameters("allowPraise", "" + types);
    }

    public boolean ifAllowPraise() {
        boolean result;
        String allowPraise = getParameters("allowPraise");
        if (allowPraise != null) {
            result = Integer.parseInt(allowPraise) == 1;
        } else {
            result = false;
        }
        return result;
    }

    public void setMenuVersion(int version) {
        setParameters("menuVersion", "" + version);
    }

    public int getMenuVersion() {
        // -1 is returned while no menu version has been stored.
        int version = -1;
        String menuVersion = getParameters("menuVersion");
        if (menuVersion != null) {
            version = Integer.parseInt(menuVersion);
        }
        return version;
    }

    public void setNoticeStyle(int style) {
        setParameters("noticeStyle", "" + style);
    }

    public int getNoticeStyle() {
        int style = 0;
        String noticeStyle = getParameters("noticeStyle");
        if (noticeStyle != null) {
            style = Integer.parseInt(noticeStyle);
        }
        return style;
    }

    //study page gold
    public void setCoursePageGold(int gold) {
        setParameters("coursePageGold", "" + gold);
    }

    public int getCoursePageGold() {
        // Default of 1 when the key has never been written.
        int coursePageGold = 1;
        String gold = getParameters("coursePageGold");
        if (gold != null) {
            coursePageGold = Integer.parseInt(gold);
        }
        return coursePageGold;
    }

    public void setQuestionGolds(int golds) {
        setParameters("questionGolds", "" + golds);
    }

    public int getQuestionGolds() {
        // Default of 1 until questionGolds is stored.
        int questionGolds = 1;
        String gold = getParameters("questionGolds");
        if (gold != null) {
            questionGolds = Integer.parseInt(gold);
        }
        return questionGolds;
    }

    //study page time
    public void setCoursePageTime(int playTime) {
        setParameters("coursePageTime", "" + playTime);
    }

    public int getCoursePageTime() {
        int coursePageTime = 8;
        String time = getParameters("coursePageTime");
        if (time != null) {
            coursePageTime = Integer.parseInt(time);
        }
        return coursePageTime;
    }

    //study page exps
    public void setCoursePageExps(int exps) {
        // Writes under the key studyPageExps, not coursePageExps; getCoursePageExps reads the same
        // key, so both must change together.
        setParameters("studyPageExps", "" + exps);
    }

    public int getCoursePageExps() {
        int coursePageExps = 10;
        String exps = getParameters("studyPageExps");
        if (exps != null) {
            coursePageExps = Integer.parseInt(exps);
        }
        return coursePageExps;
    }

    //study page feedback
    public void setCourseFeedback(int enable) {
        setParameters("courseFeedback", "" + enable);
    }

    public int getCourseFeedback() {
        int feedback = 0;
        String isFeedback = getParameters("courseFeedback");
        if (isFeedback != null) {
            feedback = Integer.parseInt(isFeedback);
        }
        return feedback;
    }


    public void setQuestionPageTime(int playTime) {
        setParameters("questionPageTime", "" + playTime);
    }

    public int getQuestionPageTime() {
        // Defaults here and below (30, 80, 30, 30) apply only until the matching setter has run
        // once; after that the stored value wins, even if it is 0.
        int questionPageTime = 30;
        String time = getParameters("questionPageTime");
        if (time != null) {
            questionPageTime = Integer.parseInt(time);
        }
        return questionPageTime;
    }

    //闯关模式通关分数
    public void setToNextGateScore(int score) {
        setParameters("toNextGateScore", "" + score);
    }

    public int getToNextGateScore() {
        int toNextGateScore = 80;
        String time = getParameters("toNextGateScore");
        if (time != null) {
            toNextGateScore = Integer.parseInt(time);
        }
        return toNextGateScore;
    }

    public void setLifeValue(int lifeValue) {
        setParameters("lifeValue", "" + lifeValue);
    }

    public int getLifeValue() {
        int lifeValue = 30;
        String time = getParameters("lifeValue");
        if (time != null) {
            lifeValue = Integer.parseInt(time);
        }
        return lifeValue;
    }

    public void setLifeReviveTime(int lifeReviveTime) {
        setParameters("lifeReviveTime", "" + lifeReviveTime);
    }

    public int getLifeReviveTime() {
        int lifeReviveTime = 30;
        String time = getParameters("lifeReviveTime");
        if (time != null) {
            lifeReviveTime = Integer.parseInt(time);
        }
        return lifeReviveTime;
    }

    //设置当前版本闯关模式的题库时间戳
    public void setQuizMapTopicVersion(int timestamp) {
        // The int is stored as text, but the getter hands back that text unparsed.
        setParameters("quizMapTopicVersion", "" + timestamp);
    }

    public String getQuizMapTopicVersion() {
        // Null means no version has been recorded; callers must handle it, since there is no
        // numeric fallback.
        String quizMapTopicVersion = null;
        quizMapTopicVersion = getParameters("quizMapTopicVersion");
        return quizMapTopicVersion;
    }

    public void setMixPanelLimitCounts(Long count) {
        // A null count is concatenated as the text "null", which the getter then fails to parse
        // and reports as -1.
        setParameters("eventCollectionLimit", "" + count);
    }

    public long getMixPanelLimitCounts() {
        long eventCollectionLimit = -1;
        try {
            String limitCount = getParameters("eventCollectionLimit");
            // parseLong throws for a missing key (null) or for non-numeric text; the empty catch
            // turns both into the -1 default, e.g. a stored "500" yields 500 while no row yields
            // -1.
            eventCollectionLimit = Long.parseLong(limitCount);
        } catch (Exception e) {
        }
        return eventCollectionLimit;
    }


    /**
     * Builds a fresh entity each time and upserts it; because Key is the primary key, this
     * overwrites the old row rather than adding a second one.
     */
    private void setParameters(String key, String value) {
        CompanyParametersEntity entity = new CompanyParametersEntity();
        entity.setKey(key);
        entity.setValue(value);
        addData(entity);
    }

    private String getParameters(String key) {
        String result = null;
        // Looks up by primary key, so the key string must match the one used when writing,
        // character for character.
        CompanyParametersEntity _companyParametersEntity = getDataById(key);
        if (_companyParametersEntity != null) {
            result = _companyParametersEntity.getValue();
        }
        return result;
    }

    public void addData(CompanyParametersEntity t) {
        // Null entities are skipped silently.
        if (companyParametersEntityDao != null && t != null)
            companyParametersEntityDao.insertOrReplace(t);
    }

    public void deleteData(String pk) {
        if (companyParametersEntityDao != null)
            companyParametersEntityDao.deleteByKey(pk);
    }

    public CompanyParametersEntity getDataById(String pk) {
        CompanyParametersEntity CompanyParametersEntity = null;
        if (companyParametersEntityDao != null)
            CompanyParametersEntity = companyParametersEntityDao.load(pk);
        return CompanyParametersEntity;
    }


    public boolean hasKey(String pk) {

        boolean result = false;
        if (companyParametersEntityDao != null) {
            QueryBuilder<CompanyParametersEntity> queryBuilder = companyParametersEntityDao.queryBuilder();
            // Counts rows with this Key instead of loading the entity; true means at least one
            // exists.
            queryBuilder.where(CompanyParametersEntityDao.Properties.Key.eq(pk));
            result = queryBuilder.buildCount().count() > 0;
        }
        return result;
    }

    public void deleteAll() {
        // Removes every stored parameter, after which all getters return their defaults.
        if (companyParametersEntityDao != null)
            companyParametersEntityDao.deleteAll();
    }
}
