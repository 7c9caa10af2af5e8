/*
 * Plain-text programme page. The views are built in code rather than from a layout, and
 * ProgramDetailsProvider reports back through onRequestSuccess or onRequestFailed. The
 * SpiceManager handed to the provider is started in onStart and stopped in onStop, so its requests
 * run only while the page is visible.
 */
package it.garsatix.radiodeejay.activities;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;

import it.garsatix.radiodeejay.models.earone.EarOneSong;
import it.garsatix.radiodeejay.models.garsatix.GarsatixPodcast;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramDetailResponse;
import it.garsatix.radiodeejay.receivers.CustomParsePushBroadcastReceiver;
import it.garsatix.radiodeejay.requests.ProgramDetailsProvider;
import it.garsatix.radiodeejay.spice.services.LocalSpiceService;
import it.zenvolio.handroix.activities.HdxBaseActivity;

/**
 * A programme's page, which push notifications open. It runs ProgramDetailsProvider on the
 * programme id it is handed ("id") and shows, one per line, the programme's title and date and the
 * titles of its episode, its podcasts and its playlist's songs. The push's date is a string the
 * provider does not take, so it is not used.
 */
public class ProgramDetailActivity extends HdxBaseActivity implements ProgramDetailsProvider.ProgramDetailsListener {

    /**
     * Shared with ProgramDetailsProvider, which runs its requests on it.
     */
    private SpiceManager mSpiceManager = new SpiceManager(LocalSpiceService.class);
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTextView = new TextView(this);
        // The TextView sits in a ScrollView, so long podcast and song lists can be scrolled.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(mTextView);
        setContentView(scrollView);

        // The activity is passed twice and the provider is not stored; its results arrive through
        // the ProgramDetailsListener methods below.
        new ProgramDetailsProvider(this, this, mSpiceManager, getIntent().getStringExtra(CustomParsePushBroadcastReceiver.ID_KEY));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSpiceManager.start(this);
    }

    @Override
    protected void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public void onRequestSuccess(GarsatixProgramDetailResponse response) {
        // The episode, podcasts and playlist are null when the day has none.
        StringBuilder text = new StringBuilder(response.title).append('\n').append(response.date);
        if (response.reloaded != null)
            text.append('\n').append(response.reloaded.getFormattedTitle());
        if (response.podcasts != null) {
            for (GarsatixPodcast podcast : response.podcasts)
                text.append('\n').append(podcast.title);
        }
        if (response.playlist != null) {
            for (EarOneSong song : response.playlist)
                text.append('\n').append(song.title);
        }
        // One setText with the whole builder, so the text is laid out once.
        mTextView.setText(text);
    }

    /**
     * On failure the page stays empty.
     */
    @Override
    public void onRequestFailed() {
    }
}
