/*
 * Lists the teams of one basketball competition and hands the tapped team back to the hosting
 * activity. On each start a background task fetches the competition's standings page and builds a
 * TeamEntry from every row that carries a team attribute. Columns of that row are packed into a
 * newline-separated string on the entry. An error code raises an alert, an empty result pops back
 * to the previous screen, and any other result fills the list. The hosting activity must implement
 * OnTeamSelect to receive the choice.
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

import md.fedora.futbolkahini.R;
import md.fedora.futbolkahini.data.DataCenter;
import md.fedora.futbolkahini.data.SelectedTeamEntry;
import md.fedora.futbolkahini.data.TeamEntry;
import md.fedora.futbolkahini.interfaces.OnTeamSelect;
import md.fedora.futbolkahini.utils.Constants;
import md.fedora.futbolkahini.utils.ParseTools;
import md.fedora.futbolkahini.utils.Tools;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FragmentSelectBBTeam extends ListFragment implements AdapterView.OnItemClickListener {

    private static final String LOG_TAG = "FragmentSelectBBTeam";

    /**
     * Copied from the selection's competition in onCreate. Each load requests the standings for
     * this id.
     */
    private int competition_id;
    ArrayAdapter<String> adapter;
    /**
     * Indexed by the tapped list position. It is replaced only by a non-empty load, so positions
     * match the names built from it.
     */
    private ArrayList<TeamEntry> teamList = new ArrayList<TeamEntry>();

    private AsyncDataLoader asyncDataLoader;
    /**
     * The selection received in the arguments under TAG_COMPETITION. The tapped team is written
     * into this same object before it is handed to the activity.
     */
    private SelectedTeamEntry ste;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Tools.LogD(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        ste = (SelectedTeamEntry)getArguments().getSerializable(Constants.TAG_COMPETITION);
        // Without a selection there is no competition id, so the fragment pops itself off the back
        // stack.
        if (ste == null)
            finish();
        else
            competition_id = ste.competition.id;
    }

    @Override
    public void onDestroy() {
        // The adapter field is cleared, and a load still running is stopped with its dialog, so it
        // never reaches a detached fragment.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_team, null);
    }

    /**
     * Pops the top back-stack entry at once. It returns false when there is nothing to pop.
     */
    private boolean finish(){
        return getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onStart() {
        Tools.LogD(LOG_TAG, "onStart");
        super.onStart();

        getActivity().setTitle(getResources().getString(R.string.select_team));
        getListView().setOnItemClickListener(this);
        // The standings are fetched again on every start, with no cache in between.
        updateListData();
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {

        Tools.LogD(LOG_TAG, "onItemClick: pos: " + position);

        ste.team = teamList.get(position);
        ((OnTeamSelect)getActivity()).OnTeamSelect(ste);
    }

    private void updateListData() {

        // A load still running is cancelled with its dialog before a new one starts, so only the
        // newest load fills the list.
        if (asyncDataLoader != null && asyncDataLoader.getStatus() == AsyncTask.Status.RUNNING) {
            asyncDataLoader.cancel(true);
            asyncDataLoader.progressDialog.dismiss();
        }

        asyncDataLoader = new AsyncDataLoader();
        asyncDataLoader.execute(competition_id);
    }

    /**
     * Takes the competition id as its single parameter and reports progress as an integer
     * percentage. Its result is the team count or a negative error constant.
     */
    private class AsyncDataLoader extends AsyncTask<Integer, Integer, Integer> {

        private static final String LOG_TAG = "AsyncDataLoader";
        ProgressDialog progressDialog;
        private ArrayList<TeamEntry> resultList = new ArrayList<TeamEntry>();

        @Override
        protected void onPreExecute() {

            progressDialog = ProgressDialog.show(FragmentSelectBBTeam.this.getActivity(),
                    FragmentSelectBBTeam.this.getResources().getString(R.string.loading),
                    FragmentSelectBBTeam.this.getResources().getString(R.string.loading_data),
                    false, false);

            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            Tools.LogD(LOG_TAG, "doInBackground");

            Integer resultCount;

            if (!Tools.isOnline(FragmentSelectBBTeam.this.getActivity())){
                // no internet
                resultCount = Constants.ERROR_NO_INTERNET;
            }
            else {
                // The id handed to execute in updateListData arrives here as params[0].
                resultList = getTeamListFromWeb(params[0]);

                resultCount = resultList.size();
            }

            return resultCount;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setMessage(
                    FragmentSelectBBTeam.this.getResources().getString(R.string.loading) + " " +
                            values[0] + "%");
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer result) {

            Tools.LogD(LOG_TAG, "onPostExecute: " + result);

            if (progressDialog != null)
                progressDialog.dismiss();

            // Negative results are the error constants and raise an alert. Zero or more is a team
            // count.
            if (result < 0){
                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setIcon(android.R.drawable.ic_dialog_alert);
                adb.setTitle(R.string.warning);
                switch (result){

                    // no internet
                    case Constants.ERROR_NO_INTERNET:

                        Tools.LogD(LOG_TAG,"ERROR_NO_INTERNET");

                        adb.setMessage(R.string.alert_no_internet);
                        adb.setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        adb.show();

                        return;

                    // no team data, followed by the no-data alert
                    case Constants.ERROR_NO_TEAM_DATA:

                        Tools.LogD(LOG_TAG,"ERROR_NO_TEAM_DATA");
                        adb.setMessage(R.string.alert_no_internet);
                        adb.setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        adb.show();

                    // no league data
                    case Constants.ERROR_NO_DATA:

                        Tools.LogD(LOG_TAG,"ERROR_NO_DATA");
                        adb.setMessage(R.string.alert_nodata);
                        adb.setPositiveButton(android.R.string.ok, null);
                        adb.show();

                        break;
                }
            }
            else if (resultList == null || resultList.size() == 0){
                finish();
            }
            else {
                teamList = resultList;

                adapter = new ArrayAdapter<String>(FragmentSelectBBTeam.this.getActivity(),
                        android.R.layout.simple_list_item_1, ParseTools.getTeamsNameList(resultList));
                // The adapter is built from the names of resultList, the same list just stored in
                // teamList, so tap positions line up with teamList.
                setListAdapter(adapter);
            }
        }

        private ArrayList<TeamEntry> getTeamListFromWeb(Integer argID) {
            Tools.LogD(LOG_TAG, "getTeamListFromWeb");

            ArrayList<TeamEntry> result = new ArrayList<TeamEntry>();

            String url = Constants.URL_BASKETBALL_TEAM + argID;

            try {
                Document doc = Jsoup.connect(url).timeout(DataCenter.REQUEST_TIMEOUT).get();

                // Without the tblStanding element an empty list comes back, and onPostExecute then
                // pops the fragment.
                Element em = doc.getElementById("tblStanding");

                if (em != null) {

                    Tools.LogD(LOG_TAG, "getTeamListFromWeb.tblStanding");

                    TeamEntry te;
                    StringBuilder sb;

                    // Every element under the table that has a team attribute is treated as one
                    // team row. Its value becomes the id, and a value that cannot be parsed gives
                    // 0.
                    Elements ems = em.getElementsByAttribute("team");

                    for (Element trEntry : ems)
                    {
                        te = new TeamEntry();

                        te.id = ParseTools.getInteger(trEntry.attr("team"), 0);

                        Elements tdEntries = trEntry.getElementsByTag("td");

                        // The td elements are read by fixed position: 1 is the name, 2 the matches
                        // played, 10 to 13 the home and away wins and losses, and 6 the points
                        // total.
                        te.name = tdEntries.get(1).text();
                        te.total_mp = ParseTools.getInteger(tdEntries.get(2).text(), 0);
                        te.home_won = ParseTools.getInteger(tdEntries.get(10).text(), 0);
                        te.home_lost = ParseTools.getInteger(tdEntries.get(11).text(), 0);
                        te.away_won = ParseTools.getInteger(tdEntries.get(12).text(), 0);
                        te.away_lost = ParseTools.getInteger(tdEntries.get(13).text(), 0);
                        // Points per match use integer division and are computed only when matches
                        // played is positive, which avoids dividing by zero. For example, 1655
                        // points over 20 matches gives 82.
                        if (te.total_mp > 0)
                            te.bb_scorepoint = ParseTools.getInteger(tdEntries.get(6).text(), 0) / te
                                .total_mp;


                        sb = new StringBuilder();

                        // idLink holds six values, each followed by a newline: matches, home won,
                        // home lost, away won, away lost and points per match. For example:
                        // "20\n8\n2\n6\n4\n82\n".
                        sb.append(te.total_mp).append("\n")//0 total
                        .append(te.home_won).append("\n")// 1
                        .append(te.home_lost).append("\n")// 2
                        .append(te.away_won).append("\n")// 3
                        .append(te.away_lost).append("\n")// 4
                        .append(te.bb_scorepoint).append("\n");

                        te.idLink = sb.toString();

                        result.add(te);
                    }

                }
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}
