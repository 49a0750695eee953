/*
 * Loads a fixed banner image into a caller's ImageView through Ion and makes the view open the
 * caller's link in a browser when tapped. The image always comes from BANNER_IMAGE_SOURCE_LINK,
 * while the click target is the link argument. Nothing is loaded or bound when the view is null or
 * the link is null or empty.
 */
package md.fedora.futbolkahini.banner;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import md.fedora.futbolkahini.ApplicationSportKahin;
import md.fedora.futbolkahini.utils.Tools;

public class BannerManager {
	private static final String LOG_TAG = "BannerManager";
	
	public static final String BANNER_IMAGE_SOURCE_LINK = "http://banner.example/images/banner_mobile.gif"; 
	public static final String BANNER_ACTION_LINK = "http://record.commissionlounge.com/AFFILIATE_ID_PLACEHOLDER/1/";
	
	public static void appendBannerToImageView(ImageView img, String link){
		Tools.LogD(LOG_TAG, "appendBannerToImageView: " + link);
		if(img != null && link != null && !link.isEmpty()){
			// The image is resized to 640 by 100 pixels and center-cropped before display. The
			// callback shows the view on success and hides it on any load error.
			Ion.with(img).resize(640, 100).centerCrop().load(BANNER_IMAGE_SOURCE_LINK)
			.setCallback(new FutureCallback<ImageView>() {
				@Override
				public void onCompleted(Exception e, ImageView result) {
	    			if(e == null){
	    				result.setVisibility(View.VISIBLE);
	    			}else{
	    				img.setVisibility(View.GONE); // ion hands no view with an error
	    			}
				}
			});
			
			// The listener is attached straight away, so the view is tappable even before the
			// image finishes loading.
			img.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			        // NEW_TASK is required because the activity is started from the
			        // application-wide context, not from an Activity.
			        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        ApplicationSportKahin.context.startActivity(browserIntent);
			     }
			});
		}
	}
	
}
