package it.zenvolio.handroix.uiUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import it.zenvolio.handroix.R;

/**
 * Helper for several dialog that are needed very often
 */
public class HdxDialog {

    /**
     * Open the phone default mail app with ALERT BUILDER. If User clics to yes, the mail is open
     *
     * @param pContext       current Context
     * @param pMailAddresses mail addresses array. If you need only one, create a new one String[] and set that single mail
     * @param pSubject       mail subject
     * @param pMailText      mail text. when the mail app is open, the text of the mail is already filled with the string (only if pMailHtmlText is empty)
     * @param pMailHtmlText  html text for the mail. It has priority to mailText param, so if pMailHtmlText is empty, pMailText is used
     */
    public static void openEmailDefaultApp(final Context pContext, final String[] pMailAddresses, final String pSubject, final String pMailText, final String pMailHtmlText) {
        // With a null context, no dialog is shown and nothing is started.
        if (pContext == null) return;

        // Each helper here asks for confirmation first. Only the positive button starts an
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setTitle(pContext.getResources().getString(R.string.hdx_warning));
        builder.setMessage(pContext.getResources().getString(R.string.hdx_open_mail));
        builder.setPositiveButton(pContext.getResources().getString(R.string.hdx_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i;
                try {
                    i = new Intent(Intent.ACTION_SEND);
                    // message/rfc822 narrows the choice to mail apps. The fallback only runs if
                    // building this intent throws.
                    i.setType("message/rfc822");
                } catch (Exception e) {
                    i = new Intent(Intent.ACTION_SEND);
                    i.setType("plain/text");
                }

                // A null or empty array adds no recipients.
                if (pMailAddresses != null && pMailAddresses.length > 0)
                    i.putExtra(Intent.EXTRA_EMAIL, pMailAddresses);
                if (!TextUtils.isEmpty(pSubject))
                    i.putExtra(Intent.EXTRA_SUBJECT, pSubject);
                // HTML text takes priority over plain text. If both are empty, no body is added.
                // Html.fromHtml turns the markup into a styled Spanned.
                if (!TextUtils.isEmpty(pMailHtmlText)) {
                    i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(pMailHtmlText));
                } else if (!TextUtils.isEmpty(pMailText)) {
                    i.putExtra(Intent.EXTRA_TEXT, pMailText);
                }
                pContext.startActivity(i);
            }
        });

        builder.setNegativeButton(pContext.getResources().getString(R.string.hdx_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Open Map App with LatLon location. If User clics to yes, the map is open
     *
     * @param pContext current Context
     * @param pLatitude latitude of position to open
     * @param pLongitude longitude of position to open
     */
    public static void openMap(final Context pContext, final double pLatitude, final double pLongitude) {
        if (pContext == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setTitle(pContext.getResources().getString(R.string.hdx_warning));
        builder.setMessage(pContext.getResources().getString(R.string.hdx_open_map));
        builder.setPositiveButton(pContext.getResources().getString(R.string.hdx_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + String.valueOf(pLatitude) + "," + String.valueOf(pLongitude)));
                pContext.startActivity(intent);
            }
        });

        builder.setNegativeButton(pContext.getResources().getString(R.string.hdx_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Start a phone call to the given number. If User clics to yes, the call is started
     *
     * @param pContext current context
     * @param pPhoneNumber phone number string. It can be String (it is not casted from int, so if is needed "+39....", it must be String)
     */
    public static void openPhoneDialer(final Context pContext, final String pPhoneNumber) {
        if (pContext == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setTitle(pContext.getResources().getString(R.string.hdx_warning));
        builder.setMessage(pContext.getResources().getString(R.string.hdx_open_dial));
        builder.setPositiveButton(pContext.getResources().getString(R.string.hdx_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // ACTION_CALL places the call without showing the dialer first and needs the
                // CALL_PHONE permission. The dialog is the only confirmation.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // The number is appended exactly as given, so a leading + is kept.
                callIntent.setData(Uri.parse("tel:" + pPhoneNumber));
                pContext.startActivity(callIntent);
            }
        });

        builder.setNegativeButton(pContext.getResources().getString(R.string.hdx_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Open Web URL in website browser. If User clics to yes, the browser is open
     *
     * @param pContext current Context
     * @param pUrl url to open
     */
    public static void openUrlInWebsite(final Context pContext, final String pUrl) {

        if (pContext == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setTitle(pContext.getResources().getString(R.string.hdx_warning));
        builder.setMessage(pContext.getResources().getString(R.string.hdx_go_to_website));
        builder.setPositiveButton(pContext.getResources().getString(R.string.hdx_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The URL is passed as given, and its scheme decides which app handles it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
                pContext.startActivity(i);
            }
        });

        builder.setNegativeButton(pContext.getResources().getString(R.string.hdx_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }
}
