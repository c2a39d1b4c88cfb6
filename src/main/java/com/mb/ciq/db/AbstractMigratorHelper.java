/*
 * Base for one schema upgrade step, run against an already open SQLiteDatabase.
 */
package com.mb.ciq.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class AbstractMigratorHelper {

	public abstract void onUpgrade(SQLiteDatabase db);

}
