package it.garsatix.radiodeejay.utils;

import java.io.Serializable;

/**
 * The programme an alarm notifies about, carried in the alarm's intent (AlarmReceiver).
 */
public class ProgrammeNotificationObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
}
