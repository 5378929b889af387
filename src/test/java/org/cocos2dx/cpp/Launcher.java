package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program under Robolectric: AppActivity through create/start/resume, then what the C++
 * game does (calls the static entry points), printing each callback that reaches the game.
 * Not a test: run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        System.out.println("start: AppActivity create/start/resume");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        runLoopers(2000);
        System.out.println("started: " + activity.getClass().getName() + ", callbacks: " + GameCallbacks.calls());
    }

    /** Lets the main and GL loopers run, and time pass, as the running game would. */
    private static void runLoopers(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            shadowOf(Cocos2dxActivity.getGLLooper()).idle();
        }
    }
}
