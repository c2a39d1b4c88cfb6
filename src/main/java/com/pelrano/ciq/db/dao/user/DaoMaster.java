/*
 * Entry point of a greenDAO schema. It creates or drops every entity table, opens the SQLite file
 * at SCHEMA_VERSION, and registers each DAO class so sessions can be built. OpenHelper creates all
 * tables when the file is new. DevOpenHelper answers any version change by dropping and recreating
 * all tables, which loses stored rows. Sessions from newSession share the open database and the
 * DAO config map that the constructor fills.
 */
package com.pelrano.ciq.db.dao.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster
{
	/**
	 * Version passed to SQLiteOpenHelper. Raising it makes Android call onUpgrade on existing
	 * databases; with DevOpenHelper that wipes all data.
	 */
	public static final int SCHEMA_VERSION = 11;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists)
	{
		// With ifNotExists true, each table is created only if missing, so this can run on an
		// existing database to add new tables. With false, SQLite rejects a table that already
		// exists. Keep this list in step with dropAllTables and the constructor.
		CategoryEntityDao.createTable(db, ifNotExists);
		PKPlayedCategoryEntityDao.createTable(db, ifNotExists);
		UserEntityDao.createTable(db, ifNotExists);
		FriendsEntityDao.createTable(db, ifNotExists);
		GroupEntityDao.createTable(db, ifNotExists);
		HotLineEntityDao.createTable(db, ifNotExists);
		UserMessageEntityDao.createTable(db, ifNotExists);
		KVConstEntityDao.createTable(db, ifNotExists);
		ParameterEntityDao.createTable(db, ifNotExists);
		MenuEntityDao.createTable(db, ifNotExists);
		FavoriteCourseSetEntityDao.createTable(db, ifNotExists);
		HistoryCourseSetEntityDao.createTable(db, ifNotExists);
		SearchHistoryEntityDao.createTable(db, ifNotExists);
		MainMsgSearchHistoryEntityDao.createTable(db, ifNotExists);
		CompanyParametersEntityDao.createTable(db, ifNotExists);
		LaunchImageEntityDao.createTable(db, ifNotExists);
		LaunchDataDbEntityDao.createTable(db, ifNotExists);
		AchievementDbEntityDao.createTable(db, ifNotExists);
		UserAchievementEntityDao.createTable(db, ifNotExists);
		SQLDownLoadInfoDao.createTable(db, ifNotExists);
		CourseDbEntityDao.createTable(db, ifNotExists);
		TopSearchEntityDao.createTable(db, ifNotExists);
		AccountEntityDao.createTable(db, ifNotExists);
		NewMsgEntityDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists)
	{
		// With ifExists true, dropping a table that was never created, as in a database from an
		// older schema, does not fail.
		CategoryEntityDao.dropTable(db, ifExists);
		PKPlayedCategoryEntityDao.dropTable(db, ifExists);
		UserEntityDao.dropTable(db, ifExists);
		FriendsEntityDao.dropTable(db, ifExists);
		GroupEntityDao.dropTable(db, ifExists);
		HotLineEntityDao.dropTable(db, ifExists);
		UserMessageEntityDao.dropTable(db, ifExists);
		KVConstEntityDao.dropTable(db, ifExists);
		ParameterEntityDao.dropTable(db, ifExists);
		MenuEntityDao.dropTable(db, ifExists);
		FavoriteCourseSetEntityDao.dropTable(db, ifExists);
		HistoryCourseSetEntityDao.dropTable(db, ifExists);
		SearchHistoryEntityDao.dropTable(db, ifExists);
		MainMsgSearchHistoryEntityDao.dropTable(db, ifExists);
		CompanyParametersEntityDao.dropTable(db, ifExists);
		LaunchImageEntityDao.dropTable(db, ifExists);
		LaunchDataDbEntityDao.dropTable(db, ifExists);
		AchievementDbEntityDao.dropTable(db, ifExists);
		UserAchievementEntityDao.dropTable(db, ifExists);
		SQLDownLoadInfoDao.dropTable(db, ifExists);
		CourseDbEntityDao.dropTable(db, ifExists);
		TopSearchEntityDao.dropTable(db, ifExists);
		AccountEntityDao.dropTable(db, ifExists);
		NewMsgEntityDao.dropTable(db, ifExists);
	}

	/**
	 * Ties the database file to SCHEMA_VERSION. Subclasses must supply onUpgrade, since
	 * SQLiteOpenHelper leaves it abstract.
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper
	{

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
		{
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// SQLiteOpenHelper calls this only for a new database, so no table exists yet and
			// false is enough.
			createAllTables(db, false);
		}
	}

	/** WARNING: Drops all tables on upgrade! */
	public static class DevOpenHelper extends OpenHelper
	{
		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
		{
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Drops then recreates every table, so any upgrade, for example from version 10 to 11,
			// discards all stored rows.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public DaoMaster(SQLiteDatabase db)
	{
		super(db, SCHEMA_VERSION);
		// The database must already be open. Each registration adds that DAO's config to
		// daoConfigMap, which every new session reads.
		registerDaoClass(CategoryEntityDao.class);
		registerDaoClass(PKPlayedCategoryEntityDao.class);
		registerDaoClass(UserEntityDao.class);
		registerDaoClass(FriendsEntityDao.class);
		registerDaoClass(GroupEntityDao.class);
		registerDaoClass(HotLineEntityDao.class);
		registerDaoClass(UserMessageEntityDao.class);
		registerDaoClass(KVConstEntityDao.class);
		registerDaoClass(ParameterEntityDao.class);
		registerDaoClass(MenuEntityDao.class);
		registerDaoClass(FavoriteCourseSetEntityDao.class);
		registerDaoClass(HistoryCourseSetEntityDao.class);
		registerDaoClass(SearchHistoryEntityDao.class);
		registerDaoClass(MainMsgSearchHistoryEntityDao.class);
		registerDaoClass(CompanyParametersEntityDao.class);
		registerDaoClass(LaunchImageEntityDao.class);
		registerDaoClass(LaunchDataDbEntityDao.class);
		registerDaoClass(AchievementDbEntityDao.class);
		registerDaoClass(UserAchievementEntityDao.class);
		registerDaoClass(SQLDownLoadInfoDao.class);
		registerDaoClass(CourseDbEntityDao.class);
		registerDaoClass(TopSearchEntityDao.class);
		registerDaoClass(AccountEntityDao.class);
		registerDaoClass(NewMsgEntityDao.class);
	}

	@Override
	public DaoSession newSession()
	{
		// Session identity scope: an entity loaded twice within one session comes back as the same
		// object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type)
	{
		// Lets the caller choose the scope; IdentityScopeType.None skips caching loaded entities.
		return new DaoSession(db, type, daoConfigMap);
	}

}
