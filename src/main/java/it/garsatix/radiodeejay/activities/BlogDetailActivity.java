package it.garsatix.radiodeejay.activities;

import it.zenvolio.handroix.activities.HdxBaseActivity;

/**
 * A blog post's page, which push notifications open.
 * The code names it only as an intent target, so it shows nothing yet.
 */
public class BlogDetailActivity extends HdxBaseActivity {
}
