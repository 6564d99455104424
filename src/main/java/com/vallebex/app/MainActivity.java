/*
 * Connects this screen to the media session of RadioPlaybackService through a MediaController and
 * shows one play/pause/retry button and a status line. The controller is built asynchronously in
 * onCreate, so it stays null until the connection completes, and the click handler and updateUi
 * ignore calls until then. playerListener and the button both end in updateUi, which reads the
 * playing flag, the playback state and the last error to choose both labels. onDestroy detaches
 * the listener and then releases the controller future.
 */
package com.vallebex.app;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

public class MainActivity extends Activity {

    private TextView status;
    private Button toggle;
    /**
     * Pending connection; kept so onDestroy can release it whether or not it has completed.
     */
    private ListenableFuture<MediaController> controllerFuture;
    private MediaController controller;

    /**
     * Each callback goes through runOnUiThread so the views are only touched on the UI thread.
     */
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            runOnUiThread(MainActivity.this::updateUi);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            runOnUiThread(MainActivity.this::updateUi);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            runOnUiThread(() -> {
                status.setText("Stream unavailable. Tap Retry.");
                toggle.setText("RETRY STREAM");
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        status = findViewById(R.id.player_status);
        toggle = findViewById(R.id.play_button);

        toggle.setOnClickListener(v -> {
            if (controller == null) return;
            if (controller.isPlaying()) {
                controller.pause();
            } else {
                // An idle player (never started or failed) has to be prepared again before playing.
                if (controller.getPlaybackState() == Player.STATE_IDLE) controller.prepare();
                controller.play();
            }
            // Refreshes the labels at once; the listener refreshes them again when the player
            // reports the new state.
            updateUi();
        });

        SessionToken token = new SessionToken(
                this,
                new ComponentName(this, RadioPlaybackService.class)
        );

        controllerFuture = new MediaController.Builder(this, token).buildAsync();
        // With directExecutor this runs on whichever thread completes the future, so the view
        // updates below are posted to the UI thread.
        controllerFuture.addListener(() -> {
            try {
                controller = controllerFuture.get();
                controller.addListener(playerListener);
                runOnUiThread(this::updateUi);
            } catch (Exception e) {
                runOnUiThread(() -> {
                    status.setText("Unable to connect to player");
                    toggle.setText("UNAVAILABLE");
                });
            }
        }, MoreExecutors.directExecutor());
    }

    private void updateUi() {
        // The toggle check stops refreshes before onCreate has looked up the views.
        if (controller == null || toggle == null) return;
        toggle.setEnabled(true);
        if (controller.isPlaying()) {
            toggle.setText("❚❚  PAUSE LIVE");
            status.setText("On Air • Playing live");
        } else if (controller.getPlaybackState() == Player.STATE_BUFFERING) {
            toggle.setText("❚❚  PAUSE LIVE");
            status.setText("Buffering live radio...");
        } else {
            // A failed player is not buffering or playing, and it keeps its error until it is
            // prepared again, which sets up the retry label.
            boolean hasError = controller.getPlayerError() != null;
            toggle.setText(hasError ? "RETRY STREAM" : "▶  PLAY LIVE");
            status.setText(hasError ? "Stream unavailable. Tap Retry." : "Ready to listen");
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed first so no callback reaches this activity while its controller
        // is being released.
        if (controller != null) {
            controller.removeListener(playerListener);
            controller = null;
        }
        if (controllerFuture != null) {
            MediaController.releaseFuture(controllerFuture);
            controllerFuture = null;
        }
        super.onDestroy();
    }
}
