/*
 * Shows the competitions of the nation already stored in the SelectedTeamEntry passed in the
 * arguments. Tapping a competition stores it in that same entry and pushes FragmentSelectFBTeam
 * onto the back stack. Each onStart runs an AsyncDataLoader, which shows a progress dialog and
 * loads the list on a background thread. After the first load the list comes from DataCenter's
 * cache; otherwise it is fetched from the web in two requests (years, then competitions). The
 * loader then fills the list, or shows an alert when the result is a negative error code. While
 * fragment_start is set, a competition already in the entry is reselected by name, so a restored
 * selection moves straight on to the team screen.
 */
package md.fedora.futbolkahini.ui.selector;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import md.fedora.futbolkahini.R;
import md.fedora.futbolkahini.data.DataCenter;
import md.fedora.futbolkahini.data.LeagueEntry;
import md.fedora.futbolkahini.data.SelectedTeamEntry;
import md.fedora.futbolkahini.utils.Constants;
import md.fedora.futbolkahini.utils.ParseTools;
import md.fedora.futbolkahini.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSelectFBCompetition extends ListFragment implements AdapterView.OnItemClickListener{
	private static final String LOG_TAG = "FragmentSelectFBCompetition";
	ArrayAdapter<String> adapter;
	private AsyncDataLoader asyncDataLoader;
	private  int sport_type;
	private  SelectedTeamEntry selected_team;
	/**
	 * True from onCreate until the first successful load; while true, the loader skips the
	 * DataCenter cache and auto-selects the stored competition.
	 */
	private boolean fragment_start;
	/**
	 * Replaced by the loader's list on success so click positions map to entries; empty before
	 * that.
	 */
	private ArrayList<LeagueEntry> leagueList = new ArrayList<LeagueEntry>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Tools.LogD(LOG_TAG, "onCreate");		
		super.onCreate(savedInstanceState);
		// Falls back to football when the key is missing, but getArguments() itself must be
		// non-null, so the fragment needs an argument bundle.
		sport_type = getArguments().getInt(Constants.TAG_SPORT,Constants.SPORT_TYPE_FOOTBALL);
		// This object is mutated and handed on to the next screen; its nation must already be set,
		// since updateListData reads nation.id.
		selected_team  = (SelectedTeamEntry)getArguments().getSerializable(Constants.TAG_COMPETITION);
		fragment_start = true;
	}
	@Override	
	public void onDestroy() {
		Tools.LogD(LOG_TAG, "onDestroy");
		adapter = null;
		// A load still running is stopped with its dialog, so it never reaches a detached fragment.
		if(asyncDataLoader != null){
			asyncDataLoader.cancel(true);
			asyncDataLoader.progressDialog.dismiss();
		}
		asyncDataLoader = null;
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Tools.LogD(LOG_TAG, "onCreateView");
		return inflater.inflate(R.layout.fragment_select_team, null);
    }
	
	private boolean finish(){	
		// Returns false when the back stack is empty; the alert buttons use it to step back to the
		// previous selector screen.
		return getActivity().getSupportFragmentManager().popBackStackImmediate();
	}
	@Override
	public void onStart() {
		Tools.LogD(LOG_TAG, "onStart");
		super.onStart();
		getActivity().setTitle(getResources().getString(R.string.select_league));
		getListView().setOnItemClickListener(this);
		// Loading in onStart means every return to this screen, including back from the team
		// screen, starts a new load.
		updateListData();
    }	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Tools.LogD(LOG_TAG, "onItemClick: pos: " + position);
		
		// Positions line up with the adapter's names because both were built from the same
		// resultList in onPostExecute.
		selected_team.competition = leagueList.get(position);
		FragmentSelectFBTeam fragment = new FragmentSelectFBTeam();
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.TAG_SPORT, sport_type);
		bundle.putSerializable(Constants.TAG_COMPETITION, selected_team);
		fragment.setArguments(bundle);
		
		// addToBackStack lets Back return here, where onStart reloads the list.
		getActivity().getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.container_selector, fragment,"FragmentSelectFBTeam")
			.addToBackStack(null)
			.commit();
        
	}
	private void updateListData() {
		// A cancelled AsyncTask does not reach onPostExecute, so only the newest load fills the
		// list; its dialog goes with it.
		if(asyncDataLoader != null && asyncDataLoader.getStatus() == AsyncTask.Status.RUNNING){
			asyncDataLoader.cancel(true);
			asyncDataLoader.progressDialog.dismiss();
		}
		asyncDataLoader = new AsyncDataLoader();
		// The nation id arrives in doInBackground as params[0].
		asyncDataLoader.execute(selected_team.nation.id);
	}
	private class AsyncDataLoader extends AsyncTask<Integer, Float, Integer>{
		private static final String LOG_TAG = "AsyncDataLoader";
		ProgressDialog progressDialog;
		/**
		 * Stays empty on the offline path, so onPostExecute never reads a null list.
		 */
		ArrayList<LeagueEntry> resultList = new ArrayList<LeagueEntry>();
		
		@Override
		protected void onPreExecute() {
			// The dialog starts non-cancelable and is then made cancelable; cancelling it does not
			// cancel the task.
			progressDialog 		= ProgressDialog.show(getActivity(), 
																		getResources().getString(R.string.loading),
																		getResources().getString(R.string.loading_data), 
																		false, false);
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.show();

			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			Tools.LogD(LOG_TAG, "doInBackground");

			// Holds either a negative error code or the number of entries; 0 is a successful empty
			// load and shows an empty list.
			Integer resultCount = 0;
			
			if(!Tools.isOnline(getActivity())){
				resultCount = Constants.ERROR_NO_INTERNET;
			}else if(DataCenter.getInstance().getFBCompetitionList().size() > 0 && !fragment_start){
				resultList = DataCenter.getInstance().getFBCompetitionList();
				resultCount = resultList.size();
			}else{
				
				resultList = getLeagueListFromWeb(params[0]);
				if(!resultList.isEmpty()){
					// An empty result is not cached, so the next load tries the web again.
					DataCenter.getInstance().saveFBCompetitionList(resultList);
				}
				resultCount = resultList.size();
			}
			return resultCount;
		}
		
		@Override
		protected void onProgressUpdate(Float... values) {
			Tools.LogD(LOG_TAG, "publishProgress: " + values[0]);
			// For example, 12.5f is formatted as "12.50" followed by " %", with the decimal
			// separator taken from the default locale.
			progressDialog.setMessage(getResources().getString(R.string.loading) + " " + String.format("%.2f", values[0]) + " %");
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			Tools.LogD(LOG_TAG, "onPostExecute: " + result);
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			// Only negative results are errors; any other value, including 0, fills the list.
			if(result < 0){
				AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
				adb.setIcon(android.R.drawable.ic_dialog_alert);
				adb.setTitle(R.string.warning);
				switch (result) {
					case Constants.ERROR_NO_INTERNET:
							Tools.LogD(LOG_TAG, "ERROR_NO_INTERNET");
							adb.setMessage(R.string.alert_no_internet);
							adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which){
									finish();
								}
							});
							adb.show();
						return;
					case Constants.ERROR_NO_TEAM_DATA:
						Tools.LogD(LOG_TAG, "ERROR_NO_TEAM_DATA");
						adb.setMessage(R.string.alert_no_internet);
						adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which){
								finish();
							}
						});
						adb.show();
						// falls through to the no-data alert
					case Constants.ERROR_NO_DATA:
						Tools.LogD(LOG_TAG, "ERROR_NO_DATA");
						adb.setMessage(R.string.alert_nodata);
						adb.setPositiveButton(android.R.string.ok, null);
						adb.show();
						break;
					default:
						break;
					}
					
			}else{
				// The names are derived from the same list, so indices in nameList and leagueList
				// match.
				leagueList = resultList;
				ArrayList<String> nameList = ParseTools.getCompetitionsNameList(resultList);
				if(fragment_start){
					fragment_start = false;
					// Matches by name; -1 when the stored competition is not in the new list.
					int index = nameList.indexOf(selected_team.competition.name);
					if(selected_team != null 
						&& selected_team.competition.id > -1 
						&& index > -1){
						// Navigates straight to the team screen. The null views and the id
						// argument are not read by onItemClick.
						onItemClick(null, null, index, index);
					}
				}
				// The list is filled even after auto-navigation, so Back from the team screen
				// finds it ready.
				adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, nameList);
				setListAdapter(adapter);
			}
		}

		private ArrayList<LeagueEntry> getLeagueListFromWeb(Integer nation_id){
			Tools.LogD(LOG_TAG, "getLeagueListFromWeb");
			
			ArrayList<LeagueEntry> result = new ArrayList<LeagueEntry>();

			try {
				// The URL is the base constant with the nation id appended.
				String url = Constants.URL_FOOTBALL_COMP_YEARS + nation_id;
				
				String responce = clearResponce(DataCenter.getRemoteResponce(url));
				// The years response must be a JSON array. Its first element is tried first, and
				// the second only if the first yields nothing.
				JSONArray jArr = new JSONArray(responce);
				
				// The year is URL-encoded as UTF-8, so a value such as "A B" is sent as "A+B".
				url = Constants.URL_FOOTBALL_COMP_SEASON + nation_id + "&year="+ URLEncoder.encode(String.valueOf(jArr.get(0)),"utf-8");
				result = getCompetitions(url); 
				// fall back to the next listed year when the first one has no competitions
				if(result.isEmpty() && jArr.length()>1){
					url = Constants.URL_FOOTBALL_COMP_SEASON + nation_id + "&year="+ URLEncoder.encode(String.valueOf(jArr.get(1)),"utf-8");
					result = getCompetitions(url);
				}
				
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return result;
		}		
		private ArrayList<LeagueEntry> getCompetitions(String link){
	        ArrayList<LeagueEntry> result = new ArrayList<LeagueEntry>();
	        String responce = clearResponce(DataCenter.getRemoteResponce(link));
	    	JSONArray jArr;
	    	LeagueEntry ce;
	        try {
	        	// Expects an object whose "l" key holds an array of [id, name] arrays.
	        	jArr = new JSONObject(responce).getJSONArray("l");
	            for (int j = 0; j < jArr.length(); j++) {
	                ce = new LeagueEntry();
	            	
	                // An element such as [12,"Premier"] yields id 12 and name "Premier".
	                ce.id = jArr.getJSONArray(j).getInt(0);
	                ce.name = jArr.getJSONArray(j).getString(1);
	                result.add(ce);
	            }
	        } catch (JSONException e) {
	        	// On a parse error, the entries added before it are kept and returned.
	        	e.printStackTrace();
	        }
		return result;
		}
		// strips the parentheses wrapping the JSON payload
		private String clearResponce(String text) {
				// Every parenthesis anywhere in the text is removed, including any inside names.
				text = text.replace("(", "");
				text = text.replace(")", "");
			return text;
		}
	}
}
