package it.garsatix.radiodeejay.activities;

import it.zenvolio.handroix.activities.HdxBaseActivity;

/**
 * The alarm (sveglia) screen, which AlarmsReceiver opens.
 * The code names it only as an intent target, so it shows nothing yet.
 */
public class SvegliaActivity extends HdxBaseActivity {
}
