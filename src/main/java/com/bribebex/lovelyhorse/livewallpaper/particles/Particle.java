package com.bribebex.lovelyhorse.livewallpaper.particles;

import java.util.Random;

/**
 * One touch sparkle: starts at the touch point with a random colour (an index into the service's
 * nine sparkle images) and a random, never still, motion that carries it off the canvas.
 */
public class Particle {

    private static final Random RANDOM = new Random();

    public int x;
    public int y;
    public int color;

    private int dx;
    private int dy;

    public Particle(int x, int y) {
        init(x, y);
    }

    public void init(int x, int y) {
        this.x = x;
        this.y = y;
        color = RANDOM.nextInt(9);
        // At least one step is non-zero, so the particle always leaves the canvas and is recycled.
        do {
            dx = RANDOM.nextInt(13) - 6;
            dy = RANDOM.nextInt(13) - 6;
        } while (dx == 0 && dy == 0);
    }

    public void move() {
        x += dx;
        y += dy;
    }
}
