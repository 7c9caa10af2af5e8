package it.garsatix.radiodeejay.services.GoogleAdId;

import android.app.Application;
import android.content.pm.PackageInfo;

import it.garsatix.radiodeejay.OutsideHosts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GoogleAdIdTaskTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    private final List<String> ids = new ArrayList<>();

    private void requestAdId(Application app) {
        GoogleAdIdTask task = new GoogleAdIdTask();
        task.setListener(ids::add);
        task.getGoogleAdId(app);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void advertisingIdReachesTheListenerOnlyWhenThereIsOne() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();

        // Without Google Play services there is no id, and the listener hears nothing.
        requestAdId(app);
        assertTrue(ids.isEmpty());

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        requestAdId(app);
        assertEquals(1, ids.size());
        assertTrue(ids.get(0).length() > 0);
    }
}
