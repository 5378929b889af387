/*
 * Stand-in for the C++ game's side of the JNI callbacks (the game's native library is not built
 * here). The Robolectric shadows of the Java classes that declare the natives hand every call to
 * record(), which keeps and prints it, so a run shows what reaches the game.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameCallbacks {
    private static final List<String> sCalls = new ArrayList<>();

    static synchronized void record(String name, Object... args) {
        String call = args.length == 0 ? name : name + Arrays.toString(args);
        sCalls.add(call);
        System.out.println("game <- " + call + " on " + Thread.currentThread().getName());
    }

    /** Every callback received so far, in order, as "name" or "name[arg, ...]". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(sCalls);
    }

    public static synchronized void clear() {
        sCalls.clear();
    }
}
