/*
 * Drives the wallpaper service through WallpaperHost under Robolectric and reads each frame back
 * as the canvas's text description of its draw calls. The tests cover background cycling by saved
 * speed, touch sparkles and their recycling, music switched on finger up, the frame loop's
 * dependence on visibility and surface, and the application's preference storage.
 * WallpaperHost.application() clears the application's cached preference fields, so each test
 * starts from what it saves itself.
 */
package com.bribebex.lovelyhorse.livewallpaper.wallpaperservice;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;

import com.bribebex.lovelyhorse.livewallpaper.commons.Constatnts;
import com.bribebex.lovelyhorse.livewallpaper.commons.HorseRidingApplication;
import com.bribebex.lovelyhorse.livewallpaper.particles.Particle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HorseRidingLwpWallpaperServiceTest {

    /**
     * Matches only the background draw that covers the whole 480 by 800 canvas; group 1 is the
     * image number after "h".
     */
    private static final Pattern BACKGROUND =
            Pattern.compile("drawable/h(\\d+) at \\(0,0\\) with height=800 and width=480");

    /** The background of each of the next frames, each checked to cover the whole canvas. */
    private static List<Integer> backgrounds(WallpaperHost host, int frames) {
        List<Integer> drawn = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            Matcher matcher = BACKGROUND.matcher(host.frame());
            assertTrue(matcher.find());
            drawn.add(Integer.parseInt(matcher.group(1)));
        }
        return drawn;
    }

    /** How many frames were drawn since the last look, one background each. */
    private static int framesDrawn(WallpaperHost host) {
        // Splitting on "drawable/h" gives one more piece than there are backgrounds, so two frames
        // give 3 pieces and a count of 2; sparkles use "drawable/s" and are not counted.
        return host.drawn().split("drawable/h").length - 1;
    }

    private static int framesIn100Ms(WallpaperHost host) {
        // Advancing the main looper's clock by 100 ms runs every frame task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return framesDrawn(host);
    }

    /**
     * The expected lists fit a count raised by the step before each draw, with image count/12 + 1:
     * for Medium the counts 3, 6 and 9 give h1, 12 to 21 give h2, and 24 gives h3.
     */
    @Test
    public void backgroundsCycleAtTheSavedSpeed() {
        // Nothing saved: Medium, a step of 3 through bands of 12.
        assertEquals(Arrays.asList(1, 1, 1, 2, 2, 2, 2, 3), backgrounds(new WallpaperHost(480, 800, null, null), 8));
        // Low fits a step of 2: the counts 2 to 10 give h1 five times and 12 to 22 give h2 six
        // times.
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3),
                backgrounds(new WallpaperHost(480, 800, "Low", null), 12));
        // High steps by 5 and starts again at h1 when the count reaches 120.
        assertEquals(Arrays.asList(1, 1, 2, 2, 3, 3, 3, 4, 4, 5, 5, 6, 6, 6, 7, 7, 8, 8, 8, 9, 9, 10, 10, 1),
                backgrounds(new WallpaperHost(480, 800, "High", null), 24));
        // A label that matches none steps by 8.
        assertEquals(Arrays.asList(1, 2, 3, 3, 4), backgrounds(new WallpaperHost(480, 800, "Fast", null), 5));
    }

    @Test
    public void touchAddsSparklesThatLeaveAndAreReused() {
        WallpaperHost host = new WallpaperHost(480, 800, null, null);
        // These are the service's own lists, so later assertions see the changes it makes to them.
        List<Particle> particles = ReflectionHelpers.getField(host.service, "mParticleList");
        List<Particle> recycled = ReflectionHelpers.getField(host.service, "mRecycleList");
        host.frame();
        // One finger down adds two sparkles at the touch point.
        host.touch(MotionEvent.ACTION_DOWN, 240, 400);
        assertEquals(2, particles.size());

        String frame = host.frame();
        // One background line and one line per sparkle, each sparkle drawn 15 px left of and above
        // its position.
        assertEquals(3, frame.split("\n").length);
        for (Particle p : particles) {
            assertTrue(frame.contains("drawable/s") && frame.contains(" at (" + (p.x - 15) + "," + (p.y - 15) + ")"));
        }
        // The slowest sparkle, one pixel a frame from y 400, is off the 800 px canvas within 401 frames.
        for (int i = 0; i < 401 && !particles.isEmpty(); i++) {
            host.frame();
        }
        // Sparkles that have left the canvas move to the recycle list, and the loop stops early
        // once none are live.
        assertEquals(2, recycled.size());
        assertFalse(host.frame().contains("drawable/s"));

        Particle first = recycled.get(0);
        host.touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertTrue(recycled.isEmpty());
        // A new touch takes sparkles from the recycle list before making new ones, so the same
        // object returns as the first live sparkle.
        assertSame(first, particles.get(0));
        assertEquals(2, particles.size());
    }

    @Test
    public void fingerUpAppliesTheMusicSetting() {
        // Music value "1" starts playback and "2" stops it, but only on finger up; a finger down
        // alone changes nothing.
        WallpaperHost host = new WallpaperHost(480, 800, null, "1");
        host.frame();
        host.touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(host.musicPlaying());
        host.touch(MotionEvent.ACTION_UP, 10, 10);
        assertTrue(host.musicPlaying());

        // The host's application() clears the cached preferences, so the next finger up reads the
        // newly saved "2".
        WallpaperHost.application().SaveDataInSharedPrefernceFile(Constatnts.SOUND_STATUS_KEY, "2");
        host.touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(host.musicPlaying());
        host.touch(MotionEvent.ACTION_UP, 10, 10);
        assertFalse(host.musicPlaying());

        // A second engine, as for the preview and then the applied wallpaper, shares the player,
        // and the service releases it when it is destroyed.
        MediaPlayer player = ReflectionHelpers.getField(host.service, "musicPlayer");
        host.service.onCreateEngine();
        assertSame(player, ReflectionHelpers.getField(host.service, "musicPlayer"));
        host.service.onDestroy();
        // END is the state Robolectric's player reaches once it has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void visibilityAndSurfaceControlTheLoop() {
        WallpaperHost host = new WallpaperHost(480, 800, null, null);
        SensorEventListener compass = ReflectionHelpers.getField(host.engine, "mCompassListener");
        assertTrue(shadowOf(host.sensorManager).hasListener(compass));
        // One frame at once, then one every 10 ms.
        assertEquals(11, framesIn100Ms(host));

        // Hiding the wallpaper unregisters the compass listener and stops queuing frames.
        host.engine.onVisibilityChanged(false);
        assertFalse(shadowOf(host.sensorManager).hasListener(compass));
        assertEquals(0, framesIn100Ms(host));
        host.engine.onVisibilityChanged(true);
        assertTrue(shadowOf(host.sensorManager).hasListener(compass));
        assertEquals(11, framesIn100Ms(host));

        // Each scroll draws one frame at once; the timed loop stays single.
        for (int i = 0; i < 3; i++) {
            // Each scroll draws at once without advancing the clock, so framesDrawn sees 3; if
            // each scroll had started its own timed loop, the next 100 ms would hold more than 10
            // frames.
            host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -120, 0);
        }
        assertEquals(3, framesDrawn(host));
        assertEquals(10, framesIn100Ms(host));

        // Once the surface is gone, no further frames are drawn.
        host.engine.onSurfaceDestroyed(host.engine.getSurfaceHolder());
        assertEquals(0, framesIn100Ms(host));
    }

    @Test
    public void applicationSavesSettingsAndGivesDefaultForUnsavedKey() {
        HorseRidingApplication application = WallpaperHost.application();
        application.SaveDataInSharedPrefernceFile(Constatnts.HORSE_MOVING_SPEED_KEY, "High");
        assertEquals("High", application.getSharedPrfDataFromFile(Constatnts.HORSE_MOVING_SPEED_KEY, "Medium"));
        // The value is stored in the named preferences file, not only returned by the helper.
        assertEquals("High", application.getSharedPreferences(Constatnts.SHRED_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString(Constatnts.HORSE_MOVING_SPEED_KEY, null));
        // An unsaved key returns the default passed in.
        assertEquals("2", application.getSharedPrfDataFromFile(Constatnts.SOUND_STATUS_KEY, "2"));
    }
}
