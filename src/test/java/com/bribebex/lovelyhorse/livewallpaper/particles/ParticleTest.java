/*
 * Checks Particle's random choices over many draws: each init picks a colour from 0 to 8, and a
 * particle started mid-canvas always leaves the 480 by 800 area, then restarts exactly at the new
 * point and moves off it.
 */
package com.bribebex.lovelyhorse.livewallpaper.particles;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ParticleTest {

    @Test
    public void coloursStayWithinTheNineSparkleImages() {
        Particle p = new Particle(0, 0);
        for (int i = 0; i < 1000; i++) {
            p.init(0, 0);
            assertTrue(p.color >= 0 && p.color <= 8);
        }
    }

    @Test
    public void everyParticleLeavesTheCanvasAndRestartsAtTheNewPoint() {
        for (int i = 0; i < 200; i++) {
            Particle p = new Particle(240, 400);
            int moves = 0;
            while (p.x >= 0 && p.x <= 480 && p.y >= 0 && p.y <= 800) {
                p.move();
                // The slowest case is a step of 1 on one axis only, which needs 401 moves from y
                // 400 to pass 800, so 801 moves is ample.
                assertTrue(++moves <= 801);
            }
            p.init(10, 20);
            assertEquals(10, p.x);
            assertEquals(20, p.y);
            p.move();
            assertTrue(p.x != 10 || p.y != 20);
        }
    }
}
