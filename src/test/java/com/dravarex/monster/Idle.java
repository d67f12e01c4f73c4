package com.dravarex.monster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test-host helper: Robolectric's main looper is paused, and Volley and Glide answer on their own
 * threads, so a test idles the main looper until what it waits for has arrived.
 */
public final class Idle {

    private Idle() {
    }

    /**
     * Idles the main looper until {@code done} holds, for 15 s at most; returns whether it held.
     */
    public static boolean until(BooleanSupplier done) {
        return until(Duration.ZERO, done);
    }

    /** As {@link #until}, with the looper's clock moving 50 ms a turn (animations, delayed posts). */
    public static boolean ticking(BooleanSupplier done) {
        return until(Duration.ofMillis(50), done);
    }

    private static boolean until(Duration tick, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * A 127.0.0.1 port nothing listens on.
     */
    public static int deadPort() {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
