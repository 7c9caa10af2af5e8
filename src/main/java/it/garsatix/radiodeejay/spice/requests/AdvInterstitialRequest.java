/*
 * RoboSpice request that loads an interstitial ad description from a property-list URL and then
 * downloads its image. The first entry of the Banners array fills imageURL, targetURL, duration,
 * exposure time and exposure cap. Missing keys give an empty string or zero, and unparsable
 * numbers give zero. The image is fetched synchronously through Picasso, and a 1x1 bitmap marks
 * the ad as fake. Any other error propagates to RoboSpice, and the stream is closed in finally.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.graphics.Bitmap;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.octo.android.robospice.request.SpiceRequest;

import de.akquinet.android.androlog.Log;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.adv.AdvInterstitial;
import it.garsatix.radiodeejay.picasso.GarsatixPicassoProvider;
import it.garsatix.radiodeejay.utils.Utilities;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

public class AdvInterstitialRequest extends SpiceRequest<AdvInterstitial> {

    public static final String CACHE_KEY = "model.adv.advinterstial";
    private String mUrl;

    public AdvInterstitialRequest(String url) {
        super(AdvInterstitial.class);

        mUrl = url;
    }

    @Override
    public AdvInterstitial loadDataFromNetwork() throws Exception {
        AdvInterstitial advInterstitial = new AdvInterstitial();

        InputStream istr = null;
        try {
            // The field itself is overwritten, so a second call on the same instance finds no
            // placeholder and requests the same URL.
            mUrl = mUrl.replace("[RANDOM-NUMBER]", Utilities.generateAdvRandomNumber());
            istr = new BufferedInputStream(new URL(mUrl).openConnection().getInputStream());

            // The root must be a dictionary, Banners an array and its first element a dictionary.
            // A wrong type, a missing key or an empty array throws and fails the request.
            NSDictionary bannerDict = (NSDictionary) (((NSArray) ((NSDictionary) PropertyListParser.parse(istr)).objectForKey("Banners")).getArray()[0]);

            NSObject imageURLObj = bannerDict.objectForKey("imageURL");
            advInterstitial.imageURL = imageURLObj != null ? imageURLObj.toString() : "";

            NSObject targetURLObj = bannerDict.objectForKey("targetURL");
            advInterstitial.targetURL = targetURLObj != null ? targetURLObj.toString() : "";

            NSObject durationObj = bannerDict.objectForKey("duration");
            try {
                // A value of "5" gives 5.0; a non-numeric value is logged and becomes 0.0.
                advInterstitial.duration = durationObj != null ? Double.valueOf(durationObj.toString()) : 0;
            } catch (NumberFormatException nfe) {
                Log.i(this, "NFE on duration", nfe);
                advInterstitial.duration = 0.0;
            }

            NSObject expTimeObj = bannerDict.objectForKey("exposure_time");
            try {
                advInterstitial.exposure_time = expTimeObj != null ? Double.valueOf(expTimeObj.toString()) : 0;
            } catch (NumberFormatException nfe) {
                Log.i(this, "NFE on exposure_time", nfe);
                advInterstitial.exposure_time = 0.0;
            }

            NSObject expCapObj = bannerDict.objectForKey("exposure_cap");
            try {
                // Parsed as an integer, so "3.0" throws and the cap falls back to 0, while "3"
                // gives 3.
                advInterstitial.exposure_cap = expCapObj != null ? Integer.valueOf(expCapObj.toString()) : 0;
            } catch (NumberFormatException nfe) {
                Log.i(this, "NFE on exposure_cap", nfe);
                advInterstitial.exposure_cap = 0;
            }

            // check if the image is empty
            Bitmap b = GarsatixPicassoProvider.getPicasso(GarsatixApplication.getInstance().getApplicationContext())
                    .load(advInterstitial.imageURL)
                    .get();
            // get blocks this thread until the bitmap is downloaded and decoded, so the request
            // finishes only after the image is available.
            int bmpWidth = b.getWidth();
            int bmpHeight = b.getHeight();
            // A 1x1 bitmap stands for an image with no real ad content.
            if (bmpWidth == 1 && bmpHeight == 1) {
                // it's a fake image
                advInterstitial.isFake = true;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (istr != null)
                istr.close();
        }
        return advInterstitial;
    }
}
