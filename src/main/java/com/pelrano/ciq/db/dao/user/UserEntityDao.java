/*
 * Persists UserEntity profiles in a 36-column SQLite table through greenDAO's AbstractDao. The
 * table has an integer _id primary key followed by text and numeric profile, contact and score
 * fields. Every field is a nullable wrapper or String. bindValues binds only the fields that are
 * set and leaves the rest as SQL NULL; both readEntity methods turn NULL back into null. Positions
 * tie the methods together: a field's Properties ordinal is its CREATE TABLE position and its
 * cursor offset, and ordinal + 1 is its statement parameter. Adding, removing or reordering a
 * column therefore means changing createTable, Properties, bindValues and both readEntity methods
 * together.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.UserEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_ENTITY".
*/
public class UserEntityDao extends AbstractDao<UserEntity, Long> {

    /**
     * This is the same name that the SQL in createTable and dropTable spells out; all three must
     * change together.
     */
    public static final String TABLENAME = "USER_ENTITY";

    /**
     * Properties of entity UserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key. It uses "_id" rather than an upper-case name. It is a
         * Long so a new user can be inserted without an id and receive SQLite's rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property EmployeeId = new Property(3, String.class, "employeeId", false, "EMPLOYEE_ID");
        /**
         * Integer properties like this one are stored as SQL INTEGER. bindValues widens them with
         * bindLong, and the read methods narrow them back with getInt.
         */
        public final static Property CompanyId = new Property(4, Integer.class, "companyId", false, "COMPANY_ID");
        public final static Property CompanyEnName = new Property(5, String.class, "companyEnName", false, "COMPANY_EN_NAME");
        public final static Property Level = new Property(6, Integer.class, "level", false, "LEVEL");
        /**
         * The three sums sit at consecutive ordinals 7 to 9. They bind to parameters 8 to 10 and
         * are read from offsets +7 to +9.
         */
        public final static Property Goldsum = new Property(7, Integer.class, "goldsum", false, "GOLDSUM");
        public final static Property Starsum = new Property(8, Integer.class, "starsum", false, "STARSUM");
        public final static Property Diamondsum = new Property(9, Integer.class, "diamondsum", false, "DIAMONDSUM");
        /**
         * Apart from the key, this is the only numeric field held as Long. Both read methods read
         * it with getLong, not getInt.
         */
        public final static Property Experience = new Property(10, Long.class, "experience", false, "EXPERIENCE");
        public final static Property Phone = new Property(11, String.class, "phone", false, "PHONE");
        public final static Property Gender = new Property(12, Integer.class, "gender", false, "GENDER");
        /**
         * Stored as TEXT; the DAO does no date parsing and stores whatever string the entity
         * holds.
         */
        public final static Property Birthday = new Property(13, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Signature = new Property(14, String.class, "signature", false, "SIGNATURE");
        public final static Property SecretQuestion = new Property(15, Integer.class, "secretQuestion", false, "SECRET_QUESTION");
        public final static Property IdNumber = new Property(16, String.class, "idNumber", false, "ID_NUMBER");
        public final static Property Wechat = new Property(17, String.class, "wechat", false, "WECHAT");
        public final static Property Qq = new Property(18, String.class, "qq", false, "QQ");
        /**
         * An Integer rather than a boolean, so both bind and read treat it like any other number.
         * A null value leaves the column NULL.
         */
        public final static Property IsAllowStrangerMsg = new Property(19, Integer.class, "isAllowStrangerMsg", false, "IS_ALLOW_STRANGER_MSG");
        public final static Property Status = new Property(20, Integer.class, "status", false, "STATUS");
        public final static Property LifePoint = new Property(21, Integer.class, "lifePoint", false, "LIFE_POINT");
        public final static Property Address = new Property(22, String.class, "address", false, "ADDRESS");
        public final static Property CityId = new Property(23, Integer.class, "cityId", false, "CITY_ID");
        public final static Property Email = new Property(24, String.class, "email", false, "EMAIL");
        public final static Property Hobby = new Property(25, String.class, "hobby", false, "HOBBY");
        public final static Property StudyTime = new Property(26, Integer.class, "studyTime", false, "STUDY_TIME");
        public final static Property StudyExperience = new Property(27, Integer.class, "studyExperience", false, "STUDY_EXPERIENCE");
        public final static Property CourseQuizRightNum = new Property(28, Integer.class, "courseQuizRightNum", false, "COURSE_QUIZ_RIGHT_NUM");
        public final static Property CourseQuizExperience = new Property(29, Integer.class, "courseQuizExperience", false, "COURSE_QUIZ_EXPERIENCE");
        public final static Property QuizMapRightNum = new Property(30, Integer.class, "quizMapRightNum", false, "QUIZ_MAP_RIGHT_NUM");
        public final static Property QuizMapExperience = new Property(31, Integer.class, "quizMapExperience", false, "QUIZ_MAP_EXPERIENCE");
        public final static Property PkNum = new Property(32, Integer.class, "pkNum", false, "PK_NUM");
        public final static Property PkWinNum = new Property(33, Integer.class, "pkWinNum", false, "PK_WIN_NUM");
        public final static Property TaskAwardNum = new Property(34, Integer.class, "taskAwardNum", false, "TASK_AWARD_NUM");
        /**
         * Last ordinal, 35. The table has 36 columns, and bindValues ends at parameter 36.
         */
        public final static Property AchievementPoint = new Property(35, Integer.class, "achievementPoint", false, "ACHIEVEMENT_POINT");
    };


    public UserEntityDao(DaoConfig config) {
        super(config);
    }
    
    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id carries a constraint. Every other column accepts NULL, which is what the
        // skipped bindings in bindValues produce.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"AVATAR\" TEXT ," + // 2: avatar
                "\"EMPLOYEE_ID\" TEXT ," + // 3: employeeId
                "\"COMPANY_ID\" INTEGER ," + // 4: companyId
                "\"COMPANY_EN_NAME\" TEXT ," + // 5: companyEnName
                "\"LEVEL\" INTEGER ," + // 6: level
                "\"GOLDSUM\" INTEGER ," + // 7: goldsum
                "\"STARSUM\" INTEGER ," + // 8: starsum
                "\"DIAMONDSUM\" INTEGER ," + // 9: diamondsum
                "\"EXPERIENCE\" INTEGER ," + // 10: experience
                "\"PHONE\" TEXT ," + // 11: phone
                "\"GENDER\" INTEGER ," + // 12: gender
                "\"BIRTHDAY\" TEXT ," + // 13: birthday
                "\"SIGNATURE\" TEXT ," + // 14: signature
                "\"SECRET_QUESTION\" INTEGER ," + // 15: secretQuestion
                "\"ID_NUMBER\" TEXT ," + // 16: idNumber
                "\"WECHAT\" TEXT ," + // 17: wechat
                "\"QQ\" TEXT ," + // 18: qq
                "\"IS_ALLOW_STRANGER_MSG\" INTEGER ," + // 19: isAllowStrangerMsg
                "\"STATUS\" INTEGER ," + // 20: status
                "\"LIFE_POINT\" INTEGER ," + // 21: lifePoint
                "\"ADDRESS\" TEXT ," + // 22: address
                "\"CITY_ID\" INTEGER ," + // 23: cityId
                "\"EMAIL\" TEXT ," + // 24: email
                "\"HOBBY\" TEXT ," + // 25: hobby
                "\"STUDY_TIME\" INTEGER ," + // 26: studyTime
                "\"STUDY_EXPERIENCE\" INTEGER ," + // 27: studyExperience
                "\"COURSE_QUIZ_RIGHT_NUM\" INTEGER ," + // 28: courseQuizRightNum
                "\"COURSE_QUIZ_EXPERIENCE\" INTEGER ," + // 29: courseQuizExperience
                "\"QUIZ_MAP_RIGHT_NUM\" INTEGER ," + // 30: quizMapRightNum
                "\"QUIZ_MAP_EXPERIENCE\" INTEGER ," + // 31: quizMapExperience
                "\"PK_NUM\" INTEGER ," + // 32: pkNum
                "\"PK_WIN_NUM\" INTEGER ," + // 33: pkWinNum
                "\"TASK_AWARD_NUM\" INTEGER ," + // 34: taskAwardNum
                "\"ACHIEVEMENT_POINT\" INTEGER);"); // 35: achievementPoint
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserEntity entity) {
        // Clearing every binding first is what allows each null field below to be skipped. Any
        // parameter left unbound afterwards is written as NULL, not as the value bound for the
        // previous entity on the same reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL. Because _id is an INTEGER PRIMARY KEY, SQLite
            // then assigns a new rowid, which updateKeyAfterInsert copies into the entity.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            // Text fields bind with bindString and numeric ones with bindLong. Each parameter
            // index is the property ordinal plus one: name has ordinal 1 and binds to parameter 2.
            stmt.bindString(2, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(4, employeeId);
        }
 
        Integer companyId = entity.getCompanyId();
        if (companyId != null) {
            // Example: a companyId of 7 is unboxed and widened to 7L, which leaves its value
            // unchanged.
            stmt.bindLong(5, companyId);
        }
 
        String companyEnName = entity.getCompanyEnName();
        if (companyEnName != null) {
            stmt.bindString(6, companyEnName);
        }
 
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(7, level);
        }
 
        Integer goldsum = entity.getGoldsum();
        if (goldsum != null) {
            stmt.bindLong(8, goldsum);
        }
 
        Integer starsum = entity.getStarsum();
        if (starsum != null) {
            stmt.bindLong(9, starsum);
        }
 
        Integer diamondsum = entity.getDiamondsum();
        if (diamondsum != null) {
            stmt.bindLong(10, diamondsum);
        }
 
        Long experience = entity.getExperience();
        if (experience != null) {
            // experience is already a Long and binds directly at parameter 11, matching its
            // ordinal of 10.
            stmt.bindLong(11, experience);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(12, phone);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(13, gender);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(14, birthday);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(15, signature);
        }
 
        Integer secretQuestion = entity.getSecretQuestion();
        if (secretQuestion != null) {
            stmt.bindLong(16, secretQuestion);
        }
 
        String idNumber = entity.getIdNumber();
        if (idNumber != null) {
            stmt.bindString(17, idNumber);
        }
 
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(18, wechat);
        }
 
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(19, qq);
        }
 
        Integer isAllowStrangerMsg = entity.getIsAllowStrangerMsg();
        if (isAllowStrangerMsg != null) {
            stmt.bindLong(20, isAllowStrangerMsg);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // status has ordinal 20 and goes to parameter 21; an off-by-one here would shift every
            // later column.
            stmt.bindLong(21, status);
        }
 
        Integer lifePoint = entity.getLifePoint();
        if (lifePoint != null) {
            stmt.bindLong(22, lifePoint);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(23, address);
        }
 
        Integer cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(24, cityId);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(25, email);
        }
 
        String hobby = entity.getHobby();
        if (hobby != null) {
            stmt.bindString(26, hobby);
        }
 
        Integer studyTime = entity.getStudyTime();
        if (studyTime != null) {
            stmt.bindLong(27, studyTime);
        }
 
        Integer studyExperience = entity.getStudyExperience();
        if (studyExperience != null) {
            stmt.bindLong(28, studyExperience);
        }
 
        Integer courseQuizRightNum = entity.getCourseQuizRightNum();
        if (courseQuizRightNum != null) {
            stmt.bindLong(29, courseQuizRightNum);
        }
 
        Integer courseQuizExperience = entity.getCourseQuizExperience();
        if (courseQuizExperience != null) {
            stmt.bindLong(30, courseQuizExperience);
        }
 
        Integer quizMapRightNum = entity.getQuizMapRightNum();
        if (quizMapRightNum != null) {
            stmt.bindLong(31, quizMapRightNum);
        }
 
        Integer quizMapExperience = entity.getQuizMapExperience();
        if (quizMapExperience != null) {
            stmt.bindLong(32, quizMapExperience);
        }
 
        Integer pkNum = entity.getPkNum();
        if (pkNum != null) {
            stmt.bindLong(33, pkNum);
        }
 
        Integer pkWinNum = entity.getPkWinNum();
        if (pkWinNum != null) {
            stmt.bindLong(34, pkWinNum);
        }
 
        Integer taskAwardNum = entity.getTaskAwardNum();
        if (taskAwardNum != null) {
            stmt.bindLong(35, taskAwardNum);
        }
 
        Integer achievementPoint = entity.getAchievementPoint();
        if (achievementPoint != null) {
            // The final binding, parameter 36, for ordinal 35. A new column added after it would
            // continue at parameter 37.
            stmt.bindLong(36, achievementPoint);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first, so a NULL _id comes back as a null key instead of whatever
        // getLong returns for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its 36-argument constructor, with arguments in column order,
        // and NULL-checks each position. Every index is shifted by offset: if the base class
        // passes an offset of 5, EXPERIENCE is read at index 15 instead of 10.
        UserEntity entity = new UserEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // employeeId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // companyId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // companyEnName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // level
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // goldsum
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // starsum
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // diamondsum
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // experience
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // phone
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // gender
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // birthday
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // signature
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // secretQuestion
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // idNumber
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // wechat
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // qq
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // isAllowStrangerMsg
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // status
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // lifePoint
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // address
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // cityId
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // email
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // hobby
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // studyTime
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // studyExperience
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // courseQuizRightNum
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // courseQuizExperience
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // quizMapRightNum
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // quizMapExperience
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // pkNum
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // pkWinNum
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // taskAwardNum
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35) // achievementPoint
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // Uses the same mapping as the constructor form, but writes into an existing entity
        // through setters, for example when the base class refreshes an instance in memory. Every
        // field is overwritten, including with null where the row holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmployeeId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompanyId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCompanyEnName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLevel(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setGoldsum(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setStarsum(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDiamondsum(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setExperience(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setPhone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGender(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setBirthday(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSignature(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSecretQuestion(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setIdNumber(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setWechat(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setQq(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsAllowStrangerMsg(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setStatus(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setLifePoint(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setAddress(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCityId(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setEmail(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setHobby(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setStudyTime(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setStudyExperience(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setCourseQuizRightNum(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setCourseQuizExperience(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setQuizMapRightNum(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setQuizMapExperience(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setPkNum(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setPkWinNum(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setTaskAwardNum(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setAchievementPoint(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        // Example: inserting a user with a null id into a table whose highest _id is 9 normally
        // gives rowId 10. That value is set on the entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserEntity entity) {
        // A null entity gives a null key instead of throwing. A non-null entity whose id was never
        // set also gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class change existing instances, as updateKeyAfterInsert
        // and the setter-based readEntity both do.
        return true;
    }
    
}
