package it.zenvolio.handroix.providers;

import com.squareup.otto.Bus;

/**
 * Bus Provider for the Otto event bus
 */
public class HdxBusProvider {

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
