/*
 * Shows a betting schedule scraped from an HTML page. When a row is tapped, it resolves both teams
 * before opening the prediction screen. startLoadingSchedules fetches the page, and
 * onScheduleLoadSuccess walks its table rows, carrying the latest league and date title rows down
 * into each match row. A tap starts a chain where each step starts the next from its success: home
 * team page for the home league id, away team page for the away league id, the home league's teams
 * for the home team, then the away league's teams for the away team, then showPredictionFragment.
 * Every failure in the chain ends in onTeamLoadFail. One static progress dialog covers a whole
 * load, and onStart also uses it to tell whether a load is running.
 */
package md.fedora.futbolkahini.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import md.fedora.futbolkahini.ApplicationSportKahin;
import md.fedora.futbolkahini.R;
import md.fedora.futbolkahini.data.ScheduleEntry;
import md.fedora.futbolkahini.data.SelectedTeamEntry;
import md.fedora.futbolkahini.data.TeamEntry;
import md.fedora.futbolkahini.listeners.LoadStateListener;
import md.fedora.futbolkahini.loader.LoaderFBTeam;
import md.fedora.futbolkahini.ui.adapter.ScheduleAdapter;
import md.fedora.futbolkahini.utils.Constants;
import md.fedora.futbolkahini.utils.Tools;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FragmentBettingSchedule extends ListFragment {
    private static final String LOG_TAG = "FragmentBettingSchedule";
    private static final String GOOGLE_ANALYTICS_TRACKING_TAG = "Betting schedule screen";
    /**
     * Every page request goes through this client. onDestroy cancels it and sets it to null, so no
     * request may start after onDestroy.
     */
    AsyncHttpClient client = new AsyncHttpClient();
    private ArrayList<ScheduleEntry> schedules;
    /**
     * Holds the latest league loader. Each of the two league steps replaces it, so onDestroy
     * cancels only the current one.
     */
    private LoaderFBTeam teamLoader;
    /**
     * Scroll position saved in onStop and restored in onStart: the first visible row and its
     * offset in pixels.
     */
    private int index;
    private int top;
    /**
     * Static, so it is shared by all instances of this fragment. Null means no load is shown as
     * running.
     */
    private static ProgressDialog dialog;
    /**
     * State for one selection, filled in step by step along the chain and cleared together by
     * onTeamLoadFail.
     */
    private Integer homeTeamId;
    private Integer awayTeamId;
    private String homeLeagueId;
    private String awayLeagueId;
    private TeamEntry homeTeam;
    private TeamEntry awayTeam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.btn_betting_shedule);
    }

    @Override
    public void onDestroy() {
        Tools.LogD(LOG_TAG, "onDestroy");
        if (teamLoader != null)
            teamLoader.cancel(true);
        // Cancels pending and running requests, allowing running ones to be interrupted.
        client.cancelAllRequests(true);
        client = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationSportKahin.trackScreen(GOOGLE_ANALYTICS_TRACKING_TAG);
        // Keeps the default ListFragment view, whose list the adapter fills once parsing ends.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        hideProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Parsed schedules survive while the instance lives, so coming back only rebuilds the
        // adapter. An empty list is fetched again, unless its load still runs with its dialog.
        if (schedules == null || schedules.isEmpty()) {
            if (dialog == null)
                startLoadingSchedules();
        } else {
            setListAdapter(new ScheduleAdapter(getActivity(), schedules));
            // Puts back the scroll position saved by onStop.
            getListView().setSelectionFromTop(index, top);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Example: with position 5 first visible, its child's top at 30 and the list's top padding
        // at 10, top becomes 20, and setSelectionFromTop(5, 20) puts row 5 back in the same spot.
        // With no children, top is 0.
        index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - getListView().getPaddingTop());
    }

    // data loading

    private void startLoadingSchedules() {
        // The dialog is set before the request, so an onStart during the load sees it and does not
        // start a second fetch.
        showProgressDialog(getActivity());
        client.get("http://www.mackolik.com/Program/Program.aspx?st=1",
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        onScheduleLoadFail();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        onScheduleLoadSuccess(responseBody);
                    }
                });
    }

    protected void onScheduleLoadFail() {
        hideProgressDialog();
        // A failed schedule load leaves the screen by popping the back stack.
        finishFragment();
    }

    private void finishFragment() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void showProgressDialog(Context context) {

        dialog = new ProgressDialog(context);
        dialog.show();
        // The later setCancelable(false) wins, so back and outside touches cannot dismiss the
        // dialog; only hideProgressDialog ends it.
        dialog.setCancelable(true);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void hideProgressDialog() {
        // Safe to call with no dialog. Clearing the field marks that no load is running.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    protected void onScheduleLoadSuccess(String response) {
        // league and d carry the most recent title rows down to the match rows that follow. Both
        // stay empty until the first such row appears.
        String league = "", d = "";

        Document doc = Jsoup.parse(response);
        Elements tables = doc.getElementsByClass("iddaa-oyna-table");
        // A page without the table counts as a failure, so the dialog is hidden and the screen is
        // left.
        if (tables.isEmpty()) {
            onScheduleLoadFail();
            return;
        }
        Element scheduleTable = tables.get(0);

        Elements scheduleTR = scheduleTable.getElementsByTag("tr");
        Tools.LogD(LOG_TAG, "rows: " + scheduleTR.size());

        schedules = new ArrayList<>();
        for (Element tr : scheduleTR) {
            Elements scheduleTD = tr.getElementsByTag("td");
            // Rows without td cells, such as header rows, are skipped.
            if (scheduleTD.isEmpty()) continue;
            if (tr.className().equalsIgnoreCase("iddaa-oyna-title")) {
                league = scheduleTD.get(0).text().trim();
                continue;
            }
            if (tr.className().equalsIgnoreCase("iddaa-oyna-title2")) {
                d = scheduleTD.get(0).text().trim();
                continue;
            }
            // Only rows with id Tr2 become entries. Rows of any other kind are ignored.
            if (tr.id().equalsIgnoreCase("Tr2")) {
                try {
                    ScheduleEntry entry = new ScheduleEntry();
                    entry.leagueName = league;
                    entry.dateStamp = d;
                    entry.code = scheduleTD.get(0).text();
                    entry.timeStamp = scheduleTD.get(1).text();
                    // Cell 7 holds the team links: the first is the home team and the third the
                    // away team. The second is not read.
                    Elements scheduleA = scheduleTD.get(7).getElementsByTag("a");
                    entry.homeTeam = scheduleA.get(0).text();
                    entry.homeTeamId = extractIdFromJavaScriptParam(scheduleA.get(0).attr("href"));
                    entry.awayTeam = scheduleA.get(2).text();
                    entry.awayTeamId = extractIdFromJavaScriptParam(scheduleA.get(2).attr("href"));
                    // Cells 9, 10 and 11 give the 1, X and 2 values, each from the first link in
                    // its cell.
                    entry.result1 = scheduleTD.get(9).getElementsByTag("a").first().text();
                    entry.resultX = scheduleTD.get(10).getElementsByTag("a").first().text();
                    entry.result2 = scheduleTD.get(11).getElementsByTag("a").first().text();
                    schedules.add(entry);
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The list is shown even when no row matched, which gives an empty list.
        hideProgressDialog();
        setListAdapter(new ScheduleAdapter(getActivity(), schedules));
    }

    /**
     * Example: "javascript:popTeam(123)" gives "123". Any other form gives "", which loadTeams
     * rejects when parsing the number.
     */
    private String extractIdFromJavaScriptParam(String link){
        String result = "";
        if (link.startsWith("javascript:popTeam("))
            result = link.replace("javascript:popTeam(", "").replace(")","");
        return result;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Position indexes schedules directly because the adapter is built from this same list.
        ScheduleEntry item = schedules.get(position);
        loadTeams(item.homeTeamId, item.awayTeamId);
    }

    /**
     * An id that is not a numeric string fails the selection at once.
     */
    private void loadTeams(String homeTeamId, String awayTeamId) {
        try {
            this.homeTeamId = Integer.parseInt(homeTeamId);
            this.awayTeamId = Integer.parseInt(awayTeamId);
        } catch (NumberFormatException e) {
            onTeamLoadFail();
            return;
        }
        // drop results of a previously selected match
        homeTeam = null;
        awayTeam = null;
        homeLeagueId = null;
        awayLeagueId = null;
        // One dialog covers all four steps. It is hidden only when the prediction screen opens or
        // a step fails.
        showProgressDialog(getActivity());
        loadHomeTeam();
    }

    private void loadHomeTeam() {
        // The team page is requested by numeric id, and its response goes on to the league id
        // step.
        client.get("http://www.mackolik.com/Team/Default.aspx?id=" + homeTeamId,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        onTeamLoadFail();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        onHomeTeamLoadSuccess(responseBody);
                    }
                });
    }

    private void onHomeTeamLoadSuccess(String data) {
        Document doc = Jsoup.parse(data);
        Elements elements = doc.getElementsByClass("standing-title");
        if (!elements.isEmpty()) {
            // The league id is the path segment starting with "s=". "a/s=70/b" gives "70". Only
            // the first link of the first standing-title element is read; without a link no id is
            // found.
            String[] params = elements.first().getElementsByTag("a").eq(0).attr("href").split("/");
            for (String param : params) {
                if (param.startsWith("s=")) {
                    homeLeagueId = param.replace("s=", "");
                    break;
                }
            }
            // This check depends on loadTeams having cleared homeLeagueId, so a value from an
            // earlier selection cannot pass.
            if (homeLeagueId == null) {
                onTeamLoadFail();
            } else
                loadAwayTeam();
        } else
            onTeamLoadFail();
    }

    private void loadAwayTeam() {
        client.get("http://www.mackolik.com/Team/Default.aspx?id=" + awayTeamId,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        onTeamLoadFail();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        onAwayTeamLoadSuccess(responseBody);
                    }
                });
    }

    private void onAwayTeamLoadSuccess(String data) {
        Document doc = Jsoup.parse(data);
        Elements elements = doc.getElementsByClass("standing-title");
        if (!elements.isEmpty()) {
            // Same parsing as for the home team: the first "s=" segment of the first
            // standing-title link.
            String[] params = elements.first().getElementsByTag("a").eq(0).attr("href").split("/");
            for (String param : params) {
                if (param.startsWith("s=")) {
                    awayLeagueId = param.replace("s=", "");
                    break;
                }
            }
            if (awayLeagueId == null) {
                onTeamLoadFail();
            } else
                loadHomeTeamResults();
        } else
            onTeamLoadFail();
    }

    private void loadHomeTeamResults() {
        // A new loader is made for each step. teamLoader keeps the latest one so that onDestroy
        // can cancel it.
        teamLoader = new LoaderFBTeam(getActivity());
        teamLoader.setListener(new LoadStateListener() {
            @Override
            public void progressUpdate(String progress) {
                super.progressUpdate(progress);
            }

            @Override
            public void onLoadSuccess(ArrayList<TeamEntry> result) {
                super.onLoadSuccess(result);
                for (TeamEntry e : result) {
                    // The team is matched by id among the league's teams, and the first match is
                    // used. With no match, the chain fails.
                    if (e.id == homeTeamId) {
                        homeTeam = e;
                        break;
                    }
                }
                if (homeTeam == null) onTeamLoadFail();
                else
                    loadAwayTeamResults();
            }

            @Override
            public void onLoadFail() {
                super.onLoadFail();
                onTeamLoadFail();
            }
        });
        teamLoader.execute(Integer.parseInt(homeLeagueId));
    }

    private void loadAwayTeamResults() {
        teamLoader = new LoaderFBTeam(getActivity());
        teamLoader.setListener(new LoadStateListener() {
            @Override
            public void progressUpdate(String progress) {
                super.progressUpdate(progress);
            }

            @Override
            public void onLoadSuccess(ArrayList<TeamEntry> result) {
                super.onLoadSuccess(result);
                for (TeamEntry e : result) {
                    if (e.id == awayTeamId) {
                        awayTeam = e;
                        break;
                    }
                }
                if (awayTeam == null) onTeamLoadFail();
                else{
                    // The dialog is hidden before the screen changes.
                    hideProgressDialog();
                    showPredictionFragment();
                }
            }

            @Override
            public void onLoadFail() {
                super.onLoadFail();
                onTeamLoadFail();
            }
        });
        teamLoader.execute(Integer.parseInt(awayLeagueId));
    }

    private void onTeamLoadFail() {
        // Clearing everything lets the next tap start from a clean state. Unlike a schedule
        // failure, the list stays on screen.
        homeTeamId = null;
        awayTeamId = null;
        homeTeam = null;
        awayTeam = null;

        homeLeagueId = null;
        awayLeagueId = null;

        hideProgressDialog();
        Toast.makeText(getActivity(), "Can not load team data", Toast.LENGTH_SHORT).show();
    }

    // UI

    public void showPredictionFragment() {
        Tools.LogD(LOG_TAG, "showPredictionFragment");
        FragmentPrediction predictionFragment = new FragmentPrediction();
        Bundle args = new Bundle();

        SelectedTeamEntry pHomeTeam = new SelectedTeamEntry();
        pHomeTeam.team = homeTeam;
        SelectedTeamEntry pAwayTeam = new SelectedTeamEntry();
        pAwayTeam.team = awayTeam;

        // Uses the same keys as FragmentCalculate for the prediction screen, with the sport fixed
        // to football.
        args.putSerializable("home_team", pHomeTeam);
        args.putSerializable("away_team", pAwayTeam);
        args.putInt(Constants.TAG_SPORT, Constants.SPORT_TYPE_FOOTBALL);
        predictionFragment.setArguments(args);

        // Added to the back stack, so back returns to this list, and onStart then reuses the
        // parsed schedules.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_main, predictionFragment, "FragmentPrediction")
                .addToBackStack(null).commit();
    }

}
