/*
 * Hosts the main screen. Each of its four entries replaces whatever is in container_main with a
 * new fragment and pushes it onto the back stack, and the menu layout shows only while that stack
 * is empty. Football and basketball both open FragmentCalculate and tell it the sport through its
 * arguments. A team picked in the selector comes back through onActivityResult and is forwarded to
 * the FragmentCalculate then in the container.
 */
package md.fedora.futbolkahini.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;

import md.fedora.futbolkahini.R;
import md.fedora.futbolkahini.banner.BannerManager;
import md.fedora.futbolkahini.data.DataCenter;
import md.fedora.futbolkahini.data.SelectedTeamEntry;
import md.fedora.futbolkahini.utils.Constants;
import md.fedora.futbolkahini.utils.Tools;

/**
 * The start: the main screen's entries each put their fragment into container_main, and the team
 * that ActivitySelector returns is handed to FragmentCalculate.
 */
public class ActivityMain extends ActionBarActivity implements View.OnClickListener,
        FragmentManager.OnBackStackChangedListener {
    private static final String LOG_TAG = "ActivityMain";

    /**
     * Set by ActivitySelector when a team of Türkiye was chosen.
     */
    public static boolean fromtukey = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DataCenter.getInstance().init(this);

        findViewById(R.id.buttonFootball).setOnClickListener(this);
        findViewById(R.id.buttonBasketball).setOnClickListener(this);
        findViewById(R.id.buttonBettingSchedule).setOnClickListener(this);
        findViewById(R.id.buttonSavedPredictions).setOnClickListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Called once by hand so the menu and title match the back stack at start, including after
        // recreation when super.onCreate has restored fragments.
        onBackStackChanged();

        BannerManager.appendBannerToImageView((ImageView) findViewById(R.id.ivBanner),
                BannerManager.BANNER_ACTION_LINK);
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        switch (v.getId()) {
            case R.id.buttonFootball:
                fragment = calculateFragment(Constants.SPORT_TYPE_FOOTBALL);
                break;
            case R.id.buttonBasketball:
                fragment = calculateFragment(Constants.SPORT_TYPE_BACKETBALL);
                break;
            case R.id.buttonBettingSchedule:
                fragment = new FragmentBettingSchedule();
                break;
            // Any other clicked view, which in practice is buttonSavedPredictions, lands here.
            default:
                fragment = new FragmentSavedPredictions();
                break;
        }
        // addToBackStack makes Back pop this fragment, which empties the stack and brings the menu
        // back through onBackStackChanged.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_main, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * ActivityMainTest reads the sport back under the key "sport" and expects 0 for football and 1
     * for basketball.
     */
    private Fragment calculateFragment(int sport) {
        Fragment fragment = new FragmentCalculate();
        Bundle args = new Bundle();
        args.putInt(Constants.TAG_SPORT, sport);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The main screen's entries show only while no fragment covers them.
     */
    @Override
    public void onBackStackChanged() {
        // Zero entries means nothing covers the menu; the title is reset only then, so a title set
        // while a fragment shows stays until the stack empties.
        boolean home = getSupportFragmentManager().getBackStackEntryCount() == 0;
        findViewById(R.id.layoutMenu).setVisibility(home ? View.VISIBLE : View.GONE);
        if (home) {
            setTitle(R.string.app_name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tools.LogD(LOG_TAG, "onActivityResult " + requestCode + "/" + resultCode);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_main);
        // A result that is not an OK team pick, or that arrives while the container holds another
        // fragment, is dropped; KEY_TEAM_TYPE falls back to 0 when absent.
        if (requestCode == Constants.REQUEST_SELECT_TEAM && resultCode == RESULT_OK
                && fragment instanceof FragmentCalculate) {
            ((FragmentCalculate) fragment).OnTeamSelect(data.getIntExtra(Constants.KEY_TEAM_TYPE, 0),
                    (SelectedTeamEntry) data.getSerializableExtra(Constants.TAG_TEAM));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered so the fragment manager keeps no reference to the destroyed activity.
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }
}
