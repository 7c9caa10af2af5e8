/*
 * Shows a title-less dialog and fills its container with one tappable row for each entry of a
 * string-array resource. Taps are reported to the caller through the standard
 * DialogInterface.OnClickListener along with the row's index.
 */
package it.garsatix.radiodeejay.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import it.zenvolio.handroix.R;

public class RatingDialog extends Dialog implements android.content.DialogInterface {

    public Context context;

    public RatingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating_dialog);

    }

    /**
     * The container is looked up in the content view, so this must run after onCreate has set the
     * layout. Rows are appended and never removed, so calling this twice shows every entry twice.
     */
    public void setItems(int items, final DialogInterface.OnClickListener listener) {
        final CharSequence[] array = context.getResources().getTextArray(items);
        ViewGroup container = (ViewGroup) findViewById(R.id.rating_dialog_container);

        for (int i = 0; i < array.length; i++) {
            View row = getLayoutInflater().inflate(R.layout.list_item_simple_single_choice, null);
            container.addView(row);
            // The divider is hidden on the first row only, so dividers appear only between rows.
            // With three items, rows 1 and 2 show one and row 0 does not.
            if (i == 0)
                row.findViewById(R.id.divider).setVisibility(View.GONE);
            else
                row.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            ((TextView) row.findViewById(R.id.title)).setText(array[i].toString().toUpperCase());
            // The index is copied into a final local so each anonymous listener captures its own
            // row's position and not the loop variable.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(RatingDialog.this, position);
                }
            });
        }
    }
}
