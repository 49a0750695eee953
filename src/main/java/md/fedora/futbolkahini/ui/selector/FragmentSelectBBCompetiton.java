/*
 * Lets the user pick a basketball competition, then opens the team picker for it. Every time the
 * fragment starts, a background task runs: it either takes the competition list cached in
 * DataCenter or loads it from a web page's league drop-down and caches it. The task returns a
 * count or a negative error code. Its result fills the list, or else raises an alert. If the
 * arguments carry a team that was already selected, the team picker opens by itself once the list
 * has loaded. Tapping a competition passes a new selection holding only that competition to the
 * team picker.
 */
package md.fedora.futbolkahini.ui.selector;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

import md.fedora.futbolkahini.R;
import md.fedora.futbolkahini.data.DataCenter;
import md.fedora.futbolkahini.data.LeagueEntry;
import md.fedora.futbolkahini.data.SelectedTeamEntry;
import md.fedora.futbolkahini.utils.Constants;
import md.fedora.futbolkahini.utils.ParseTools;
import md.fedora.futbolkahini.utils.Tools;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FragmentSelectBBCompetiton extends Fragment implements AdapterView.OnItemClickListener {
    private static final String LOG_TAG = "FragmentSelectBasketballCompetiton";


    /**
     * Filled from the TAG_COMPETITION argument and may be null. When it holds a team with id above
     * -1, the first successful load skips straight to the team picker.
     */
    private SelectedTeamEntry selected_team;

    private ListView listBB;

    /**
     * A tap's position indexes leagueList directly, so the names shown in the list must keep the
     * same order as this list.
     */
    ArrayList<LeagueEntry> leagueList = new ArrayList<LeagueEntry>();
    ArrayList<String> leagueNameList = new ArrayList<String>();

    private int sport_type;

    private AsyncDataLoader asyncDataLoader;

    /**
     * Set on creation and cleared after the automatic jump to the team picker. Later restarts,
     * such as coming back from the team screen, then show the list instead of jumping forward
     * again.
     */
    private boolean fragment_start;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Tools.LogD(LOG_TAG, "onCreate");

        super.onCreate(savedInstanceState);

        sport_type = getArguments().getInt(Constants.TAG_SPORT, Constants.SPORT_TYPE_BACKETBALL);
        selected_team = (SelectedTeamEntry)getArguments().getSerializable(Constants.TAG_COMPETITION);

        fragment_start = true;
    }

    @Override
    public void onDestroy() {
        Tools.LogD(LOG_TAG, "onDestroy");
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
        Tools.LogD(LOG_TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_select_bb_competition, null);
    }

    @Override
    public void onStart() {
        Tools.LogD(LOG_TAG, "onStart");

        super.onStart();

        getActivity().setTitle(getResources().getString(R.string.select_league));

        listBB = getView().findViewById(R.id.listBB);
        // Starting with an empty adapter shows the empty view until the loader fills the list.
        listBB.setEmptyView(getView().findViewById(R.id.tvEmpty));
        listBB.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, new ArrayList<String>()));

        listBB.setOnItemClickListener(this);

        // A reload runs on every start, but after the first load it is served from the DataCenter
        // cache without another web request.
        updateListData();
    }

    private void updateListData() {

        // A running earlier load is cancelled, with its dialog, before a new one starts. A
        // cancelled AsyncTask does not reach onPostExecute, so its result never replaces the list.
        if (asyncDataLoader != null && asyncDataLoader.getStatus() == AsyncTask.Status.RUNNING) {
            asyncDataLoader.cancel(true);
            asyncDataLoader.progressDialog.dismiss();
        }

        asyncDataLoader = new AsyncDataLoader();
        asyncDataLoader.execute();
    }

    /**
     * Returns false when the back stack has nothing to pop, which is the case when this fragment
     * is the selector's first screen.
     */
    private boolean finish(){

        return getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Tools.LogD(LOG_TAG, "onItemClick." + position);

        FragmentSelectBBTeam fragment = new FragmentSelectBBTeam();

        Bundle bundle = new Bundle();
        bundle.putInt(Constants.TAG_SPORT, sport_type);

        SelectedTeamEntry ste = new SelectedTeamEntry();
        // A new selection holds only the chosen competition. Any team carried in the original
        // arguments is not passed on.
        ste.competition = leagueList.get(position);

        bundle.putSerializable(Constants.TAG_COMPETITION, ste);

        fragment.setArguments(bundle);

        // The team picker is added to the back stack, so Back returns to this list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_selector, fragment,
                        FragmentSelectBBTeam.class.getSimpleName()).addToBackStack(null).commit();

    }

    /**
     * Runs with no parameters and reports progress as a float percentage. Its result is the number
     * of competitions found or a negative error constant from Constants, and onPostExecute
     * branches on that sign.
     */
    private class AsyncDataLoader extends AsyncTask<Void, Float, Integer> {

        private static final String LOG_TAG = "AsyncDataLoader";

        ProgressDialog progressDialog;
        ArrayList<LeagueEntry> compList = new ArrayList<LeagueEntry>();

        @Override
        protected void onPreExecute() {

            // The dialog cannot be cancelled, so the user waits until onPostExecute or onDestroy
            // dismisses it.
            progressDialog = ProgressDialog.show(FragmentSelectBBCompetiton.this.getActivity(),
                    FragmentSelectBBCompetiton.this.getResources().getString(R.string.loading),
                    FragmentSelectBBCompetiton.this.getResources().getString(R.string.loading_data),
                    false, false);

            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);

            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {

            Tools.LogD(LOG_TAG,"doInBackground");

            Integer resultCount;

            if (!Tools.isOnline(FragmentSelectBBCompetiton.this.getActivity())){
                // no internet
                resultCount = Constants.ERROR_NO_INTERNET;
            }
            else {
                // A non-empty cache is used as is. Only an empty cache triggers the web load.
                if (DataCenter.getInstance().getBBCompetitionList().size() > 0) {
                    compList = DataCenter.getInstance()
                            .getBBCompetitionList();

                    resultCount = compList.size();
                } else {

                    compList = getBBCompetitionListFromWeb();

                    // The web result is cached even when it is empty. An empty list gives a count
                    // of 0, not an error, so onPostExecute shows the empty view.
                    DataCenter.getInstance().saveBBCompetitionList(compList);

                    resultCount = compList.size();
                }
            }

            return resultCount;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            Tools.LogD(LOG_TAG,"publishProgress: " + values[0]);
            progressDialog.setMessage(
                    FragmentSelectBBCompetiton.this.getResources().getString(R.string.loading) + " " +
                            String.format("%.2f", values[0]) + " %");
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            Tools.LogD(LOG_TAG,"onPostExecute: " + result);

            if (progressDialog != null)
                progressDialog.dismiss();

            // Only negative values are error codes. Zero and positive counts, including an empty
            // result, go to the list branch.
            if (result < 0){

                AlertDialog.Builder adb=new AlertDialog.Builder(getActivity());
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
                                        // On the selector's first screen nothing is popped, so it closes.
                                        if (!finish()) getActivity().finish();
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
            else {

                leagueNameList = ParseTools.getCompetitionsNameList(compList);
                // The name list and leagueList are replaced together, so tap positions keep
                // matching the new list.
                leagueList = compList;

                listBB.setAdapter(new ArrayAdapter<String>(FragmentSelectBBCompetiton.this.getActivity(),
                        android.R.layout.simple_list_item_1, leagueNameList));

                // The automatic jump passes this fragment's own arguments to the team picker
                // unchanged, so the earlier selection reaches it in full.
                if (selected_team != null && selected_team.team.id > -1 && fragment_start) {

                    fragment_start = false;

                    FragmentSelectBBTeam fragment = new FragmentSelectBBTeam();
                    fragment.setArguments(getArguments());

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_selector, fragment,
                                    FragmentSelectBBTeam.class.getSimpleName())
                            .addToBackStack(null)
                            .commit();
                }
            }
        }

        private ArrayList<LeagueEntry> getBBCompetitionListFromWeb() {
            Tools.LogD(LOG_TAG, "getNationList");

            ArrayList<LeagueEntry> result = new ArrayList<LeagueEntry>();

            try {
                String url = Constants.URL_BASKETBALL_COMPS;

                Document doc = Jsoup.connect(url).timeout(DataCenter.REQUEST_TIMEOUT).get();

                // A page without the cboLeague element makes em null. The NullPointerException
                // that follows is caught below and an empty list is returned.
                Element em = doc.getElementById("cboLeague");

                Elements ems = em.getElementsByTag("option");

                Tools.LogD(LOG_TAG, "Leagues: " + ems.size());

                float loadP = 0;

                // The percentage for each option step. With 4 options each step is 25, and the
                // values published are 0, 25, 50 and 75, because each step is published before it
                // is added. With no options the division gives Infinity, but the loop does not
                // run.
                float offsetP = 100f/ems.size();

                for (Element item : ems) {
                    // Options with a missing or empty value are skipped, and so are values that
                    // parse to a negative id. Both still count as a step in the progress.
                    if (item.hasAttr("value") && !item.attr("value").isEmpty()) {

                        LeagueEntry entry = new LeagueEntry();

                        entry.id = ParseTools.getInteger(item.attr("value"), -1);
                        entry.name = item.text();

                        if (entry.id >= 0)
                            result.add(entry);
                    }

                    publishProgress(loadP);

                    loadP += offsetP;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}
