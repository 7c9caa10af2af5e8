/*
 * Shows a title-less dialog where the user types feedback and sends it through SendFeedbackTask.
 * The send button and the keyboard's send action both lead to sendFeedback, which does nothing on
 * empty text. Otherwise it shows the progress bar and starts the task. The task's callback shows a
 * success or error toast, hides the progress bar and closes the dialog, so the dialog closes
 * whatever the outcome.
 */
package it.garsatix.radiodeejay.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import it.garsatix.radiodeejay.utils.SendFeedbackTask;
import it.zenvolio.handroix.R;

public class FeedbackDialog extends Dialog implements
        android.content.DialogInterface {
    public Context context;
    public EditText message;
    public ProgressBar progressBar;

    public FeedbackDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_dialog);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sendFeedback();
            }
        });

        // These views exist only after setContentView, and sendFeedback reads both. It can only be
        // triggered by the clicks and editor actions wired here, which happen after onCreate.
        message = (EditText) findViewById(R.id.feedback_message);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        message.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendFeedback();
                }
                // Returning true consumes every editor action, not just send. Other IME actions
                // therefore do nothing.
                return true;
            }
        });
    }

    private void sendFeedback() {
        // TextUtils.isEmpty treats null and zero-length text as empty, so a blank field does not
        // start a request.
        if (!TextUtils.isEmpty(message.getText())) {

            progressBar.setVisibility(View.VISIBLE);
            SendFeedbackTask task = new SendFeedbackTask();
            task.setListener(new SendFeedbackTask.SendLiveMessageListener() {
                @Override
                public void onMessageSent(boolean status) {
                    // The toast uses the stored context, not the dialog, so it stays visible after
                    // dismiss runs on the next line.
                    Toast.makeText(context, status ? R.string.feedback_sent_successfully_message
                            : R.string.feedback_sent_successfully_message_error, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    dismiss();
                }
            });
            task.sendMessage(context, new SendFeedbackTask.Feedback(message.getText().toString()));
        }
    }
}
