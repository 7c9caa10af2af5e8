// Stand-in for Google Play services (com.google.android.gms:play-services-basement), which is not
// served to this build: GoogleAdIdTask only catches it.
package com.google.android.gms.common;

/**
 * Google Play services are there but need the user's action (an update, for example).
 */
public class GooglePlayServicesRepairableException extends Exception {
}
