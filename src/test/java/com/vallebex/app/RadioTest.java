/*
 * Drives MainActivity under Robolectric against a real RadioPlaybackService instance, with a local
 * HTTP server supplying the stream. launch starts the server, registers the binding and builds the
 * screen, and stop shuts them down. The helpers tap the button, read status and button text as one
 * string, and step the looper and real time together so the asynchronous player state can settle.
 */
package com.vallebex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.media.AudioTrack;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import org.junit.*;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RadioTest.Audio.class)
public class RadioTest {

    /** Audio output that plays in real time. */
    @Implements(AudioTrack.class)
    public static class Audio extends ShadowAudioTrack {
        @RealObject AudioTrack track;
        long played, at;

        @Implementation
        protected int getPlaybackHeadPosition() {
            long now = android.os.SystemClock.uptimeMillis();
            // Advances the head by elapsed uptime times the sample rate, capped at what the base
            // shadow counts as written; at 8000 Hz, 10 ms adds 80 frames. On the first call at is
            // 0, so all of uptime counts and the cap decides.
            played = Math.min(played + (now - at) * track.getSampleRate() / 1000, super.getPlaybackHeadPosition());
            at = now;
            return (int) played;
        }
    }

    interface Start {}

    /**
     * Expected values in the form shown() builds: status text, then button text.
     */
    static final String READY = "Ready to listen / ▶  PLAY LIVE", ON_AIR = "On Air • Playing live / ❚❚  PAUSE LIVE";
    final RadioPlaybackService service = Robolectric.setupService(RadioPlaybackService.class);
    final ComponentName component = new ComponentName(service, RadioPlaybackService.class);
    HttpServer server;
    ActivityController<MainActivity> screen;

    HttpServer serve() throws Exception {
        // Listens on the port from stream_url so the player in the service connects to this
        // server.
        return stubs.StreamServer.start(android.net.Uri.parse(service.getString(R.string.stream_url)).getPort());
    }

    @Before
    public void launch() throws Exception {
        server = serve();
        // Answers binds for the service component with the binder the service returns for the
        // session service action, so the activity's controller reaches this same instance.
        shadowOf(service.getApplication()).setComponentNameAndServiceForBindService(component,
                service.onBind(new Intent("androidx.media3.session.MediaSessionService")));
        screen = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        server.stop(0);
        service.onDestroy();
    }

    void tap() {
        screen.get().findViewById(R.id.play_button).performClick();
    }

    String shown() {
        return screen.get().<TextView>findViewById(R.id.player_status).getText() + " / "
                + screen.get().<TextView>findViewById(R.id.play_button).getText();
    }

    String step() throws InterruptedException {
        // Advances the main looper by 10 ms, then sleeps 10 ms of real time so player threads and
        // the server move on too.
        ShadowLooper.idleMainLooper(10);
        Thread.sleep(10);
        return shown();
    }

    String until(String status) throws InterruptedException {
        // Gives up after 2000 steps, at least 20 s, and returns the current text anyway so the
        // caller's assertion shows what was reached.
        for (int i = 0; i < 2000 && !step().startsWith(status); i++);
        return shown();
    }

    @Test
    public void refusedBindingShowsUnavailableAndIgnoresTaps() {
        // The screen is rebuilt after this so the new activity meets the refused binding; the one
        // from launch was built before it.
        shadowOf(service.getApplication()).declareComponentUnbindable(component);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        tap();
        assertEquals("Unable to connect to player / UNAVAILABLE", shown());
    }

    @Test
    public void launchConnectsThenTapPlaysAndPauses() throws Exception {
        assertEquals(READY, shown());
        tap();
        assertEquals("Buffering live radio... / ❚❚  PAUSE LIVE", shown());
        assertEquals(ON_AIR, until("On Air"));
        tap();
        assertEquals(READY, until("Ready"));
    }

    @Test
    public void lostStreamOffersRetry() throws Exception {
        tap();
        until("On Air");
        server.stop(0);
        assertEquals("Stream unavailable. Tap Retry. / RETRY STREAM", until("Stream"));
        server = serve();
        tap();
        assertEquals(ON_AIR, until("On Air"));
    }

    @Test
    public void closedScreenLeavesServicePlaying() throws Exception {
        tap();
        until("On Air");
        screen.destroy();
        ShadowLooper.idleMainLooper();
        var session = service.getSessions().get(0);
        assertEquals(1, session.getConnectedControllers().size());
        assertTrue(session.getPlayer().isPlaying());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        service.onDestroy();
        assertFalse(session.getPlayer().isPlaying());
    }

    @Test
    @Category(Start.class)
    public void start() throws Exception {
        String last = "";
        // Polls stdin without blocking, so key is 0 when nothing is typed; Enter taps, q ends the
        // loop, and each change in the shown text is printed.
        for (int key = 0; key != 'q'; key = System.in.available() > 0 ? System.in.read() : 0) {
            if (key == '\n') tap();
            if (!last.equals(step())) System.out.println(last = shown());
        }
        screen.destroy();
        System.out.println("Closed; playing on: " + service.getSessions().get(0).getPlayer().isPlaying());
    }
}
