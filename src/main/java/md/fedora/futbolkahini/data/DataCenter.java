/*
 * Acts as a process-wide cache and store for the sports catalogue and saved predictions. A lazily
 * created singleton holds in-memory nation, football-competition and basketball-competition lists
 * that callers set and read, plus a DataBaseHelper that init must create before any database
 * method runs. Nations are written to SQLite with a shared timestamp and read back only while
 * under a week old, with competitions attached by matching their parent link to a nation name. A
 * static helper fetches raw text over HTTP and escapes its ampersands.
 */
package md.fedora.futbolkahini.data;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import md.fedora.futbolkahini.utils.Constants;
import md.fedora.futbolkahini.utils.ParseTools;
import md.fedora.futbolkahini.utils.Tools;

public class DataCenter {
	private static final String LOG_TAG = "DataCenter";
    /**
     * 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, small enough to compute in int arithmetic before
     * widening to long.
     */
    public static final long FOOTBALL_DATA_EXPIRATION_PERIOD = 1000 * 60 * 60 * 24 * 7; // one week
	public static final int REQUEST_TIMEOUT = 5000;
	
	private static DataCenter mInstance = null;
	private SQLiteDatabase mDB;
	private DataBaseHelper mDBHelper;
	private ArrayList<NationEntry> nationList = new ArrayList<NationEntry>();
	private ArrayList<LeagueEntry> competitionFBList = new ArrayList<LeagueEntry>();
	private ArrayList<LeagueEntry> competitionBBList = new ArrayList<LeagueEntry>();
	
	/**
	 * The instance is created on the first call and reused afterwards; no locking is done.
	 */
	public static DataCenter getInstance(){
		if(mInstance == null){
			mInstance = new DataCenter();
		}
		return mInstance;
	}
	
	/**
	 * This must run before openDB or any database method, because mDBHelper is null until then.
	 */
	public void init(Activity activity){
		mDBHelper = new DataBaseHelper(activity);
	}
	
	public void close(){
		if(mDBHelper != null){
			mDBHelper.close();
		}
	}
	
	public void openDB(){
		// The helper returns its cached database, so repeated openDB calls from the query methods
		// reuse one connection.
		mDB = mDBHelper.getWritableDatabase();
	}
	
	public void closeDB(){
		if(mDB != null){
			mDB.close();
		}
	}
	
	/**
	 * Returns the stored list object itself, so changes made by one caller are seen by every later
	 * caller.
	 */
	public ArrayList<NationEntry> getNationList(){
		Tools.LogD(LOG_TAG, "getNationList.result: " + nationList.size());
        return nationList;
	}
	
	/**
	 * Keeps the caller's list reference rather than copying its elements.
	 */
	public void saveNationList(ArrayList<NationEntry> data){
		Tools.LogD(LOG_TAG, "saveNationList");
		nationList = data;
	}
	
	/**
	 * An index outside 0 to size minus 1 throws IndexOutOfBoundsException.
	 */
	public NationEntry getNationListItem(int index){
		Tools.LogD(LOG_TAG, "getNationListItem");
		return nationList.get(index);
	}
	
	public ArrayList<LeagueEntry> getFBCompetitionList(){
		Tools.LogD(LOG_TAG, "getFBCompetitionList.result: " + competitionFBList.size());
		return competitionFBList;
	}
	
	public void saveFBCompetitionList(ArrayList<LeagueEntry> data){
		Tools.LogD(LOG_TAG, "saveFBCompetitionList");
		competitionFBList = data;
	}
	
	public LeagueEntry getFBCompetitionListItem(int index){
		Tools.LogD(LOG_TAG, "getFBCompetitionListItem");
		return competitionFBList.get(index);
	}
	
	public ArrayList<NationEntry> getDBNationList(){
		Tools.LogD(LOG_TAG, "getDBNationList");
		ArrayList<NationEntry> result = new ArrayList<NationEntry>();

		// Only rows stamped after now minus one week pass. For example, rows written eight days
		// ago fail the test, so stale data yields an empty list.
		String	filter = DataBaseHelper.COLUMN_DATA + " > ?";
    	String sFilter[] = { String.valueOf(System.currentTimeMillis() - DataCenter.FOOTBALL_DATA_EXPIRATION_PERIOD) };
        openDB();
        Cursor cursor = mDB.query(DataBaseHelper.DB_TABLE_NATIONS, null, filter,
        		sFilter, null, null, null);
        // Each row becomes one NationEntry: web_id maps to id and child_link to idLink. The
        // timestamp column is not copied into the entry.
        if (cursor.moveToFirst()) {
        	while(true){
        		NationEntry ne = new NationEntry();
        		ne.id = cursor.getInt(cursor.getColumnIndex(DataBaseHelper.COLUMN_WEB_ID));
        		ne.name = cursor.getString(cursor.getColumnIndex(DataBaseHelper.COLUMN_NAME));
        		ne.sportType = cursor.getInt(cursor.getColumnIndex(DataBaseHelper.COLUMN_TYPE));
        		ne.idLink = cursor.getString(cursor.getColumnIndex(DataBaseHelper.COLUMN_CHILD_LINK));
        		result.add(ne);
        		
        		if(!cursor.moveToNext()){
        			break;
        		}
        	}
            Tools.LogD(LOG_TAG, "getDBNationList.nations.result: " + result.size());
        }
        cursor.close();
        
        // Competitions are read only when fresh nations exist. That table is read unfiltered,
        // because it has no timestamp column.
        if(result.size() != 0){
        	// A name's position in this list is used directly as the index into result when
        	// attaching competitions.
        	ArrayList<String> names = ParseTools.getNationsNameList(result);
        	Tools.LogD(LOG_TAG, "getDBNationList.names " + names.size());
        	
        	cursor = mDB.query(DataBaseHelper.DB_TABLE_COMPETITIONS, null, null, null, null, null, null);
	        if (cursor.moveToFirst()) {
	        	while(true){
	        		LeagueEntry ce = new LeagueEntry();
	        		ce.id = cursor.getInt(cursor.getColumnIndex(DataBaseHelper.COLUMN_WEB_ID));
	        		ce.name = cursor.getString(cursor.getColumnIndex(DataBaseHelper.COLUMN_NAME));
	        		ce.sportType = cursor.getInt(cursor.getColumnIndex(DataBaseHelper.COLUMN_TYPE));
	        		ce.idLink = cursor.getString(cursor.getColumnIndex(DataBaseHelper.COLUMN_CHILD_LINK));
		        	String parent_name = cursor.getString(cursor.getColumnIndex(DataBaseHelper.COLUMN_PARENT_LINK));
		        	
		        	// A competition is attached to the nation whose name equals its parent link.
		        	// indexOf takes the first match for duplicate names, and competitions with no
		        	// matching nation are dropped.
		        	int parent_index = names.indexOf(parent_name);
		        	if(parent_index >= 0){
		        		result.get(parent_index).competitions.add(ce);
		        	}
	        		
	        		if(!cursor.moveToNext()){
	        			break;
	        		}
	        	}
	        }
	        cursor.close();
        }
        
        return result;
	}
	
	public void updateDBNationList(ArrayList<NationEntry> data){
		// Null or empty input leaves both tables untouched. Otherwise the nations and competitions
		// tables are both emptied before only nation rows are inserted.
		if(data != null && !data.isEmpty()){
			Tools.LogD(LOG_TAG, "updateDBNationList");
			openDB();
			
			ContentValues cv = new ContentValues();
			
			mDBHelper.resetTableNations();
			mDBHelper.resetTableCompetitions();
			
			// All rows share one timestamp, so the whole batch expires at once in getDBNationList.
			long row_id, argTime = System.currentTimeMillis();
			for(NationEntry ne : data){
				cv.clear();
				cv.put(DataBaseHelper.COLUMN_DATA, argTime);
				cv.put(DataBaseHelper.COLUMN_WEB_ID, ne.id);
				cv.put(DataBaseHelper.COLUMN_NAME, ne.name);
				cv.put(DataBaseHelper.COLUMN_TYPE, ne.sportType);
				cv.put(DataBaseHelper.COLUMN_CHILD_LINK, ne.idLink);
				// insert returns -1 on failure. Such rows are skipped without stopping the loop.
				row_id = mDB.insert(DataBaseHelper.DB_TABLE_NATIONS, null, cv);
				if(row_id != -1){
					Tools.LogD(LOG_TAG, "updateDBNationList.nation " + row_id);
				}
			}
			
			// This query exists only to log how many nation rows are now stored.
			Cursor c = mDB.query(DataBaseHelper.DB_TABLE_NATIONS, 
                    null, null, null, null, null, null);
			Tools.LogD(LOG_TAG, "updateDBNationList.cursor " + c.getCount());
			c.close();
		}
	}

	/**
	 * Returns true when insert gives a row id above -1. Both sides need a non-null team, plus a
	 * competition for basketball or a nation for other sports.
	 */
	public boolean addRecPrediction(int argSport, long argData, 
			SelectedTeamEntry argHome, SelectedTeamEntry argAway) {
		Tools.LogD(LOG_TAG, "addRecPrediction.sport " + argSport);
		openDB();

		ContentValues cv = new ContentValues();
        cv.put(DataBaseHelper.COLUMN_SPORT, argSport);
        cv.put(DataBaseHelper.COLUMN_DATA, argData);
        cv.put(DataBaseHelper.COLUMN_HOME_NAME, argHome.team.name);
        cv.put(DataBaseHelper.COLUMN_HOME_ID, argHome.team.id);
        cv.put(DataBaseHelper.COLUMN_HOME_EXTRA, argHome.team.idLink);
        cv.put(DataBaseHelper.COLUMN_AWAY_NAME, argAway.team.name);
        cv.put(DataBaseHelper.COLUMN_AWAY_ID, argAway.team.id);
        cv.put(DataBaseHelper.COLUMN_AWAY_EXTRA, argAway.team.idLink);
        
        // For basketball the nation columns store competition names; every other sport stores the
        // nation name.
        if(argSport==Constants.SPORT_TYPE_BACKETBALL){
        	Tools.LogD(LOG_TAG, "addRecPrediction.argHome.competition.name " + argHome.competition.name);
        	Tools.LogD(LOG_TAG, "addRecPrediction.argAway.competition.name " + argAway.competition.name);
        	
        	cv.put(DataBaseHelper.COLUMN_HOME_NATION, argHome.competition.name);
        	cv.put(DataBaseHelper.COLUMN_AWAY_NATION, argAway.competition.name);
        }else{
        	cv.put(DataBaseHelper.COLUMN_HOME_NATION, argHome.nation.name);
        	cv.put(DataBaseHelper.COLUMN_AWAY_NATION, argAway.nation.name);
        }
        
		long row_id = mDB.insert(DataBaseHelper.DB_TABLE_PREDICTIONS, null, cv);
		
		return row_id > -1;
	}
	
	/**
	 * This does not call openDB, so mDB must already be open from an earlier call. The id is a
	 * long, so the concatenated clause holds only digits and a sign.
	 */
	public void delRecPrediction(long id) {
		mDB.delete(DataBaseHelper.DB_TABLE_PREDICTIONS,
				DataBaseHelper.COLUMN_ID + " = " + id, null);
	}
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getAllPredictions(){
    	openDB();
        return mDB.query(DataBaseHelper.DB_TABLE_PREDICTIONS, 
        		null, null, null, null, null, null);
	}
	
	public ArrayList<LeagueEntry> getBBCompetitionList(){
		Tools.LogD(LOG_TAG, "getBBCompetitionList.result: " + competitionBBList.size());
		return competitionBBList;
	}
	
	public void saveBBCompetitionList(ArrayList<LeagueEntry> data){
		Tools.LogD(LOG_TAG, "saveBBCompetitionList");
		competitionBBList = data;
	}
	
	public LeagueEntry getBBCompetitionListItem(int index){
		Tools.LogD(LOG_TAG, "getBBCompetitionListItem");
		return competitionBBList.get(index);
	}
	
	/**
     * Downloads the given URL and escapes its ampersands.
     *
     * @return the response body, or an empty string on error
     */
    public static String getRemoteResponce(String argURL){
        Log.d(LOG_TAG, "getRemoteResponce.URL: " + argURL);
        HttpURLConnection urlConnection = null;
        String result;

        try {
            URL url = new URL(argURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Every request sends a Referer header taken from Constants.URL_REFERER.
            urlConnection.setRequestProperty("Referer", Constants.URL_REFERER);

            InputStream is = new BufferedInputStream(urlConnection.getInputStream());
            ByteArrayOutputStream bo = new ByteArrayOutputStream();

            // Bytes are copied one at a time until read returns -1 at end of stream.
            int i = is.read();
            while(i != -1){
                bo.write(i);
                i = is.read();
            }
            // toString decodes the bytes with the platform default charset.
            result = bo.toString();

            if(!result.isEmpty()){
            	// Every ampersand is escaped, including ones already in entities, so "&amp;"
            	// becomes "&amp;amp;".
            	result = result.replaceAll("&", "&amp;");
            }
        }catch(MalformedURLException e){
            // MalformedURLException extends IOException, so it must be caught first. Both failures
            // return the empty string.
            e.printStackTrace();
            return "";
        }catch (IOException e) {
            e.printStackTrace();
            return "";
        }finally {
            // The finally block runs on success and on both early returns, so an opened connection
            // is released on every exit path.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }
	
}
