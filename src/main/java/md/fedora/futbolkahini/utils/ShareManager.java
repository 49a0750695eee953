package md.fedora.futbolkahini.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the picture that a prediction is shared with.
 */
public class ShareManager {
    private static final String LOG_TAG = "ShareManager";

    /**
     * Draws view into a bitmap and writes it as a PNG into the app's own storage.
     *
     * @return the file's path, or "" when no picture could be written
     */
    public static String takeScreenShot(Activity activity, View view) {
	if (activity == null || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
	    Tools.LogD(LOG_TAG, "takeScreenShot: no view to draw");
	    return "";
	}
	Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
	view.draw(new Canvas(bitmap));
	File file = new File(activity.getFilesDir(), "prediction.png");
	try (FileOutputStream out = new FileOutputStream(file)) {
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	} catch (IOException e) {
	    e.printStackTrace();
	    return "";
	}
	return file.getAbsolutePath();
    }
}
