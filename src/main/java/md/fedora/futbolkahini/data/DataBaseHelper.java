/*
 * Defines the SQLite schema for the local store: a table of saved predictions plus catalogue
 * tables for nations, competitions and teams, all built from shared column-name constants.
 * onCreate builds the four tables, and onUpgrade drops every table and calls onCreate, so any
 * version change discards all stored rows. Each reset method drops and recreates one table on the
 * writable database to empty it.
 */
package md.fedora.futbolkahini.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import md.fedora.futbolkahini.utils.Tools;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "sporkahini",
			LOG_TAG = "DataBaseHelper";

	/**
	 * Column names are shared across tables. In predictions, the home and away sides each get
	 * name, id, nation and extra columns side by side.
	 */
	public static final String DB_TABLE_PREDICTIONS = "predictions",
			DB_TABLE_NATIONS = "nations",
            DB_TABLE_COMPETITIONS = "competitions",
            DB_TABLE_TEAMS = "teams",
			COLUMN_ID = BaseColumns._ID,
			COLUMN_SPORT = "sport",
			COLUMN_DATA = "data",
			COLUMN_HOME_NAME = "home_name",
			COLUMN_HOME_ID = "home_id",
			COLUMN_HOME_NATION = "home_nation",
			COLUMN_HOME_EXTRA = "home_extra",
			COLUMN_AWAY_NAME = "away_name",
			COLUMN_AWAY_ID = "away_id",
			COLUMN_AWAY_NATION = "away_nation",
			COLUMN_AWAY_EXTRA = "away_extra",
            COLUMN_NAME = "name",
            COLUMN_WEB_ID = "web_id",
            COLUMN_TYPE = "type",
            COLUMN_PARENT_LINK = "parent_link",
            COLUMN_CHILD_LINK = "child_link";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which
	 * wipes all data.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Nations carry a data timestamp column but no parent link. Competitions and teams carry a
	 * parent link but no timestamp, and the teams layout matches competitions exactly.
	 */
	private static final String CREATE_TABLE_PREDICTIONS = "CREATE TABLE "
			+ DB_TABLE_PREDICTIONS + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_SPORT
			+ " INTEGER," + COLUMN_DATA + " INTEGER," + COLUMN_HOME_NAME
			+ " TEXT," + COLUMN_HOME_ID + " INTEGER," + COLUMN_HOME_NATION
			+ " TEXT," + COLUMN_HOME_EXTRA + " TEXT," + COLUMN_AWAY_NAME
			+ " TEXT," + COLUMN_AWAY_ID + " INTEGER," + COLUMN_AWAY_NATION
			+ " TEXT," + COLUMN_AWAY_EXTRA + " TEXT" + ");",
            CREATE_TABLE_NATIONS = "CREATE TABLE "
                    + DB_TABLE_NATIONS + " (" + COLUMN_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_DATA + " INTEGER,"
                    + COLUMN_WEB_ID + " INTEGER," + COLUMN_TYPE
                    + " INTEGER," + COLUMN_NAME
                    + " TEXT," + COLUMN_CHILD_LINK + " TEXT" + ");",
            CREATE_TABLE_COMPETITIONS = "CREATE TABLE "
                    + DB_TABLE_COMPETITIONS + " (" + COLUMN_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_WEB_ID + " INTEGER,"
                    + COLUMN_TYPE + " INTEGER," + COLUMN_NAME
                    + " TEXT," + COLUMN_PARENT_LINK + " TEXT," + COLUMN_CHILD_LINK + " TEXT" + ");",
            CREATE_TABLE_TEAMS = "CREATE TABLE "
                    + DB_TABLE_TEAMS + " (" + COLUMN_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_WEB_ID + " INTEGER,"
                    + COLUMN_TYPE + " INTEGER," + COLUMN_NAME
                    + " TEXT," + COLUMN_PARENT_LINK + " TEXT," + COLUMN_CHILD_LINK + " TEXT" + ");";

	public DataBaseHelper(Context context) {
		// A null factory selects SQLite's default cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_PREDICTIONS);
		db.execSQL(CREATE_TABLE_NATIONS);
		db.execSQL(CREATE_TABLE_COMPETITIONS);
		db.execSQL(CREATE_TABLE_TEAMS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS keeps the upgrade from failing when a table is absent. The version arguments
		// are ignored because every table is rebuilt from scratch.
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_PREDICTIONS);
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_NATIONS);
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_COMPETITIONS);
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_TEAMS);
		
        onCreate(db);		
	}
	
	/**
	 * SQLiteOpenHelper opens the database on the first call and returns the same cached instance
	 * afterwards.
	 */
	public SQLiteDatabase getDB(){
		return this.getWritableDatabase();
	}

	public void resetTableNations(){
		Tools.LogD(LOG_TAG, "resetTableNations");
		SQLiteDatabase mDB = getDB();
		// Plain DROP TABLE has no IF EXISTS, so the table must already exist or execSQL throws an
		// SQLException.
		mDB.execSQL("drop table " + DB_TABLE_NATIONS + ";");
		mDB.execSQL(CREATE_TABLE_NATIONS);
	}
	
	public void resetTableCompetitions(){
		Tools.LogD(LOG_TAG, "resetTableCompetitions");
		SQLiteDatabase mDB = getDB();
		mDB.execSQL("drop table " + DB_TABLE_COMPETITIONS + ";");
		mDB.execSQL(CREATE_TABLE_COMPETITIONS);
	}
	
	public void resetTableTeams(){
		Tools.LogD(LOG_TAG, "resetTableTeams");
		SQLiteDatabase mDB = getDB();
		mDB.execSQL("drop table " + DB_TABLE_TEAMS + ";");
		mDB.execSQL(CREATE_TABLE_TEAMS);
	}
	
	/**
	 * Follows the same drop-and-recreate steps as the other resets, but without a log line.
	 */
	public void resetTablePredictions(){
		SQLiteDatabase mDB = getDB();
		mDB.execSQL("drop table " + DB_TABLE_PREDICTIONS + ";");
		mDB.execSQL(CREATE_TABLE_PREDICTIONS);
	}
	
}
