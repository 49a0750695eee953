/*
 * Fetches one competition's standing in the background and turns each row of the response's "s"
 * array into a TeamEntry: element 0 is the id, element 1 the name, and the whole row is kept as
 * text in idLink. Progress is published as a percentage string. Set the listener before execute,
 * since the callbacks reach it only when it is set. Being offline, a JSON error or no rows all
 * yield an empty list, which the listener receives as onLoadFail.
 */
package md.fedora.futbolkahini.loader;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import md.fedora.futbolkahini.data.DataCenter;
import md.fedora.futbolkahini.data.TeamEntry;
import md.fedora.futbolkahini.listeners.LoadStateListener;
import md.fedora.futbolkahini.utils.Constants;
import md.fedora.futbolkahini.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the teams of one football competition's standing, given its id to execute. Each team
 * keeps its standing array in idLink, as the team selector stores it, for PredictionTools.
 */
public class LoaderFBTeam extends AsyncTask<Integer, String, ArrayList<TeamEntry>> {
    private static final String LOG_TAG = "LoaderFBTeam";
    private final Context context;
    private LoadStateListener listener;

    public LoaderFBTeam(Context context) {
	this.context = context;
    }

    public void setListener(LoadStateListener listener) {
	this.listener = listener;
    }

    @Override
    protected ArrayList<TeamEntry> doInBackground(Integer... params) {
	ArrayList<TeamEntry> result = new ArrayList<TeamEntry>();
	if (!Tools.isOnline(context)) {
	    return result;
	}
	try {
	    JSONArray teamArray = new JSONObject(DataCenter.getRemoteResponce(Constants.URL_FOOTBALL_TEAM + params[0]))
		    .getJSONArray("s");
	    // A cancelled task stops adding rows early and returns what it has so far.
	    for (int i = 0; i < teamArray.length() && !isCancelled(); i++) {
		TeamEntry te = new TeamEntry();
		te.id = teamArray.getJSONArray(i).getInt(0);
		te.name = teamArray.getJSONArray(i).getString(1);
		te.idLink = teamArray.getJSONArray(i).toString();
		result.add(te);
		// Percent done after row i: with 4 rows, row 0 gives "25%" and the last row gives "100%".
		publishProgress((i + 1) * 100 / teamArray.length() + "%");
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	Tools.LogD(LOG_TAG, "doInBackground.teams " + result.size());
	return result;
    }

    @Override
    protected void onProgressUpdate(String... values) {
	if (listener != null) {
	    listener.progressUpdate(values[0]);
	}
    }

    @Override
    protected void onPostExecute(ArrayList<TeamEntry> result) {
	if (listener == null) {
	    return;
	}
	if (result.isEmpty()) {
	    listener.onLoadFail();
	} else {
	    listener.onLoadSuccess(result);
	}
    }
}
