/*
 * Lets the user pick a home and an away team through a selector activity, then opens the
 * prediction screen with both. The sport type from the arguments sets the title and is passed to
 * the selector and the prediction screen. Selections come back through OnTeamSelect and are shown
 * on the two buttons. Calculate goes ahead only when both teams have a non-empty name and idLink.
 */
package md.fedora.futbolkahini.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import md.fedora.futbolkahini.ApplicationSportKahin;
import md.fedora.futbolkahini.R;
import md.fedora.futbolkahini.data.SelectedTeamEntry;
import md.fedora.futbolkahini.data.TeamEntry;
import md.fedora.futbolkahini.ui.selector.ActivitySelector;
import md.fedora.futbolkahini.utils.Constants;
import md.fedora.futbolkahini.utils.Tools;

public class FragmentCalculate extends Fragment implements View.OnClickListener {
    private static final String LOG_TAG = "FragmentCalculate";
    private static final String GOOGLE_ANALYTICS_TRACKING_TAG = "Calculate screen";
    /**
     * Read from the arguments in onCreate, defaulting to football. getArguments() must not be
     * null.
     */
    private int sport_type;

    /**
     * showTeamNames reads team.name right away, so a fresh entry is expected to hold a team with a
     * non-null name.
     */
    private SelectedTeamEntry home_team = new SelectedTeamEntry();
    private SelectedTeamEntry away_team = new SelectedTeamEntry();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sport_type = getArguments().getInt(Constants.TAG_SPORT, Constants.SPORT_TYPE_FOOTBALL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationSportKahin.trackScreen(GOOGLE_ANALYTICS_TRACKING_TAG);
        return inflater.inflate(R.layout.fragment_calculate, null);
    }

    @Override
    public void onStart() {
        Tools.LogD(LOG_TAG, "onStart.sport_type" + sport_type);

        super.onStart();
        setTitle();
        // Listeners and labels are set on each start, once the view exists.
        getView().findViewById(R.id.buttonSelectHomeTeam).setOnClickListener(this);
        getView().findViewById(R.id.buttonSelectAwayTeam).setOnClickListener(this);
        getView().findViewById(R.id.buttonCalculate).setOnClickListener(this);
        showTeamNames();
    }

    private void showTeamNames() {
        // An empty name leaves the button's layout text in place.
        if (!home_team.team.name.isEmpty()) {
            ((Button) getView().findViewById(R.id.buttonSelectHomeTeam)).setText(home_team.team.name);
            Tools.LogD(LOG_TAG, "home_team: " + home_team.team.name);
        }
        if (!away_team.team.name.isEmpty()) {
            ((Button) getView().findViewById(R.id.buttonSelectAwayTeam)).setText(away_team.team.name);
            Tools.LogD(LOG_TAG, "away_team: " + away_team.team.name);
        }
    }

    private void setTitle() {
        String title = getString(R.string.app_name);
        // Any other sport type gets the app name alone as the title.
        switch (sport_type) {
            case Constants.SPORT_TYPE_FOOTBALL:
                title += " / " + getString(R.string.label_football);
                break;
            case Constants.SPORT_TYPE_BACKETBALL:
                title += " / " + getString(R.string.label_basketball);
                break;
        }
        getActivity().setTitle(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSelectHomeTeam: {
                SelectedTeamEntry element;
                // The selector gets the home entry if its id is not -1, and otherwise the away
                // entry. For example, with only an away team chosen, the away entry is sent.
                if (home_team.team.id != -1) element = home_team;
                else
                    element = away_team;
                // OnTeamSelect tells the sides apart by these same team types.
                showSelector(Constants.TEAM_TYPE_HOME, element);
                break;
            }

            case R.id.buttonSelectAwayTeam: {
                SelectedTeamEntry element;
                if (away_team.team.id != -1) element = away_team;
                else
                    element = home_team;
                showSelector(Constants.TEAM_TYPE_AWAY, element);
                break;
            }

            case R.id.buttonCalculate:
                // If either team is invalid, the click does nothing and shows no message.
                if (teamValid(home_team.team) && teamValid(away_team.team))
                    showPredictionFragment();
                break;
        }
    }

    private boolean teamValid(TeamEntry argValue) {
        // Invalid means a null team, an empty name or an empty idLink.
        return argValue != null && !argValue.name.isEmpty() && !argValue.idLink.isEmpty();
    }

    public void showSelector(int teamType, SelectedTeamEntry sendTeam) {
        Tools.LogD(LOG_TAG, "showSelector " + teamType);
        Intent intent = new Intent(getActivity(), ActivitySelector.class);
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.TAG_SPORT, sport_type);
        bundle.putInt(Constants.KEY_TEAM_TYPE, teamType);
        // The entry is sent as a Serializable, so the selector works on its own copy.
        bundle.putSerializable(Constants.TAG_COMPETITION, sendTeam);

        intent.putExtras(bundle);
        // Started from the activity, so the result arrives in the activity's onActivityResult, not
        // in this fragment's.
        getActivity().startActivityForResult(intent, Constants.REQUEST_SELECT_TEAM);
    }

    public void OnTeamSelect(int team_type, SelectedTeamEntry argEntry) {
        Tools.LogD(LOG_TAG, "OnTeamSelect: " + team_type + "/" + argEntry.team.name);
        // Unknown team_type values are ignored. The result may come after onStart (Android 10 and
        // later), so the buttons show the new entry here.
        switch (team_type) {
            case Constants.TEAM_TYPE_HOME:
                // The whole entry object is replaced, not merged into the old one.
                home_team = argEntry;
                break;
            case Constants.TEAM_TYPE_AWAY:
                away_team = argEntry;
                break;
        }
        if (getView() != null) showTeamNames();
    }

    public void showPredictionFragment() {
        Tools.LogD(LOG_TAG, "showPredictionFragment");
        FragmentPrediction predictionFragment = new FragmentPrediction();
        Bundle args = new Bundle();

        // Both entries go through the Bundle as Serializable values under the keys that
        // FragmentBettingSchedule also uses.
        args.putSerializable("home_team", home_team);
        args.putSerializable("away_team", away_team);
        args.putInt(Constants.TAG_SPORT, sport_type);
        predictionFragment.setArguments(args);

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_main, predictionFragment, "FragmentPrediction")
                .addToBackStack(null).commit();
    }

}
