/*
 * Gives every caller the same Otto Bus through getBus, so events posted anywhere reach every
 * registered subscriber. Otto's default Bus accepts register and post calls only on the main
 * thread.
 */
package it.garsatix.radiodeejay.bus;

import com.squareup.otto.Bus;

/**
 * The app's Otto event bus: the player posts its PlayInfo on it.
 */
public class GarsatixBusProvider {

    /**
     * Created when the class loads. Every caller shares this one bus, so posters and subscribers
     * meet on it.
     */
    private static final Bus SINGLETON = new Bus();

    /**
     * Get the bus singleton
     *
     * @return the bus
     */
    public static Bus getBus() {
        return SINGLETON;
    }
}
