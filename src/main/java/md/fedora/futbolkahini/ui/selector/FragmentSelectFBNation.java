/*
 * Acts as the first step of the selector: it lists nations, stores the tapped one in the
 * SelectedTeamEntry passed in the arguments, and pushes FragmentSelectFBCompetition onto the back
 * stack. Each onStart runs an AsyncDataLoader that first checks connectivity. It then uses
 * DataCenter's nation list if that is non-empty; otherwise it scrapes an HTML page with Jsoup,
 * moves favourite nations to the front and caches the result. On the first successful load, a
 * nation already set in the entry is reselected by name so the selector jumps forward. Failures
 * show an alert whose OK button steps back or closes the activity.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import md.fedora.futbolkahini.R;
import md.fedora.futbolkahini.data.DataCenter;
import md.fedora.futbolkahini.data.NationEntry;
import md.fedora.futbolkahini.data.SelectedTeamEntry;
import md.fedora.futbolkahini.utils.Constants;
import md.fedora.futbolkahini.utils.ParseTools;
import md.fedora.futbolkahini.utils.Tools;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FragmentSelectFBNation extends ListFragment implements AdapterView.OnItemClickListener {
	private static final String LOG_TAG = "FragmentSelectFBNation";

	ArrayAdapter<String> adapter;
	private AsyncDataLoader asyncDataLoader;
	private  int sport_type;
	private  SelectedTeamEntry selected_team;
	/**
	 * True from onCreate until the first successful load; only then is the stored nation
	 * auto-selected.
	 */
	private boolean fragment_start;
	/**
	 * Replaced by the loader's list on success so click positions map to entries.
	 */
	private ArrayList<NationEntry> nationList = new ArrayList<NationEntry>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Tools.LogD(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);
		sport_type = getArguments().getInt(Constants.TAG_SPORT, Constants.SPORT_TYPE_FOOTBALL);
		// If this entry or its nation is null, the name lookup in onPostExecute throws
		// NullPointerException, which is caught there and pops the back stack.
		selected_team  = (SelectedTeamEntry)getArguments().getSerializable(Constants.TAG_COMPETITION);
		fragment_start = true;
	}
	
	@Override	
	public void onDestroy() {
		// Dropping the adapter and stopping a running load keeps the task from touching the
		// fragment after it is destroyed.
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
		return inflater.inflate(R.layout.fragment_select_team, null);
    }
	
	private boolean finish(){	
		// Returns false when nothing was popped, which the no-internet alert uses to close the
		// activity instead.
		return getActivity().getSupportFragmentManager().popBackStackImmediate();
	}
	
	@Override
	public void onStart() {
		Tools.LogD(LOG_TAG, "onStart");
		super.onStart();
		// Loading in onStart reloads on every return to this screen, but after the first load the
		// cache answers.
		getActivity().setTitle(getResources().getString(R.string.select_nation));
		getListView().setOnItemClickListener(this);
		updateListData();
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Tools.LogD(LOG_TAG, "onItemClick: pos: " + position);
		
		// Positions index nationList, which matches the adapter because both come from the same
		// resultList.
		selected_team.nation = nationList.get(position);
		
		FragmentSelectFBCompetition fragment = new FragmentSelectFBCompetition();
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.TAG_SPORT, sport_type);
		bundle.putSerializable(Constants.TAG_COMPETITION, selected_team);
        fragment.setArguments(bundle);
		
		// addToBackStack makes Back from the competition screen return here.
		getActivity().getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.container_selector, fragment,"FragmentSelectFBCompetition")
			.addToBackStack(null)
			.commit();
	}
	
	private void updateListData() {
		// A cancelled AsyncTask does not reach onPostExecute, so only the newest load fills the
		// list.
		if(asyncDataLoader != null && asyncDataLoader.getStatus() == AsyncTask.Status.RUNNING){
			asyncDataLoader.cancel(true);
			asyncDataLoader.progressDialog.dismiss();
		}
		asyncDataLoader = new AsyncDataLoader();
		// No parameters are passed; doInBackground does not read params.
		asyncDataLoader.execute();
	}
	
	private class AsyncDataLoader extends AsyncTask<Integer, Float, Integer>{
		private static final String LOG_TAG = "AsyncDataLoader";
		ProgressDialog progressDialog;
		/**
		 * Stays empty on the offline path, so onPostExecute never reads a null list.
		 */
		private ArrayList<NationEntry> resultList = new ArrayList<NationEntry>();
		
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

			// Holds either a negative error code or the number of nations; 0 shows an empty list.
			Integer resultCount = 0;
			
			if(!Tools.isOnline(getActivity())){
				resultCount = Constants.ERROR_NO_INTERNET;
			}else if(DataCenter.getInstance().getNationList().size() > 0){
				resultList = DataCenter.getInstance().getNationList();
				resultCount = resultList.size();
			}else{
				resultList = getNationListFromWeb();
				// An empty scrape is not cached, so the next load tries the web again.
				if(!resultList.isEmpty()){
					DataCenter.getInstance().saveNationList(resultList);
				}
				resultCount = resultList.size();
			}
			return resultCount;
		}
		
		@Override
		protected void onProgressUpdate(Float... values) {
			// The raw float is shown, so 100/3 prints as "33.333332%".
			progressDialog.setMessage(getResources().getString(R.string.loading) + " " + values[0] + "%");
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			Tools.LogD(LOG_TAG, "onPostExecute: " + result);
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			// Only negative results are errors; any other value fills the list.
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
									// On the selector's first screen nothing is popped, so it closes.
									if(!finish()) getActivity().finish();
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
			// A NullPointerException anywhere in this block, such as from a missing nation in the
			// entry, pops back instead of filling the list.
			try {
				nationList = resultList;
				ArrayList<String> nameList = ParseTools.getNationsNameList(resultList);
				Tools.LogD(LOG_TAG, "nameList."+nameList.size());
				if(fragment_start){
					Tools.LogD(LOG_TAG, "fragment_start" + fragment_start);
					fragment_start = false;
					// Matches by name; -1 when the stored nation is not in the list.
					int index = nameList.indexOf(selected_team.nation.name);
					if(selected_team != null 
						&& selected_team.nation.id > -1 
						&& index > -1){
						// Navigates straight to the competition screen. The null views and the id
						// argument are not read by onItemClick.
						onItemClick(null, null, index, index);
					}
				}
				adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, nameList);
				setListAdapter(adapter);
			} catch (NullPointerException e) {
				e.printStackTrace();
				finish();
			}
			}
		}

		private ArrayList<NationEntry> getNationListFromWeb(){
			Tools.LogD(LOG_TAG, "getNationListFromWeb");
			
			ArrayList<NationEntry> result = new ArrayList<NationEntry>();
			Document doc;
			try {
				String url = Constants.URL_FOOTBALL_NATIONS;
				// A blocking GET with DataCenter's timeout. An IOException returns the empty
				// result, which becomes a count of 0.
				doc = Jsoup.connect(url).timeout(DataCenter.REQUEST_TIMEOUT).get();
				// Reads the option elements of the element with id "cboGroups". If no such element
				// exists, the call throws NullPointerException, which is caught below.
				Elements nations = doc.getElementById("cboGroups").getElementsByTag("option"); 
				NationEntry entry;
				// Each option, skipped or not, advances progress by 100/count. With 4 options,
				// progress reports 0, 25, 50 and 75. With none, the float division gives Infinity
				// and the loop simply does not run.
				float offsetP = (float)100/nations.size();
				float loadP =  0;
				Tools.LogD(LOG_TAG, "nations: "+nations.size() );
				for (Element item : nations) {
					// Options without a value, or with an empty one, are left out of the list but
					// still count toward progress.
					if(item.hasAttr("value") && !item.attr("value").isEmpty()){
						entry = new NationEntry();
						entry.name = item.text();
						// The option value becomes the id, with 0 passed to ParseTools.getInteger
						// as the fallback.
						entry.id = ParseTools.getInteger(item.attr("value"), 0);
						result.add(entry);
					}
					publishProgress(loadP);
					loadP+=offsetP;
				}
				result = sortAndClearNations(result);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return result;
		}
		
		// moves favourite nations to the front, renamed from the favoriteTeams array
		private ArrayList<NationEntry> sortAndClearNations(ArrayList<NationEntry> input){
			Tools.LogD(LOG_TAG, "sortAndClearNations");
			ArrayList<NationEntry> favoriteNations = new ArrayList<NationEntry>();
			ArrayList<NationEntry> nonfavoriteNations = new ArrayList<NationEntry>();	
			if(input != null && !input.isEmpty()){
				// favoriteTeams1 holds the names as they appear in the page, and favoriteTeams
				// holds display names at the same indices. The two arrays must stay aligned, and
				// favoriteTeams must be at least as long.
				ArrayList<String> favoriteTeamNames1 = new ArrayList<String>(Arrays.asList(getResources().getStringArray( R.array.favoriteTeams1)));
				ArrayList<String> favoriteTeamNames = new ArrayList<String>(Arrays.asList(getResources().getStringArray( R.array.favoriteTeams)));
				NationEntry favorite;
				for (NationEntry item : input) {
					// Favourites keep the order of the input list, not the order of the arrays.
					if(favoriteTeamNames1.contains(item.name)){
						// A new entry is built rather than renaming the input one; only name,
						// sportType, idLink and id are carried over.
						favorite = new NationEntry();
						favorite.name = favoriteTeamNames.get(favoriteTeamNames1.indexOf(item.name));
						favorite.sportType = item.sportType;
						favorite.idLink = item.idLink;
						favorite.id = item.id;
						favoriteNations.add(favorite);
					}else{
						nonfavoriteNations.add(item);
					}
				}
				favoriteNations.trimToSize();
				nonfavoriteNations.trimToSize();
				// The returned list holds favourites first, then the rest. A null or empty input
				// returns an empty list.
				favoriteNations.addAll(nonfavoriteNations);
			}
			return favoriteNations;
		}
	}
}
