/*
 * Declares callbacks with the same signatures as the Activity lifecycle, configuration change,
 * options-menu selection and activity-result methods, so one implementing object can take part in
 * each of those events.
 */
package it.zenvolio.handroix.interfaces;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

public interface HdxActivityProxyInterface {

    void onCreate(Bundle pSavedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onPostCreate(Bundle savedInstanceState);

    void onConfigurationChanged(Configuration newConfig);

    boolean onOptionsItemSelected(MenuItem item);

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
