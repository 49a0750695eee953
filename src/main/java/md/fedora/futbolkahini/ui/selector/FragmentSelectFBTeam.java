/*
 * Lets the user pick a football team from one competition. The competition comes in a
 * SelectedTeamEntry passed as a fragment argument. Each time the fragment starts, an AsyncTask
 * fetches the standings JSON for that competition id, parses it into TeamEntry rows and shows
 * their names as the list. A tap stores the chosen team in the same entry and hands it to the
 * hosting activity through OnTeamSelect. Errors show an alert, and an empty result pops the
 * fragment off the back stack.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import md.fedora.futbolkahini.R;
import md.fedora.futbolkahini.data.DataCenter;
import md.fedora.futbolkahini.data.SelectedTeamEntry;
import md.fedora.futbolkahini.data.TeamEntry;
import md.fedora.futbolkahini.interfaces.OnTeamSelect;
import md.fedora.futbolkahini.utils.Constants;
import md.fedora.futbolkahini.utils.ParseTools;
import md.fedora.futbolkahini.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSelectFBTeam extends ListFragment implements OnItemClickListener {
    private static final String LOG_TAG = "FragmentSelectTeam";
    ArrayAdapter<String> adapter;
    private AsyncDataLoader asyncDataLoader;

    private int competition_id;
    private SelectedTeamEntry ste;
    private ArrayList<TeamEntry> teamList = new ArrayList<TeamEntry>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
	Tools.LogD(LOG_TAG, "onCreate");
	super.onCreate(savedInstanceState);
	// getArguments() must be non-null here. If no competition entry was stored under
	// TAG_COMPETITION, the fragment removes itself at once.
	ste = (SelectedTeamEntry) getArguments().getSerializable(Constants.TAG_COMPETITION);
	if (ste == null) {
	    finish();
	} else {
	    // The id is cached so that every reload in updateListData can pass it to the loader
	    // without reading the entry again.
	    competition_id = ste.competition.id;
	}
    }

    @Override
    public void onDestroy() {
	adapter = null;
	// A load still running is stopped with its dialog, so it never reaches a detached fragment.
	if (asyncDataLoader != null) {
	    asyncDataLoader.cancel(true);
	    asyncDataLoader.progressDialog.dismiss();
	}
	asyncDataLoader = null;

	super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.fragment_select_team, null);
    }

    private boolean finish() {
	// Pops the top back-stack entry immediately; the callers ignore whether anything was popped.
	return this.getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onStart() {
	Tools.LogD(LOG_TAG, "onStart");
	super.onStart();
	getActivity().setTitle(getResources().getString(R.string.select_team));
	getListView().setOnItemClickListener(this);
	// Runs on every start, so a fragment that becomes visible again from the back stack fetches
	// its list anew.
	updateListData();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	Tools.LogD(LOG_TAG, "onItemClick: pos: " + position);
	// position indexes teamList, which lines up with the adapter rows because getTeamsNameList
	// keeps the input order.
	ste.team = teamList.get(position);

	((OnTeamSelect) getActivity()).OnTeamSelect(ste);
    }

    private void updateListData() {
	// Only a load that is still running is cancelled, with its dialog, before a new one starts.
	if (asyncDataLoader != null && asyncDataLoader.getStatus() == AsyncTask.Status.RUNNING) {
	    asyncDataLoader.cancel(true);
	    asyncDataLoader.progressDialog.dismiss();
	}
	asyncDataLoader = new AsyncDataLoader();
	asyncDataLoader.execute(competition_id);
    }

    private class AsyncDataLoader extends AsyncTask<Integer, Integer, Integer> {
	private static final String LOG_TAG = "AsyncDataLoader";
	private ArrayList<TeamEntry> resultList = new ArrayList<TeamEntry>();
	/**
	 * Package-visible so the outer fragment can dismiss it when it cancels this task.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onPreExecute() {
	    // The dialog cannot be cancelled, which keeps the user from using the list until loading
	    // ends.
	    progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.loading),
		    getResources().getString(R.string.loading_data), false, false);
	    progressDialog.setCancelable(false);
	    progressDialog.setIndeterminate(true);
	    progressDialog.show();
	    super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Integer... params) {
	    Tools.LogD(LOG_TAG, "doInBackground");
	    // Returns ERROR_NO_INTERNET (-1) when offline, otherwise the number of parsed teams, so 0
	    // covers both an empty array and a failed parse.
	    if (!Tools.isOnline(getActivity())) {
		return Constants.ERROR_NO_INTERNET;
	    } else {
		resultList = getTeamListFromWeb(params[0]);
		return resultList.size();
	    }
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	    progressDialog.setMessage(getResources().getString(R.string.loading) + " " + values[0] + "%");
	    super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Integer result) {
	    Tools.LogD(LOG_TAG, "onPostExecute: " + result);
	    if (progressDialog != null)
		progressDialog.dismiss();

	    // Any negative result is one of the Constants error codes; zero or more is a team count.
	    if (result < 0) {
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		adb.setTitle(R.string.warning);
		switch (result) {
		case Constants.ERROR_NO_INTERNET:
		    Tools.LogD(LOG_TAG, "ERROR_NO_INTERNET");
		    adb.setMessage(R.string.alert_no_internet);
		    adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    finish();
			}
		    });
		    adb.show();
		    break;
		case Constants.ERROR_NO_TEAM_DATA:
		    Tools.LogD(LOG_TAG, "ERROR_NO_TEAM_DATA");
		    adb.setMessage(R.string.alert_no_internet);
		    adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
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
		}
	    } else {
		// When no teams were parsed, the fragment pops itself without showing an alert.
		if (resultList == null || resultList.size() == 0) {
		    finish();
		} else {
		    // teamList is replaced only on success, so an earlier list stays in place after a
		    // failed load.
		    teamList = resultList;
		    adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ParseTools
			    .getTeamsNameList(resultList));
		    setListAdapter(adapter);
		}
	    }
	}

	private ArrayList<TeamEntry> getTeamListFromWeb(Integer argID) {
	    Tools.LogD(LOG_TAG, "getTeamListFromWeb");

	    ArrayList<TeamEntry> result = new ArrayList<TeamEntry>();
	    String url = Constants.URL_FOOTBALL_TEAM + argID;
	    try {
		Tools.LogD(LOG_TAG, "getTeamListFromWeb.url " + url);

		String json = DataCenter.getRemoteResponce(url);
		JSONObject jsonObject = new JSONObject(json);
		// Expects {"s": [[id, name, ...], ...]}. For a row [12, "X", ...] this gives id 12 and
		// name "X", and idLink keeps the whole row's JSON text.
		JSONArray teamArray = jsonObject.getJSONArray("s");

		Tools.LogD(LOG_TAG, "getTeamListFromWeb.array.s " + teamArray.length());

		for (int i = 0; i < teamArray.length(); i++) {
		    TeamEntry te = new TeamEntry();
		    te.id = teamArray.getJSONArray(i).getInt(0);
		    te.name = teamArray.getJSONArray(i).getString(1);
		    te.idLink = teamArray.getJSONArray(i).toString();
		    result.add(te);
		}

	    } catch (NullPointerException e) {
		e.printStackTrace();
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    return result;
	}
    }
}
