/*
 * Hosts the team-selection flow in one container, choosing its first screen from the sport-type
 * extra of the launching intent. Football starts with the nation selector and basketball with the
 * competition selector, and each gets the intent's extras as its arguments. The fragments report
 * the chosen team back through OnTeamSelect. The activity then returns it to its caller as a
 * result and closes.
 */
package md.fedora.futbolkahini.ui.selector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import md.fedora.futbolkahini.R;
import md.fedora.futbolkahini.data.DataCenter;
import md.fedora.futbolkahini.data.SelectedTeamEntry;
import md.fedora.futbolkahini.interfaces.OnTeamSelect;
import md.fedora.futbolkahini.ui.ActivityMain;
import md.fedora.futbolkahini.utils.Constants;
import md.fedora.futbolkahini.utils.Tools;

public class ActivitySelector extends ActionBarActivity implements OnTeamSelect {

    private static final String LOG_TAG = "ActivitySelector";
    private int sport_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.LogD(LOG_TAG, "onCreate");
        setContentView(R.layout.activity_selector);

        // The shared DataCenter is initialised before any selector fragment runs, because the
        // fragments read from it and cache into it.
        DataCenter.getInstance().init(this);

        // A missing sport extra falls back to football.
        sport_type = getIntent().getIntExtra(Constants.TAG_SPORT, Constants.SPORT_TYPE_FOOTBALL);

        // The first fragment is only added on a fresh start. After a recreation the fragment
        // manager restores the fragments already shown, and adding another would stack a second
        // one into the container.
        if (savedInstanceState == null) {

            showCompetitionSelector(getIntent().getExtras());
        }
    }

    @Override
    protected void onDestroy() {
        Tools.LogD(LOG_TAG, "onDestroy");
        super.onDestroy();
    }

    private void showCompetitionSelector(Bundle arguments) {
        Tools.LogD(LOG_TAG, "showCompetitionSelector");

        Fragment fragment = null;

        // A sport type matching neither case adds no fragment and leaves the container empty.
        switch (sport_type){

            // football
            case Constants.SPORT_TYPE_FOOTBALL:

                fragment = new FragmentSelectFBNation();
                fragment.setArguments(arguments);

                getSupportFragmentManager().beginTransaction().replace(R.id.container_selector, fragment,
                        FragmentSelectFBNation.class.getSimpleName()).commit();
                break;

            // basketball
            case Constants.SPORT_TYPE_BACKETBALL:

                fragment = new FragmentSelectBBCompetiton();
                fragment.setArguments(arguments);

                getSupportFragmentManager().beginTransaction().replace(R.id.container_selector, fragment,
                        FragmentSelectBBCompetiton.class.getSimpleName()).commit();
                break;
        }
    }

    @Override
    public void OnTeamSelect(SelectedTeamEntry ste) {
        Tools.LogD(LOG_TAG, "OnTeamSelect.team " + ste.team.name);
        Tools.LogD(LOG_TAG, "OnTeamSelect.league " + ste.competition.name);
        Tools.LogD(LOG_TAG, "OnTeamSelect.nation " + ste.nation.name);

        // The nation name and a fixed literal are both lowercased and compared by substring. A
        // match sets the static flag on ActivityMain before the result is returned.
        if (ste.nation.name.toLowerCase().contains("T\ufffdrkiye".toLowerCase()))
        {
            ActivityMain.fromtukey = true;
        }
        // The launching intent is reused for the result, so its original extras go back to the
        // caller together with the selected team under TAG_TEAM.
        Intent intent = getIntent();
        intent.putExtra(Constants.TAG_TEAM, ste);
        setResult(RESULT_OK, intent);
        finish();
    }
}
