/*
 * Keeps company settings as string key/value rows in the user database and exposes typed setters
 * and getters over them. Each setter turns its value into a string and goes through setParameters,
 * which builds a fresh entity and inserts or replaces it, so a later set overwrites the earlier
 * value for that key. Each getter reads through getParameters, which yields null when the row or
 * the DAO is missing. It then either returns the string or parses it as an int with a fixed
 * default. The comment audit pair also keeps the static Configuration.auditComment flag in step
 * with the stored value.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.CompanyParametersEntityDao;
import com.pelrano.ciq.db.entities.user.CompanyParametersEntity;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.QueryBuilder;

public class CompanyParametersDaoHelper {

    /**
     * Storage keys for the settings; the menu version, course feedback and IM app keys are written
     * as literals in their methods instead.
     */
    private static final String KEY_ALLOW_COMMENT = "allowComment";
    private static final String KEY_QUESTION_GOLDS = "questionGolds";
    private static final String KEY_COURSE_PAGE_TIME = "coursePageTime";
    private static final String KEY_QUESTION_PAGE_TIME = "questionPageTime";
    private static final String KEY_COURSE_PAGE_EXPS = "studyPageExps";
    private static final String KEY_TO_NEXT_GATE_SCORE = "toNextGateScore";
    private static final String KEY_SKIN_COLOR = "skinColor";
    private static final String KEY_COMPANY_LOGO = "logo";
    private static final String KEY_IS_AUDIT = "commentAudit";
    private static final String KEY_DOMAIN_REGULAR = "urlCheckRegular";
    private static final String KEY_COMMENT_LIMIT_TIME = "commentLimitTime";
    private static final String KEY_CLIENT_PWD_REGEX = "clientPwdRegex"; //客户端密码匹配规则
    private static final String KEY_CLIENT_PWD_ERROR = "clientPwdError"; //密码错误提示语
    private static final String KEY_POPUP_TODO_DIALOG = "popupTodoDialog"; //是否在首页弹出待办事项的弹窗
    private static final String KEY_FUNCTION_THEME_OPEN = "enableThemes"; //是否显示主题活动入口
    private static final String KEY_ALBUM_VISIBLE= "disableAlbum"; //是否屏蔽课件内的辅导手册

    /**
     * Null when the user session could not be opened; reads then return defaults and writes are
     * dropped.
     */
    public CompanyParametersEntityDao companyParametersEntityDao;

    public CompanyParametersDaoHelper(Context context) {
        try {
            companyParametersEntityDao = UserDatabaseLoader.getUserDaoSession(context).getCompanyParametersEntityDao();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The number is stored as decimal text, so version 3 becomes "3".
     */
    public void setMenuVersion(int version) {
        setParameters("menuVersion", "" + version);
    }

    public int getMenuVersion() {
        String tmp = getParameters("menuVersion");
        // -1 marks a menu version that was never stored; a stored value that is not a decimal
        // integer makes parseInt throw NumberFormatException.
        return tmp != null ? Integer.parseInt(tmp) : -1;
    }

    public int getCourseFeedback() {
        String tmp = getParameters("courseFeedback");
        return tmp != null ? Integer.parseInt(tmp) : 0;
    }

    public boolean getEnableIMApp() {
        String tmp = getParameters("enableIMApp");
        // True only when the stored text parses to 1; a missing value gives false.
        return tmp != null && Integer.parseInt(tmp) == 1;
    }

    public void setAllowComment(int allowComment) {
        setParameters(KEY_ALLOW_COMMENT, allowComment + "");
    }

    /**
     * Comment permission is on only for a stored 1; 0, other numbers and a missing row all give
     * false.
     */
    public boolean ifAllowComment() {
        String tmp = getParameters(KEY_ALLOW_COMMENT);

        return tmp!=null && Integer.parseInt(tmp) == 1;
    }

    public void setQuestionGolds(int questionGolds) {
        setParameters(KEY_QUESTION_GOLDS, questionGolds + "");
    }

    /**
     * Defaults to 1 when nothing is stored.
     */
    public int getQuestionGolds() {
        String tmp = getParameters(KEY_QUESTION_GOLDS);
        if (tmp != null) {
            return Integer.parseInt(tmp);

        } else {
            return 1;
        }
    }

    public void setCoursePageTime(int pageTime) {
        setParameters(KEY_COURSE_PAGE_TIME, pageTime + "");
    }

    /**
     * Falls back to 8 when unset. Like the other int getters, it parses the stored string as a
     * decimal integer.
     */
    public int getCoursePageTime() {
        String tmp = getParameters(KEY_COURSE_PAGE_TIME);
        if (tmp != null) {
            return Integer.parseInt(tmp);

        } else {
            return 8;
        }
    }

    public void setCoursePageExps(int pageExps) {
        setParameters(KEY_COURSE_PAGE_EXPS, pageExps + "");
    }

    public int getCoursePageExps() {
        String tmp = getParameters(KEY_COURSE_PAGE_EXPS);
        if (tmp != null) {
            return Integer.parseInt(tmp);

        } else {
            return 10;
        }
    }

    public void setQuestionPageTime(int pageTime) {
        setParameters(KEY_QUESTION_PAGE_TIME, pageTime + "");
    }

    public int getQuestionPageTime() {
        String tmp = getParameters(KEY_QUESTION_PAGE_TIME);
        if (tmp != null) {
            return Integer.parseInt(tmp);

        } else {
            return 30;
        }
    }

    public void setToNextGateScore(int toNextGateScore) {
        setParameters(KEY_TO_NEXT_GATE_SCORE, toNextGateScore + "");
    }

    /**
     * With nothing stored, the returned value is 80.
     */
    public int getToNextGateScore() {
        String tmp = getParameters(KEY_TO_NEXT_GATE_SCORE);
        if (tmp != null) {
            return Integer.parseInt(tmp);

        } else {
            return 80;
        }
    }

    public void setSkinColor(String skinColor) {
        setParameters(KEY_SKIN_COLOR, skinColor);
    }

    public String getSkinColor() {
        return getParameters(KEY_SKIN_COLOR);
    }

    public void setCompanyLogo(String companyLogo) {
        setParameters(KEY_COMPANY_LOGO, companyLogo);
    }

    /**
     * Returns the stored string as is, or null when unset.
     */
    public String getCompanyLogo() {
        return getParameters(KEY_COMPANY_LOGO);
    }

    /**
     * Writes "1" or "0" and updates the static Configuration.auditComment at once, so code reading
     * the flag sees the new value without a database read.
     */
    public void setCommentAudit(boolean isAudit) {
        setParameters(KEY_IS_AUDIT, isAudit ? "1" : "0");
        Configuration.auditComment = isAudit;
    }

    /**
     * A missing row makes getParameters return null and parseInt throw, which lands in the catch,
     * where both the static flag and the result become false. A stored "1" sets both to true, and
     * any other number sets both to false.
     */
    public boolean getCommentAudit() {
        try {
            String content = getParameters(KEY_IS_AUDIT);
            Configuration.auditComment = Integer.parseInt(content) == 1;
            return Integer.parseInt(content) == 1;
        } catch (Exception e) {
            Configuration.auditComment = false;
            return false;
        }
    }

    public void setDomainRegular(String regular) {
        setParameters(KEY_DOMAIN_REGULAR, regular);
    }

    public String getDomainRegular() {
        return getParameters(KEY_DOMAIN_REGULAR);
    }

    public void setCommentLimitTime(String commentLimitTime) {
        setParameters(KEY_COMMENT_LIMIT_TIME, commentLimitTime);
    }

    public String getCommentLimitTime() {
        return getParameters(KEY_COMMENT_LIMIT_TIME);
    }

    /**
     * Always writes a full new entity with this key and value; with a null DAO, addData silently
     * drops the write.
     */
    public final void setParameters(final String key, final String value){
        CompanyParametersEntity companyParametersEntity = new CompanyParametersEntity();
        companyParametersEntity.setKey(key);
        companyParametersEntity.setValue(value);
        addData(companyParametersEntity);
    }

    /**
     * The value is read back through load(key), so a round trip with setParameters depends on Key
     * being the entity's primary key.
     */
    public final String getParameters(final String key){
        CompanyParametersEntity companyParametersEntity = getDataById(key);
        if(companyParametersEntity != null){
            return companyParametersEntity.getValue();
        }else {
            return null;
        }
    }

    
    public void addData(CompanyParametersEntity entity) {
        if (companyParametersEntityDao != null && entity != null) {
            companyParametersEntityDao.insertOrReplace(entity);
        }
    }

    public void deleteData(String entityId) {
        if (companyParametersEntityDao != null) {
            companyParametersEntityDao.deleteByKey(entityId);
        }
    }

    public CompanyParametersEntity getDataById(String entityId) {
        if (companyParametersEntityDao != null) {
            return companyParametersEntityDao.load(entityId);
        }

        return null;
    }
    
    /**
     * Counts rows whose Key column equals key; true when at least one exists.
     */
    public boolean hasKey(String key) {
        if (companyParametersEntityDao == null) {
            return false;
        }

        QueryBuilder<CompanyParametersEntity> qb = companyParametersEntityDao.queryBuilder();
        qb.where(CompanyParametersEntityDao.Properties.Key.eq(key));
        CountQuery<CompanyParametersEntity> query = qb.buildCount();
        long count = query.count();

        return count > 0 ? true : false;
    }

    /**
     * Removes every stored setting, after which each getter returns its default or null.
     */
    public void deleteAll() {
        if (companyParametersEntityDao != null) {
            companyParametersEntityDao.deleteAll();
        }
    }

    public void setClientPwdRegex(String style) {
        setParameters(KEY_CLIENT_PWD_REGEX, style);
    }

    public String getClientPwdRegex() {
        return getParameters(KEY_CLIENT_PWD_REGEX);
    }

    /**
     * Stores the message text unchanged under the client password error key.
     */
    public void sestClientPwdError(String error) {
        setParameters(KEY_CLIENT_PWD_ERROR, error);
    }

    public String getClientPwdError() {
        return getParameters(KEY_CLIENT_PWD_ERROR);
    }

    public void setPopupTodoDialog(int popup) {
        setParameters(KEY_POPUP_TODO_DIALOG, popup + "");
    }

    /**
     * Missing values give 0, as do the theme and album getters below.
     */
    public int getPopupTodoDialog() {
        String tmp = getParameters(KEY_POPUP_TODO_DIALOG);
        if (tmp != null) {
            return Integer.parseInt(tmp);

        } else {
            return 0;
        }
    }

    public void setFunctionThemeOpen(int open) {
        setParameters(KEY_FUNCTION_THEME_OPEN, open + "");
    }

    public int getFunctionThemeOpen() {
        String tmp = getParameters(KEY_FUNCTION_THEME_OPEN);
        if (tmp != null) {
            return Integer.parseInt(tmp);

        } else {
            return 0;
        }
    }

    public void setAlbumDisable(int flag) {
        setParameters(KEY_ALBUM_VISIBLE, flag + "");
    }

    public int getAlbumDisable() {
        String tmp = getParameters(KEY_ALBUM_VISIBLE);
        if (tmp != null) {
            return Integer.parseInt(tmp);

        } else {
            return 0; //默认不屏蔽课件内的辅导手册
        }
    }


}
