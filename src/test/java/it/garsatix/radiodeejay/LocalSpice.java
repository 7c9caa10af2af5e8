/*
 * bind builds and creates a service through Robolectric, registers its binder for the
 * LocalSpiceService component and records its controller. destroyAll later destroys every recorded
 * controller. Each bind adds a live service that only destroyAll ends.
 */
package it.garsatix.radiodeejay;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import it.garsatix.radiodeejay.spice.services.LocalSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric creates no bound service by itself: this creates the app's LocalSpiceService and
 * hands its binder to every SpiceManager that binds to it. OutsideHosts destroys it when the test
 * ends, so that its requests and their retries stop with the test instead of reaching the next
 * test's server.
 */
public class LocalSpice {

    /**
     * Static, so it outlives a single test; several binds in one test each add a controller.
     */
    private static final List<ServiceController<LocalSpiceService>> services = new ArrayList<>();

    public static LocalSpiceService bind() {
        Application application = RuntimeEnvironment.getApplication();
        ServiceController<LocalSpiceService> controller = Robolectric.buildService(LocalSpiceService.class).create();
        services.add(controller);
        LocalSpiceService service = controller.get();
        // Registers the binder the service returns from onBind for an intent naming its own class.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, LocalSpiceService.class),
                service.onBind(new Intent(application, LocalSpiceService.class)));
        return service;
    }

    static void destroyAll() {
        for (ServiceController<LocalSpiceService> service : services)
            service.destroy();
        // Clearing keeps a later destroyAll from destroying the same services again.
        services.clear();
    }
}
