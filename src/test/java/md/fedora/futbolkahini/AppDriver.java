package md.fedora.futbolkahini;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import md.fedora.futbolkahini.ui.ActivityMain;
import md.fedora.futbolkahini.ui.selector.ActivitySelector;
import standin.StandInSite;

/** Drives the app as its user does, against the stand-in site. */
public final class AppDriver {
    private static final List<Runnable> heldLoads = new ArrayList<>();

    private AppDriver() {
    }

    public static ActivityMain startApp() {
        return launch().get();
    }

    public static ActivityController<ActivityMain> launch() {
        try {
            StandInSite.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(ActivityMain.class).setup();
    }

    /** Holds the screens' background loads until runLoads runs them. */
    public static void holdLoads() {
        heldLoads.clear();
        ShadowPausedAsyncTask.overrideExecutor(heldLoads::add);
    }

    public static void runLoads() {
        while (!heldLoads.isEmpty()) {
            heldLoads.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fails while a dialog that was shown still shows. */
    public static void assertNoDialogShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * With loads held: opens the selector from button, taps each (tag, text) in turn, leaves the
     * last screen and comes back while it loads, then closes it while it loads again.
     */
    public static void leaveWhileLoading(ActivityMain main, int button, String... tagsAndTexts) {
        click(main, button);
        ActivityController<ActivitySelector> selector = Robolectric.buildActivity(ActivitySelector.class,
                parcelled(shadowOf(main).getNextStartedActivityForResult().intent)).setup();
        for (int i = 0; i < tagsAndTexts.length; i += 2) {
            runLoads();
            choose(selector.get(), tagsAndTexts[i], tagsAndTexts[i + 1]);
        }
        selector.pause().stop().restart().resume();
        selector.pause().stop().destroy();
        runLoads();
        assertNoDialogShows();
    }

    /** Has the stand-in site serve these data rows instead of its data file; null goes back to the file. */
    public static void serveSiteData(String rows) {
        if (rows == null) {
            System.clearProperty(StandInSite.DATA_PROPERTY);
            return;
        }
        try {
            Path file = Files.createTempFile("site", ".txt");
            Files.write(file, rows.getBytes(StandardCharsets.UTF_8));
            System.setProperty(StandInSite.DATA_PROPERTY, file.toString());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, while background work goes on, until value gives non-null. */
    public static <T> T await(Supplier<T> value) {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
        return null;
    }

    /** Draws the window as a screen would, which starts the image loads. */
    public static void draw(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888)));
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the shown alert with message, and presses OK. */
    public static void okOnAlert(Activity activity, int message) {
        AlertDialog dialog = await(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest.isShowing()
                    && activity.getString(message).equals(shadowOf(latest).getMessage()) ? latest : null;
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static Fragment fragment(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** The shown list of the resumed fragment with tag, once it holds an item with text. */
    public static ListView list(FragmentActivity activity, String tag, String text) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (f == null || !f.isResumed() || f.getView() == null) {
            return null;
        }
        ListView list = f.getView() instanceof ListView ? (ListView) f.getView()
                : (ListView) f.getView().findViewById(android.R.id.list);
        if (list == null) {
            list = (ListView) f.getView().findViewById(R.id.listBB);
        }
        return position(list, text) < 0 ? null : list;
    }

    public static int position(ListView list, String text) {
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (text.equals(String.valueOf(adapter.getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the list of the fragment with tag to show text, and taps that item. */
    public static void choose(FragmentActivity activity, String tag, String text) {
        ListView list = await(() -> list(activity, tag, text));
        int position = position(list, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the selector from button, taps each (tag, text) in turn, and hands the team back. */
    public static void chooseTeam(ActivityMain main, int button, String... tagsAndTexts) {
        click(main, button);
        ActivitySelector selector = openSelector(main);
        for (int i = 0; i < tagsAndTexts.length; i += 2) {
            choose(selector, tagsAndTexts[i], tagsAndTexts[i + 1]);
        }
        returnResult(main, selector);
    }

    /** The football prediction: Kuzey Rovers against Liman United. */
    public static void predictFootball(ActivityMain main) {
        click(main, R.id.buttonFootball);
        chooseTeam(main, R.id.buttonSelectHomeTeam, "FragmentSelectFBNation", "England",
                "FragmentSelectFBCompetition", "Premier Lig", "FragmentSelectFBTeam", "Kuzey Rovers");
        chooseTeam(main, R.id.buttonSelectAwayTeam, "FragmentSelectFBTeam", "Liman United");
        click(main, R.id.buttonCalculate);
    }

    /** The basketball prediction: Deniz Basket against Dağ Basket. */
    public static void predictBasketball(ActivityMain main) {
        click(main, R.id.buttonBasketball);
        chooseTeam(main, R.id.buttonSelectHomeTeam, "FragmentSelectBBCompetiton", "Basketbol Süper Ligi",
                "FragmentSelectBBTeam", "Deniz Basket");
        chooseTeam(main, R.id.buttonSelectAwayTeam, "FragmentSelectBBTeam", "Dağ Basket");
        click(main, R.id.buttonCalculate);
    }

    /** Android hands extras between activities as parcelled copies. */
    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Opens the selector that main asked for, as the system would. */
    public static ActivitySelector openSelector(ActivityMain main) {
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ActivitySelector.class, parcelled(intent)).setup().get();
    }

    /** Hands the selector's result back to main, as the system would. */
    public static void returnResult(ActivityMain main, ActivitySelector selector) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ShadowActivity shadow = shadowOf(selector);
        shadowOf(main).receiveResult(request.intent, shadow.getResultCode(), parcelled(shadow.getResultIntent()));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
