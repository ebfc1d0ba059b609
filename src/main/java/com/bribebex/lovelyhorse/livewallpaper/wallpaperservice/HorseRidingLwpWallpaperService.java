/*
 * Runs a live wallpaper that cycles ten full-screen background frames at a pace taken from a
 * stored speed setting. It also draws particle sprites spawned by touches, and starts or pauses
 * music when a finger lifts, based on a stored sound setting. Bitmaps, particle lists, the music
 * player and the counters are fields of the service, so every engine it creates shares them. When
 * an engine becomes visible it posts a draw loop in which doDraw reschedules itself every 10 ms;
 * hiding the wallpaper or losing the surface stops that loop.
 */
package com.bribebex.lovelyhorse.livewallpaper.wallpaperservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bribebex.lovelyhorse.livewallpaper.R;
import com.bribebex.lovelyhorse.livewallpaper.commons.Constatnts;
import com.bribebex.lovelyhorse.livewallpaper.commons.HorseRidingApplication;
import com.bribebex.lovelyhorse.livewallpaper.particles.Particle;

import java.util.ArrayList;

public class HorseRidingLwpWallpaperService extends WallpaperService {


    /**
     * Assigned on every doDraw call and also read by onTouchEvent to look up the sound setting.
     */
    private HorseRidingApplication horseRidingApplication;
    private Bitmap bg1;
    private Bitmap bg2;
    private Bitmap bg3;
    private Bitmap bg4;
    private Bitmap bg5;
    private Bitmap bg6;
    private Bitmap bg7;
    private Bitmap bg8;
    private Bitmap bg9;
    private Bitmap bg10;
    private int soundStatus;
    private int speed;

    private MediaPlayer myplayer1;
    private MediaPlayer musicPlayer;
    private SharedPreferences spr1;
    private Rect rect;

    /**
     * Live particles, moved and drawn each frame by doDraw and appended to by onTouchEvent.
     */
    private ArrayList<Particle> mParticleList = new ArrayList<Particle>();
    /**
     * Particles that left the canvas, which onTouchEvent reuses before allocating new ones.
     */
    private ArrayList<Particle> mRecycleList = new ArrayList<Particle>();

    private int mCanvasHeight;
    private int mCanvasWidth;

    /**
     * Sprites indexed by Particle.color in doDraw, so a particle's color must lie between 0 and 8.
     */
    private Bitmap[] mImage = new Bitmap[9];
    /**
     * Animation position in the range 0 to 119; each band of 12 selects one of the ten
     * backgrounds.
     */
    private int animcount = 0;

    /**
     * Becomes 1 once the first canvas has been measured, so speed is computed only once.
     */
    private int init = 0;

    private Canvas c = null;
    Paint pt = new Paint();


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new MyWallpaperEngine();
    }


    /**
     * Each engine decodes the bitmaps again into the service's shared fields and runs its own draw
     * loop on its own Handler.
     */
    private class MyWallpaperEngine extends Engine {

        private SensorManager mSensorManager = null;
        private final Handler handler = new Handler();
        /**
         * The same Runnable instance is posted and removed, which is what lets removeCallbacks
         * cancel a pending frame.
         */
        private final Runnable drawRunner = () -> doDraw();
        /**
         * Starts true and decides whether doDraw schedules another frame.
         */
        private boolean visible = true;

        public MyWallpaperEngine() {
            pt.setColor(Color.WHITE);
            initilizeAllVaribles();
        }

        public void initilizeAllVaribles() {
            mImage[0] = BitmapFactory.decodeResource(getResources(), R.drawable.s1);
            mImage[1] = BitmapFactory.decodeResource(getResources(), R.drawable.s2);
            mImage[2] = BitmapFactory.decodeResource(getResources(), R.drawable.s3);
            mImage[3] = BitmapFactory.decodeResource(getResources(), R.drawable.s4);
            mImage[4] = BitmapFactory.decodeResource(getResources(), R.drawable.s5);
            mImage[5] = BitmapFactory.decodeResource(getResources(), R.drawable.s6);
            mImage[6] = BitmapFactory.decodeResource(getResources(), R.drawable.s7);
            // Slots 7 and 8 reuse the s1 and s2 sprites.
            mImage[7] = BitmapFactory.decodeResource(getResources(), R.drawable.s1);
            mImage[8] = BitmapFactory.decodeResource(getResources(), R.drawable.s2);

            initAllBackgrounds();


            // One player for the service, shared by its engines and released in onDestroy.
            if (musicPlayer == null) {
                musicPlayer = MediaPlayer.create(getApplicationContext(),
                        R.raw.sparkles_music);
            }

        }

        /**
         * The ten backgrounds, h1 to h10, are drawn in order as animcount moves through its
         * 12-unit bands.
         */
        public void initAllBackgrounds() {
            bg1 = BitmapFactory.decodeResource(getResources(), R.drawable.h1);
            bg2 = BitmapFactory.decodeResource(getResources(), R.drawable.h2);
            bg3 = BitmapFactory.decodeResource(getResources(), R.drawable.h3);
            bg4 = BitmapFactory.decodeResource(getResources(), R.drawable.h4);
            bg5 = BitmapFactory.decodeResource(getResources(), R.drawable.h5);
            bg6 = BitmapFactory.decodeResource(getResources(), R.drawable.h6);
            bg7 = BitmapFactory.decodeResource(getResources(), R.drawable.h7);
            bg8 = BitmapFactory.decodeResource(getResources(), R.drawable.h8);
            bg9 = BitmapFactory.decodeResource(getResources(), R.drawable.h9);
            bg10 = BitmapFactory.decodeResource(getResources(), R.drawable.h10);
        }

        /**
         * The sensor manager must be set here because onVisibilityChanged and onDestroy use it.
         */
        public void onCreate(SurfaceHolder surfaceHolder) {
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            super.onCreate(surfaceHolder);
        }

        /**
         * Becoming visible registers the sensor listener and starts the draw loop with an
         * immediate post. Hiding unregisters the listener and cancels the queued frame, so no
         * drawing happens while hidden.
         */
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                mSensorManager.registerListener(mCompassListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                handler.post(drawRunner);
            } else {
                mSensorManager.unregisterListener(mCompassListener);
                handler.removeCallbacks(drawRunner);
            }
        }

        /**
         * Both callbacks are empty, so orientation readings have no effect on drawing.
         */
        private final SensorEventListener mCompassListener = new SensorEventListener() {
            public void onSensorChanged(SensorEvent event) {
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        public void onDestroy() {
            super.onDestroy();
            mSensorManager.unregisterListener(mCompassListener);
        }

        /**
         * Clearing visible stops a doDraw that is already running from queuing another frame on
         * the lost surface.
         */
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.visible = false;
            handler.removeCallbacks(drawRunner);
        }

        /**
         * Draws at once on scroll; because doDraw removes any queued frame before posting, this
         * does not start a second loop.
         */
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
            doDraw();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Each touch event of any action adds exactly two particles, reusing recycled ones
            // first. For example, with one recycled particle, one is reused and one is newly
            // created.
            int recycleCount = (mRecycleList.size() > 1) ? 2 : mRecycleList.size();

            for (int i = 0; i < recycleCount; i++) {
                Particle p = mRecycleList.remove(0);
                p.init((int) event.getX(), (int) event.getY());
                mParticleList.add(p);
            }
            for (int i = 0; i < 2 - recycleCount; i++) {
                mParticleList.add(new Particle((int) event.getX(), (int) event.getY()));
            }

            // On finger lift, a sound setting of 1 starts the music and 2 pauses it; other values
            // do nothing. Integer.parseInt throws if the stored text is not an integer.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int value = Integer.parseInt(horseRidingApplication.getSharedPrfDataFromFile(
                        Constatnts.SOUND_STATUS_KEY, Constatnts.DEFAULT_SOUND_STATUS_VALUE));

                if (value == 1) {
                    musicPlayer.start();
                } else if (value == 2) {
                    musicPlayer.pause();
                }
            }
        }

        public void doDraw() {
            // The application context is cast to HorseRidingApplication and used to read both
            // stored settings.
            horseRidingApplication = (HorseRidingApplication) getApplicationContext();
            int value = Integer.parseInt(horseRidingApplication.getSharedPrfDataFromFile(
                    Constatnts.SOUND_STATUS_KEY, Constatnts.DEFAULT_SOUND_STATUS_VALUE));
            // soundStatus follows the Music setting: it becomes 1 when the value is 1 and 0 when it
            // is 2. Other values leave it unchanged.
            if (value == 1 && soundStatus == 0) {
                soundStatus = 1;
            }

            if (value == 2 && soundStatus == 1) {
                soundStatus = 0;
            }

            SurfaceHolder holder = getSurfaceHolder();
            try {
                // lockCanvas returns null when the surface cannot be drawn on. The frame is then
                // skipped, but the loop is still rescheduled below.
                c = holder.lockCanvas();
                if (c != null) {
                    pt.setColor(Color.WHITE);
                    mCanvasHeight = c.getHeight();
                    mCanvasWidth = c.getWidth();

                    // Height bands: below 800 gives 10, 800 to 999 gives 8, and 1000 or more gives
                    // 15.
                    if (init == 0) {
                        if (mCanvasHeight < 800) {
                            speed = 10;
                        } else if (mCanvasHeight >= 800 && mCanvasHeight < 1000) {
                            speed = 8;
                        } else if (mCanvasHeight >= 1000) {
                            speed = 15;
                        }
                        init = 1;
                    }

                    // The destination rectangle scales each background to fill the whole canvas.
                    rect = new Rect(0, 0, mCanvasWidth, mCanvasHeight);


                    String selectedValue = horseRidingApplication.
                            getSharedPrfDataFromFile(Constatnts.HORSE_MOVING_SPEED_KEY,
                            Constatnts.DEFAULT_HORSE_MOVING_SPEED);

                    // Falls back to 8 when the stored value matches no entry. A match at index i
                    // takes All_Speeds[i], so the two arrays are read in parallel.
                    int selectedSpeed = 8;

                    for (int i = 0; i < Constatnts.ALL_TYPE_SPEED.length; i++) {

                        if (selectedValue.equals(Constatnts.ALL_TYPE_SPEED[i])) {
                            selectedSpeed = Constatnts.All_Speeds[i];
                            break;
                        }

                    }

                    // The reset goes to 0 rather than carrying the remainder. With speed 8,
                    // animcount runs 0, 8, ..., 112, then 120 resets to 0. With speed 7, 119 plus
                    // 7 is 126, which also resets to 0.
                    animcount = animcount + selectedSpeed;
                    if (animcount >= 120) {
                        animcount = 0;
                    }

                    // For animcount from 0 to 119, exactly one branch below draws a background;
                    // each band of 12 values maps to the next frame.
                    if (animcount >= 0 && animcount < 12) {
                        c.drawBitmap(bg1, null, rect, null);
                    } else if (animcount >= 12 && animcount < 24) {
                        c.drawBitmap(bg2, null, rect, null);
                    } else if (animcount >= 24 && animcount < 36) {
                        c.drawBitmap(bg3, null, rect, null);
                    } else if (animcount >= 36 && animcount < 48) {
                        c.drawBitmap(bg4, null, rect, null);
                    } else if (animcount >= 48 && animcount < 60) {
                        c.drawBitmap(bg5, null, rect, null);
                    } else if (animcount >= 60 && animcount < 72) {
                        c.drawBitmap(bg6, null, rect, null);
                    } else if (animcount >= 72 && animcount < 84) {
                        c.drawBitmap(bg7, null, rect, null);
                    } else if (animcount >= 84 && animcount < 96) {
                        c.drawBitmap(bg8, null, rect, null);
                    } else if (animcount >= 96 && animcount < 108) {
                        c.drawBitmap(bg9, null, rect, null);
                    } else if (animcount >= 108 && animcount < 120) {
                        c.drawBitmap(bg10, null, rect, null);
                    }

                    // Each particle is moved and then drawn 15 pixels up and left of its position.
                    // A particle outside the canvas moves to the recycle list, and i-- keeps the
                    // element shifted into slot i from being skipped.
                    synchronized (mParticleList) {
                        for (int i = 0; i < mParticleList.size(); i++) {
                            Particle p = mParticleList.get(i);
                            p.move();
                            c.drawBitmap(mImage[p.color], p.x - 15, p.y - 15, null);
                            if (p.x < 0 || p.x > mCanvasWidth || p.y < 0 || p.y > mCanvasHeight) {
                                mRecycleList.add(mParticleList.remove(i));
                                i--;
                            }
                        }
                    }
                }
            } finally {
                // Unlocking in finally posts the canvas even if drawing throws, and it runs only
                // when a canvas was obtained.
                if (c != null) holder.unlockCanvasAndPost(c);
            }

            // Removing the queued frame first keeps a single pending frame when doDraw is also
            // called directly, as onOffsetsChanged does.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 10);
            }
        }

    }


}
