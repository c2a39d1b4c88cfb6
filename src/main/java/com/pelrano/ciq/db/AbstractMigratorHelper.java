package com.pelrano.ciq.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * DAO Migrator 帮助类,需要子类覆盖实现.
 */
public abstract class AbstractMigratorHelper {

    /** 需要子类覆盖实现,实现数据库升级版本 */
    public abstract void onUpgrade(SQLiteDatabase db);

}
