/*
 * Checks the main screen's banner. When its image loads, the banner is visible and a tap starts a
 * view intent for BANNER_ACTION_LINK. When the image cannot load, the banner is hidden. After each
 * test the default site data is restored for the tests that follow.
 */
package md.fedora.futbolkahini;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import md.fedora.futbolkahini.banner.BannerManager;
import md.fedora.futbolkahini.ui.ActivityMain;

/** The banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerTest {

    @After
    public void serveDefaultData() {
        AppDriver.serveSiteData(null);
    }

    /**
     * Renders the view into an offscreen bitmap and returns its middle pixel with the alpha byte
     * masked off, so it compares against a plain 24-bit colour.
     */
    private static int centre(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void bannerShowsWhenLoadedAndOpensTheLinkOnTap() {
        ActivityMain main = AppDriver.startApp();
        ImageView banner = (ImageView) main.findViewById(R.id.ivBanner);
        AppDriver.draw(main);
        // Drawing starts the image load; polling until the centre reads 0x1565C0 waits until the
        // loaded image is what gets drawn.
        AppDriver.await(() -> centre(banner) == 0x1565C0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(BannerManager.BANNER_ACTION_LINK, intent.getDataString());
    }

    @Test
    public void bannerIsHiddenWhenItsImageFailsToLoad() {
        // The served data holds only a nation row, under which the image load fails, and clearing
        // Ion's bitmap cache keeps an image cached by the other test from being shown instead.
        AppDriver.serveSiteData("nation|1|İngiltere\n");
        Ion.getDefault(RuntimeEnvironment.getApplication()).getBitmapCache().clear();
        ActivityMain main = AppDriver.startApp();
        ImageView banner = (ImageView) main.findViewById(R.id.ivBanner);
        AppDriver.draw(main);
        AppDriver.await(() -> banner.getVisibility() == View.GONE);
    }
}
