/*
 * Decides when to show the rate-the-app dialog and shows it, and also shows a dialog advertising
 * an update. appLaunched is called on each launch: it counts launches in the "apprater"
 * preferences and stores the first launch time. Once either threshold is met, it resets both
 * values and shows the rating dialog. Choosing the first item there sets the don't-show flag,
 * after which appLaunched always returns false. Both dialogs are kept in static fields so
 * checkIfPopupIsOnScreen can tell whether either is visible.
 */
package it.garsatix.radiodeejay.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.models.updates.Update;
import it.garsatix.radiodeejay.widgets.FeedbackDialog;
import it.garsatix.radiodeejay.widgets.RatingDialog;

/**
 * Rate app dialog
 */
public class AppRater {

    public final static String APPRATER_KEY = "apprater";
    public final static String LAUNCHCOUNT_KEY = "rater_launch_count";
    public final static String DATEFIRSTLAUNCH_KEY = "rater_date_firstlaunch";
    public final static String DONTSHOWAGAIN_KEY = "rater_dontshowagain";

    /**
     * Default launch threshold, used when the remote config value is 0.
     */
    private final static int LAUNCHES_UNTIL_PROMPT = 10;
    private final static int DAYS_UNTIL_PROMPT = 10;

    /**
     * Item positions in R.array.apprater_btns; the order of that array must match these values.
     */
    private final static int REVIEWNOW_KEY = 0;
    private final static int REVIEWFEEDBACK_KEY = 1;
    private final static int REVIEWLATER_KEY = 2;

    /**
     * Hold the last dialogs shown; each show call replaces the earlier reference.
     */
    private static RatingDialog ratingDialog;
    private static AlertDialog updateDialog;

    public static boolean appLaunched(Context mContext) {
        // Number of launches before prompting, from remote config if set
        int launches = LAUNCHES_UNTIL_PROMPT;
        // Example: a remote value of 0 keeps the threshold at 10, while a remote value of 5
        // prompts on the fifth launch.
        if(GarsatixApplication.getInstance().getRemoteConfig().getRatingPopupLaunches() == 0){
            launches = LAUNCHES_UNTIL_PROMPT;
        }else{
            launches = GarsatixApplication.getInstance().getRemoteConfig().getRatingPopupLaunches();
        }

        SharedPreferences prefs = mContext.getSharedPreferences(
                APPRATER_KEY, Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONTSHOWAGAIN_KEY, false)) { return false; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong(LAUNCHCOUNT_KEY, 0) + 1;
        editor.putLong(LAUNCHCOUNT_KEY, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(DATEFIRSTLAUNCH_KEY, 0);
        // A stored 0 means no first launch was recorded yet, so this launch starts the waiting
        // period.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(DATEFIRSTLAUNCH_KEY, date_firstLaunch);
        }

        // Prompt once enough launches or enough days have passed
        if (launch_count < launches && System.currentTimeMillis() < date_firstLaunch +
                (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
            editor.apply();
            return false;
        }
        // Resetting both values starts a new cycle, so the prompt returns after another threshold
        // unless the don't-show flag gets set.
        editor.putLong(LAUNCHCOUNT_KEY, 0);
        editor.putLong(DATEFIRSTLAUNCH_KEY, System.currentTimeMillis());
        editor.apply();
        // The same editor is passed to the dialog so the review choice can write the don't-show
        // flag later, with a synchronous commit.
        showRateDialog(mContext, editor);
        return true;
    }

    public static boolean checkIfPopupIsOnScreen() {
        if ((updateDialog!= null && updateDialog.isShowing())
                || (ratingDialog != null && ratingDialog.isShowing())) {
            return true;
        }
        return false;
    }

    public static void showRateDialog(final Context mContext,
                                      final SharedPreferences.Editor editor) {
        ratingDialog = new RatingDialog(mContext);
        ratingDialog.show();
        ratingDialog.setItems(R.array.apprater_btns,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case REVIEWNOW_KEY:
                        // When the editor is null, choosing review opens the store without
                        // silencing future prompts.
                        if (editor != null) {
                            editor.putBoolean(DONTSHOWAGAIN_KEY, true);
                            editor.commit();
                        }
                        // Opens the store listing through the market: scheme using this app's
                        // package name; if no app handles that scheme, startActivity throws.
                        mContext.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="
                                        + mContext.getApplicationContext()
                                        .getPackageName())));
                        break;
                    case REVIEWFEEDBACK_KEY:
                        // Feedback and later leave the don't-show flag unset, so the prompt comes
                        // back in a later cycle.
                        new FeedbackDialog(mContext).show();
                        break;
                    case REVIEWLATER_KEY:
                        break;
                }
                // The dialog is dismissed for every choice, including positions the switch does
                // not handle.
                dialog.dismiss();
            }
        });
    }

    public static void showUpdateDialog(final Context mContext, final Update update) {
        // Each display counts as an exposure and is saved before the dialog appears, whatever the
        // user then picks.
        update.incrementExposure();
        UpdatesManager.saveUpdate(mContext, update);
        int positiveBtnText = R.string.aggiorna_adesso;
        // Example: an update for this same app shows aggiorna_adesso, while one for another app
        // shows scarica_gratis when free and scarica_acquista otherwise.
        if(!update.checkIsCurrentAppUpdate()) {
            if (update.isFreeApp()) {
                positiveBtnText = R.string.scarica_gratis;
            } else {
                positiveBtnText = R.string.scarica_acquista;
            }
        }
        AlertDialog.Builder builder;
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // From Lollipop on, the dialog uses the R.style.Alert theme.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mContext, R.style.Alert);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        builder.setTitle(update.getTitle())
                .setMessage(update.getBody())
                .setIcon(R.drawable.ic_popup_update)
                .setPositiveButton(positiveBtnText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mContext.startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id="
                                                + update.getBundleId())));
                                // Only the positive button marks the update as seen; non_ora just
                                // closes the dialog and leaves the seen flag unset.
                                update.setAlreadySeen();
                                UpdatesManager.saveUpdate(mContext, update);
                                dialogInterface.dismiss();
                            }
                        })
                .setNegativeButton(R.string.non_ora,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
        updateDialog = builder.create();
        updateDialog.show();
    }
}
