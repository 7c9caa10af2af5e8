package it.garsatix.radiodeejay.activities;

import it.zenvolio.handroix.activities.HdxBaseActivity;

/**
 * A programme's page, which push notifications open.
 * The code names it only as an intent target, so it shows nothing yet.
 */
public class ProgramDetailActivity extends HdxBaseActivity {
}
