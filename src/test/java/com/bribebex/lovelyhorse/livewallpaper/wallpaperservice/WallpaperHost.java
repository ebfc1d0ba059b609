// Test-side stand-in for Android's wallpaper system and the device (surface, media decoder, sensor); not app code.
package com.bribebex.lovelyhorse.livewallpaper.wallpaperservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bribebex.lovelyhorse.livewallpaper.commons.Constatnts;
import com.bribebex.lovelyhorse.livewallpaper.commons.HorseRidingApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test-side host, not part of the app: plays the part of Android's wallpaper system and of the
 * device for HorseRidingLwpWallpaperService under Robolectric. It gives the engine a surface of the
 * chosen size, a media decoder and an orientation sensor, saves the settings as a settings screen
 * would, then creates the engine and makes it visible. The preview runner and the tests share it.
 */
class WallpaperHost {

    final HorseRidingLwpWallpaperService service;
    final WallpaperService.Engine engine;
    final SensorManager sensorManager;
    private final ShadowLegacyCanvas canvas;

    /** speed and music are the saved Speed label and Music value; null saves nothing. */
    WallpaperHost(int width, int height, String speed, String music) {
        HorseRidingApplication application = application();
        if (speed != null) {
            application.SaveDataInSharedPrefernceFile(Constatnts.HORSE_MOVING_SPEED_KEY, speed);
        }
        if (music != null) {
            application.SaveDataInSharedPrefernceFile(Constatnts.SOUND_STATUS_KEY, music);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

        service = Robolectric.setupService(HorseRidingLwpWallpaperService.class);
        sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        engine = service.onCreateEngine();

        Canvas surfaceCanvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        canvas = Shadow.extract(surfaceCanvas);
        canvas.resetCanvasHistory();
        SurfaceHolder holder = engine.getSurfaceHolder();
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        ReflectionHelpers.setField(Shadow.extract(holder.getSurface()), "canvas", surfaceCanvas);
        engine.onCreate(holder);
        engine.onVisibilityChanged(true);
    }

    /** This test's Application, without the preferences that an earlier test left in its static fields. */
    static HorseRidingApplication application() {
        ReflectionHelpers.setStaticField(HorseRidingApplication.class, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(HorseRidingApplication.class, "editor", null);
        return (HorseRidingApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the next queued frame, 10 ms after the last, and returns what it drew. */
    String frame() {
        shadowOf(Looper.getMainLooper()).runToNextTask();
        return drawn();
    }

    /** What was drawn since the last call, one drawing a line. */
    String drawn() {
        String description = canvas.getDescription();
        canvas.resetCanvasHistory();
        return description;
    }

    void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger down and up at one point. */
    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    boolean musicPlaying() {
        MediaPlayer player = ReflectionHelpers.getField(service, "musicPlayer");
        return player.isPlaying();
    }
}
