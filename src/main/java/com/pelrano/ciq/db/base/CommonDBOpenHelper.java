package com.pelrano.ciq.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelrano.ciq.db.dao.common.DaoMaster;

/**
 * Brings an older common database up to the current schema: tables added since are created,
 * stored rows are kept.
 */
public class CommonDBOpenHelper extends DaoMaster.OpenHelper {

    public CommonDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
