/*
 * Migrates the per-user greenDAO database step by step when its schema version rises. onUpgrade
 * runs, in ascending order, each block whose threshold is above oldVersion, so an old database
 * gains every later table and column; isFieldExist reads the stored CREATE statement so one column
 * addition can be skipped. The saved context serves only the final preference step.
 */
package com.pelrano.ciq.db.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.db.dao.user.AccountEntityDao;
import com.pelrano.ciq.db.dao.user.CourseDbEntityDao;
import com.pelrano.ciq.db.dao.user.DaoMaster;
import com.pelrano.ciq.db.dao.user.FavoriteCourseSetEntityDao;
import com.pelrano.ciq.db.dao.user.GroupEntityDao;
import com.pelrano.ciq.db.dao.user.HistoryCourseSetEntityDao;
import com.pelrano.ciq.db.dao.user.HotLineEntityDao;
import com.pelrano.ciq.db.dao.user.MainMsgSearchHistoryEntityDao;
import com.pelrano.ciq.db.dao.user.NewMsgEntityDao;
import com.pelrano.ciq.db.dao.user.SQLDownLoadInfoDao;
import com.pelrano.ciq.db.dao.user.TopSearchEntityDao;
import com.pelrano.ciq.db.dao.user.UserEntityDao;
import com.pelrano.ciq.ui.settting.FontSettingActivity;
import com.pelrano.ciq.utils.LogUtil;

public class UserDBOpenHelper extends DaoMaster.OpenHelper {

    public Context mContext;

    public UserDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.mContext = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("db onUpgrade version = " + db.getVersion());
        // The checks are independent ifs, not else-ifs: upgrading from version 3 runs the blocks
        // for 4, 5, 6, 7, 8, 9 and 11 in that order.
        if (oldVersion < 2) {
            // createTable with true emits CREATE TABLE IF NOT EXISTS, so re-running a block
            // against an existing table does not fail.
            CourseDbEntityDao.createTable(db, true); // 课程资源数据库
            SQLDownLoadInfoDao.createTable(db, true); // 断点续传数据库
        }
        if (oldVersion < 3) {
            TopSearchEntityDao.createTable(db, true); // 搜索建议
        }
        if (oldVersion < 4) {
            AccountEntityDao.createTable(db, true); // 账户信息表
            HotLineEntityDao.createTable(db, true); // 简讯表
            UserEntityDao.createTable(db, true);
        }
        // SQLite's ALTER TABLE ADD COLUMN fails if the column already exists, so USER_ID is added
        // only when it is not found in the table definition.
        if (oldVersion < 5 && !isFieldExist(db, "ACCOUNT_ENTITY", "USER_ID")) {
            // 表AccountEntity增加一列
            db.execSQL("ALTER TABLE " + "ACCOUNT_ENTITY" + " ADD COLUMN " + "'USER_ID'" + " INTEGER;");
        }
        if(oldVersion < 6){
            GroupEntityDao.createTable(db, true);
        }
        if(oldVersion < 7){
            NewMsgEntityDao.createTable(db, true);
        }
        if(oldVersion < 8){
            MainMsgSearchHistoryEntityDao.createTable(db, true);
        }
        if(oldVersion < 9){
            db.execSQL("ALTER TABLE "+ "'" + "HISTORY_COURSE_SET_ENTITY" + "'"
                    + " ADD COLUMN " + "'" + HistoryCourseSetEntityDao.Properties.Description.columnName + "' TEXT;");
            db.execSQL("ALTER TABLE "+ "'" + "FAVORITE_COURSE_SET_ENTITY" + "'"
                    + " ADD COLUMN " + "'" + FavoriteCourseSetEntityDao.Properties.Description.columnName + "' TEXT;");
        }
        // This step changes no schema; it stores the default font size in preferences for users
        // upgrading from before 11.
        if(oldVersion < 11){
            ConfigUtil util = new ConfigUtil(mContext);
            util.setFontSize(FontSettingActivity.DEFAULT_FONT_SIZE);
        }
    }

    public final boolean isFieldExist(SQLiteDatabase db, String tableName, String fieldName) {
        boolean isExist = false;
        String querySql =
                String.format("select sql from sqlite_master where type = 'table' and name = '%s'", tableName);
        String tableDefinition = null;
        Cursor cursor = db.rawQuery(querySql, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                tableDefinition = cursor.getString(cursor.getColumnIndex("sql"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A missing table leaves tableDefinition null and returns false; otherwise the result is
        // whether fieldName appears anywhere in the CREATE text.
        if (tableDefinition != null && tableDefinition.contains(fieldName)) {
            isExist = true;
        }
        return isExist;
    }
}
