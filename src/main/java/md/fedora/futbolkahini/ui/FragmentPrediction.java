/*
 * Shows a match prediction for two selected teams and lets the user save it or share a screenshot
 * of it. onCreate reads the teams, the sport and save_mode from the arguments and turns both teams
 * into prepared TeamEntry results. onStart then fills the inflated football or basketball layout
 * through clearStart and sets up the social network manager. The options menu either saves the
 * pair through DataCenter or opens a popup whose choice leads to a Facebook or Twitter post. When
 * that network is not connected, a login is requested first and onLoginSuccess resumes the post.
 */
package md.fedora.futbolkahini.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.SocialNetworkManager;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnPostingCompleteListener;
import com.github.gorbin.asne.facebook.FacebookSocialNetwork;
import com.github.gorbin.asne.twitter.TwitterSocialNetwork;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import md.fedora.futbolkahini.ApplicationSportKahin;
import md.fedora.futbolkahini.R;
import md.fedora.futbolkahini.data.DataCenter;
import md.fedora.futbolkahini.data.Prediction;
import md.fedora.futbolkahini.data.SelectedTeamEntry;
import md.fedora.futbolkahini.data.TeamEntry;
import md.fedora.futbolkahini.utils.Constants;
import md.fedora.futbolkahini.utils.PredictionTools;
import md.fedora.futbolkahini.utils.ShareManager;
import md.fedora.futbolkahini.utils.Tools;

/**
 * Acts as its own listener for the share popup, for social network manager setup and for login
 * results, so each of those callbacks lands back in this fragment.
 */
public class FragmentPrediction extends Fragment implements PopupMenu.OnMenuItemClickListener,
        SocialNetworkManager.OnInitializationCompleteListener, OnLoginCompleteListener {

    private static final String LOG_TAG = "FragmentPrediction";
    public static final String SOCIAL_NETWORK_TAG = "SocialIntegrationMain.SOCIAL_NETWORK_TAG";
    private static final String GOOGLE_ANALYTICS_TRACKING_TAG = "Prediction screen";

    /**
     * Result of the last calculation run from clearStart; its goal, percentage and total score
     * fields feed the text views, and it is recalculated on every onStart.
     */
    private Prediction prediction;
    /**
     * Chooses the layout, the calculation and the logo folder; it is read from the arguments and
     * defaults to football.
     */
    private int sport_type;
    /**
     * Both start as empty entries and are replaced in onCreate by the prepared results of the
     * selected teams.
     */
    private TeamEntry home_team = new TeamEntry();
    private TeamEntry away_team = new TeamEntry();

    /* Base elements */
    private SelectedTeamEntry home_team_s;
    /**
     * The teams as passed in the arguments; these are what gets saved to DataCenter, while
     * home_team and away_team hold the prepared results shown on screen.
     */
    private SelectedTeamEntry away_team_s;
    /**
     * True when the fragment is opened from the saved list; then the save action does nothing, so
     * a stored prediction is not stored again, and the basketball calculation also receives it.
     */
    private boolean save_mode = false;

    /**
     * Looked up by SOCIAL_NETWORK_TAG on each onStart, so an existing manager fragment is reused
     * rather than added a second time.
     */
    private SocialNetworkManager mSocialNetworkManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Tools.LogD(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        sport_type = getArguments().getInt(Constants.TAG_SPORT, Constants.SPORT_TYPE_FOOTBALL);
        home_team_s = (SelectedTeamEntry) getArguments().getSerializable("home_team");
        away_team_s = (SelectedTeamEntry) getArguments().getSerializable("away_team");

        // Without both teams there is nothing to predict, so the fragment pops itself off the back
        // stack.
        if (home_team_s == null || away_team_s == null) finish();
        else {
            save_mode = getArguments().getBoolean("save_mode", false);
            // Both teams go through the football preparation whatever sport_type is.
            home_team = PredictionTools.prepareFootballTeamResults(home_team_s.team);
            away_team = PredictionTools.prepareFootballTeamResults(away_team_s.team);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Tools.LogD(LOG_TAG, "onCreateView");
        ApplicationSportKahin.trackScreen(GOOGLE_ANALYTICS_TRACKING_TAG);
        // Required so that onCreateOptionsMenu is called and the save and share actions appear.
        setHasOptionsMenu(true);

        View view;
        // 1 - basketball, otherwise football
        if (sport_type == Constants.SPORT_TYPE_BACKETBALL)
            view = inflater.inflate(R.layout.fragment_prediction_bb, null);
        else
            view = inflater.inflate(R.layout.fragment_prediction_fb, null);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_prediction, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Tools.LogD(LOG_TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case R.id.action_save_prediction:
                if (!save_mode) {
                    // Stores the pair under the current sport type, with the current time in
                    // milliseconds as the record time.
                    DataCenter.getInstance().addRecPrediction(sport_type, System.currentTimeMillis(),
                            home_team_s, away_team_s);
                    Toast.makeText(getActivity(), getString(R.string.prediction_saved),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.action_share:
                // The action bar view of the share item serves as the popup's anchor; it is found
                // by the item id in the activity's layout.
                View menuItemView = getActivity().findViewById(item.getItemId());
                showPopupMenu(menuItemView);
                break;
        }

        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the two share items count as handled; any other item reports false.
        boolean res = true;

        switch (menuItem.getItemId()) {
            case R.id.action_share_facebook:
                sharePredictionInFacebook();
                break;
            case R.id.action_share_twitter:
                sharePredictionInTwitter();
                break;
            default:
                res = false;
                break;
        }

        return res;
    }

    @Override
    public void onStart() {
        Tools.LogD(LOG_TAG, "onStart");
        super.onStart();
        getActivity().setTitle(getString(R.string.prediction));
        // Runs here rather than in onCreateView because it reaches views through getView(), which
        // is set only after onCreateView has returned.
        clearStart();
        onStartSocialNetworksInit();
    }

    private void onStartSocialNetworksInit() {
        // The Twitter consumer key and secret come from the application's manifest metadata.
        String TWITTER_KEY = Tools.getMetadata(ApplicationSportKahin.context,
                "md.fedora.futbolkahini.TwitterConsumerKey");
        String TWITTER_SECRET = Tools.getMetadata(ApplicationSportKahin.context,
                "md.fedora.futbolkahini.TwitterConsumerSecret");

        //create twitter network
        TwitterSocialNetwork twitterNetwork = new TwitterSocialNetwork(this, TWITTER_KEY, TWITTER_SECRET, "");
        //create facebook network
        ArrayList<String> fbScope = new ArrayList<String>();
        fbScope.addAll(Arrays.asList("public_profile, publish_actions"));
        FacebookSocialNetwork facebookNetwork = new FacebookSocialNetwork(this, fbScope);
        //initialize SocialNetworkManager fragment
        mSocialNetworkManager = (SocialNetworkManager) getFragmentManager().findFragmentByTag(SOCIAL_NETWORK_TAG);

        // First start: both networks are registered, the manager is added as a headless fragment,
        // and login listeners are attached later, in onSocialNetworkManagerInitialized.
        if (mSocialNetworkManager == null) {
            mSocialNetworkManager = new SocialNetworkManager();
            mSocialNetworkManager.addSocialNetwork(twitterNetwork);
            mSocialNetworkManager.addSocialNetwork(facebookNetwork);
            getFragmentManager().beginTransaction().add(mSocialNetworkManager, SOCIAL_NETWORK_TAG).commit();
            mSocialNetworkManager.setOnInitializationCompleteListener(this);
        } else {
            //if manager exist - get and setup login only for initialized SocialNetworks
            if (!mSocialNetworkManager.getInitializedSocialNetworks().isEmpty()) {
                // Existing manager: the networks created above go unused, and only networks the
                // manager has already initialized get this fragment as their login listener, since
                // the initialization listener is set only on a new manager.
                List<SocialNetwork> socialNetworks = mSocialNetworkManager.getInitializedSocialNetworks();
                for (SocialNetwork socialNetwork : socialNetworks) {
                    socialNetwork.setOnLoginCompleteListener(this);
                }
            }
        }
    }

    /**
     * Fills the logos and names, then runs the calculation matching sport_type; any other sport
     * value leaves only the logos and names filled.
     */
    private void clearStart() { // Fill the output elements
        Tools.LogD(LOG_TAG, "clearStart.sport_type " + sport_type);
        updateFragmentImageView();
        ((TextView) getView().findViewById(R.id.tvHomeTeam)).setText(home_team.name);
        ((TextView) getView().findViewById(R.id.tvAwayTeam)).setText(away_team.name);
        switch (sport_type) {
            case Constants.SPORT_TYPE_FOOTBALL:
                updateFootballData();
                break;
            case Constants.SPORT_TYPE_BACKETBALL:
                updateBasketballData();
                break;
        }
    }

    private void updateFootballData() {
        Tools.LogD(LOG_TAG, "updateFootballData");

        // Fills the score, three outcome percentages, the sentence and both team powers; for
        // example total scores of 12.3456 and 8.5 show as "12.35szd" and "8.50szd" under the team
        // power label.
        prediction = PredictionTools.calculateFootballPrediction(home_team, away_team);

        ((TextView) getView().findViewById(R.id.tvScore)).setText(prediction.homeTeamGol + " : " + prediction.awayTeamGol);
        ((TextView) getView().findViewById(R.id.tvHomeWin)).setText(prediction.home + " %");
        ((TextView) getView().findViewById(R.id.tvDraw)).setText(prediction.draw + " %");
        ((TextView) getView().findViewById(R.id.tvAwayWin)).setText(prediction.away + " %");
        ((TextView) getView().findViewById(R.id.tvSentence)).setText(prediction.prediction);
        ((TextView) getView().findViewById(R.id.tvHomeTeamPower)).setText(getString(R.string.team_power) + "\n"
                + String.format("%.2f", prediction.homeTeamTotalScore) + "szd");
        ((TextView) getView().findViewById(R.id.tvAwayTeamPower)).setText(getString(R.string.team_power) + "\n"
                + String.format("%.2f", prediction.awayTeamTotalScore) + "szd");
    }

    /**
     * Pops this fragment from the activity's back stack at once; the result tells whether anything
     * was popped.
     */
    private boolean finish() {
        return getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    private void updateFragmentImageView() {
        Tools.LogD(LOG_TAG, "updateFragmentImageView");
        String imgLink;
        String imgBaseLink = "";
        // The logo folder depends on the sport; for any other sport value the base stays empty and
        // the link is only the team id plus the extension.
        switch (sport_type) {
            case Constants.SPORT_TYPE_FOOTBALL:
                imgBaseLink = "http://images.example/img/logo/buyuk/";
                break;
            case Constants.SPORT_TYPE_BACKETBALL:
                imgBaseLink = "http://images.example/img/basketlogo/buyuk/";
                break;
        }

        // For example, a team id of 42 gives the folder, then "42", then Constants.URL_IMG_EXT;
        // Ion loads the result into the image view.
        imgLink = imgBaseLink + home_team.id + Constants.URL_IMG_EXT;
        Ion.with((ImageView) getView().findViewById(R.id.ivHomeTeam)).load(imgLink);

        imgLink = imgBaseLink + away_team.id + Constants.URL_IMG_EXT;
        Ion.with((ImageView) getView().findViewById(R.id.ivAwayTeam)).load(imgLink);

    }

    private void updateBasketballData() {
        Tools.LogD(LOG_TAG, "updateBasketballData");

        // Unlike football, save_mode is passed to the calculation, and the basketball layout gets
        // no draw percentage and no sentence.
        prediction = PredictionTools.calculateBasketballPrediction(home_team, away_team, save_mode);

        ((TextView) getView().findViewById(R.id.tvScore)).setText(prediction.homeTeamGol + " : " + prediction.awayTeamGol);
        ((TextView) getView().findViewById(R.id.tvHomeWin)).setText(prediction.home + " %");
        ((TextView) getView().findViewById(R.id.tvAwayWin)).setText(prediction.away + " %");
        ((TextView) getView().findViewById(R.id.tvHomeTeamPower)).setText(getString(R.string.team_power) + "\n"
                + String.format("%.2f", prediction.homeTeamTotalScore) + "szd");
        ((TextView) getView().findViewById(R.id.tvAwayTeamPower)).setText(getString(R.string.team_power) + "\n"
                + String.format("%.2f", prediction.awayTeamTotalScore) + "szd");
    }

    /**
     * Choices from this popup arrive in onMenuItemClick on this fragment.
     */
    private void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.share_popup, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    private void sharePredictionInFacebook() {
        Tools.LogD(LOG_TAG, "sharePredictionInFacebook");
        // Relies on mSocialNetworkManager, which onStart sets up before the menu can be used.
        SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(FacebookSocialNetwork.ID);

        // When not connected, only a login is requested; the post itself happens in onLoginSuccess
        // once the login completes.
        if (!socialNetwork.isConnected()) {
            socialNetwork.requestLogin();
        } else {
            sharePrediction(socialNetwork.getID());
        }
    }

    private void sharePredictionInTwitter() {
        Tools.LogD(LOG_TAG, "sharePredictionInTwitter");
        SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(TwitterSocialNetwork.ID);

        if (!socialNetwork.isConnected()) {
            socialNetwork.requestLogin();
        } else {
            sharePrediction(socialNetwork.getID());
        }
    }

    /**
     * Posts a screenshot of the current view to the network with the given id, captioned with both
     * team names, a prompt string and the app tag.
     */
    private void sharePrediction(int id) {
        SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(id);

        String description = home_team.name + "-" + away_team.name + " " + getString(
                R.string.match_prediction_via) + " @sampleapp";
        String mPath = ShareManager.takeScreenShot(getActivity(), getView());

        // An empty path means the screenshot could not be written, so a toast is shown instead of
        // posting.
        if (mPath.isEmpty()) {
            Tools.LogD(LOG_TAG, "Screen file path is empty");
            Toast.makeText(getActivity(), R.string.cant_post_to_social_network, Toast.LENGTH_SHORT).show();
        } else
            socialNetwork.requestPostPhoto(new File(mPath), description, new OnPostingCompleteListener() {
                @Override
                public void onPostSuccessfully(int i) {
                    Tools.LogD(LOG_TAG, "requestPostPhoto.onPostSuccessfully");
                    Toast.makeText(getActivity(), R.string.prediction_successfully_posted, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                    Tools.LogD(LOG_TAG, "requestPostPhoto.onError:" + errorMessage);
                    Toast.makeText(getActivity(), R.string.cant_post_to_social_network, Toast.LENGTH_SHORT).show();
                    // After a failed post that network is logged out, so the next share attempt
                    // starts with a fresh login.
                    mSocialNetworkManager.getSocialNetwork(socialNetworkID).logout();
                }
            });
    }

    @Override
    public void onSocialNetworkManagerInitialized() {
        Tools.LogD(LOG_TAG, "onSocialNetworkManagerInitialized");
        //when init SocialNetworks - get and setup login only for initialized SocialNetworks
        for (SocialNetwork socialNetwork : mSocialNetworkManager.getInitializedSocialNetworks()) {
            socialNetwork.setOnLoginCompleteListener(this);
        }
    }

    @Override
    public void onLoginSuccess(int id) {
        // A login started from a share action continues straight to the post on the same network.
        sharePrediction(id);
    }

    @Override
    public void onError(int socialNetworkId, String requestId, String error, Object data) {
        Tools.LogD(LOG_TAG, "SocialNetwork.onError " + error);
        // Login failures only show a toast; no post is attempted.
        Toast.makeText(getActivity(), R.string.cant_connect_to_social_network, Toast.LENGTH_SHORT).show();
    }
}
