package it.garsatix.radiodeejay;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import it.garsatix.radiodeejay.spice.services.LocalSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric creates no bound service by itself: this creates the app's LocalSpiceService and
 * hands its binder to every SpiceManager that binds to it.
 */
public class LocalSpice {

    public static LocalSpiceService bind() {
        Application application = RuntimeEnvironment.getApplication();
        LocalSpiceService service = Robolectric.buildService(LocalSpiceService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, LocalSpiceService.class),
                service.onBind(new Intent(application, LocalSpiceService.class)));
        return service;
    }
}
