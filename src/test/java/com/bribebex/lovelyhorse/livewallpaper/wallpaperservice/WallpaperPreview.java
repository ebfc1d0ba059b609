package com.bribebex.lovelyhorse.livewallpaper.wallpaperservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the wallpaper under Robolectric as a phone's wallpaper system would, a line a frame:
 * mvn -q test -Dtest=WallpaperPreview -Dwidth=480 -Dheight=900 -Dspeed=High -Dmusic=1 -Dframes=30 -Dtaps=100:200,300:400
 * Taps fall between the first frames, one after each frame.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperPreview {

    @Test
    public void run() {
        String[] taps = System.getProperty("taps", "").split(",");
        WallpaperHost host = new WallpaperHost(Integer.getInteger("width", 480), Integer.getInteger("height", 800),
                System.getProperty("speed"), System.getProperty("music"));
        int frames = Integer.getInteger("frames", 30);
        for (int i = 1; i <= frames; i++) {
            System.out.println("frame " + i + ": " + host.frame()
                    .replace("Bitmap for resource:com.bribebex.lovelyhorse.livewallpaper:drawable/", "").replace("\n", "; "));
            if (i <= taps.length && !taps[i - 1].isEmpty()) {
                String[] point = taps[i - 1].split(":");
                host.tap(Integer.parseInt(point[0]), Integer.parseInt(point[1]));
                System.out.println("tap at " + taps[i - 1] + ", music playing: " + host.musicPlaying());
            }
        }
    }
}
