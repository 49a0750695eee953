/*
 * Shares the current football prediction's screenshot. The share menu item opens a popup listing
 * Facebook then Twitter; the test taps one by position and reads the resulting toast. A successful
 * share leaves a non-empty prediction.png in the app's files folder. When that name is taken by a
 * folder, sharing reports that it cannot post.
 */
package md.fedora.futbolkahini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import md.fedora.futbolkahini.ui.ActivityMain;

/** Sharing a prediction's screenshot. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Searches the view tree depth first and returns the first ListView, or null if there is none.
     * A view that is not a ViewGroup fails the loop condition at once.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Share, then the network with that name in the popup. */
    private static void share(ActivityMain main, String network) {
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.action_share);
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is taken from the application's shadow, as the latest popup window shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        assertEquals("Facebook", items.getAdapter().getItem(0).toString());
        assertEquals("Twitter", items.getAdapter().getItem(1).toString());
        // Any name other than Facebook picks Twitter, at position 1.
        int position = network.equals("Facebook") ? 0 : 1;
        items.performItemClick(null, position, position);
        // Idling runs the posting and its toast before the caller reads the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsTheScreenshotToTheChosenNetwork() {
        ActivityMain main = AppDriver.startApp();
        AppDriver.predictFootball(main);
        share(main, "Facebook");
        assertEquals(main.getString(R.string.prediction_successfully_posted), ShadowToast.getTextOfLatestToast());
        // The screenshot must exist with content, so a length of 0 means it was not written.
        assertTrue(new File(main.getFilesDir(), "prediction.png").length() > 0);
        // A second share, to the other network, must also post.
        share(main, "Twitter");
        assertEquals(main.getString(R.string.prediction_successfully_posted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saysSoWhenNoScreenshotCanBeWritten() {
        ActivityMain main = AppDriver.startApp();
        AppDriver.predictFootball(main);
        // A folder where the screenshot's file goes keeps it from being written.
        new File(main.getFilesDir(), "prediction.png").mkdirs();
        share(main, "Twitter");
        assertEquals(main.getString(R.string.cant_post_to_social_network), ShadowToast.getTextOfLatestToast());
    }
}
