package org.cocos2dx.cpp;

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
        Loopers.run(2000);
        System.out.println("started: " + activity.getClass().getName() + ", callbacks: " + GameCallbacks.calls());
    }
}
