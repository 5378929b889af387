package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the main and GL loopers run, and the clock move, as in the running game. */
public class Loopers {
    private static final long STEP_MS = 50;

    /** Runs both loopers while millis of clock time pass. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += STEP_MS) {
            step();
        }
        step();
    }

    /** Runs both loopers, letting clock time and real time pass, until done holds; false after timeoutMs. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        shadowOf(Cocos2dxActivity.getGLLooper()).idle();
    }
}
