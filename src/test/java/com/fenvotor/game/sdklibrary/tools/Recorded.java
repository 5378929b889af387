/*
 * Turns the events logged on the shared FirebaseAnalytics instance into comparable strings,
 * starting from a count taken earlier. This way a test sees only the events its own calls
 * produced. Parameters are sorted by key through a TreeMap, so the strings do not depend on the
 * order in which parameters were added.
 */
package com.fenvotor.game.sdklibrary.tools;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** What has reached the Firebase Analytics stand-in, as "name" or "name{key=value, ...}". */
class Recorded {
    /**
     * Gives the current log size, to be passed later to eventsSince.
     */
    static int count() {
        return FirebaseAnalytics.getInstance(null).loggedEvents().size();
    }

    static List<String> eventsSince(int from) {
        List<String> events = new ArrayList<>();
        List<FirebaseAnalytics.LoggedEvent> logged = FirebaseAnalytics.getInstance(null).loggedEvents();
        // from must lie between 0 and the log size, or subList throws.
        for (FirebaseAnalytics.LoggedEvent event : logged.subList(from, logged.size())) {
            // Events without parameters are written as the bare name.
            if (event.params == null) {
                events.add(event.name);
                continue;
            }
            TreeMap<String, Object> params = new TreeMap<>();
            for (String key : event.params.keySet()) {
                params.put(key, event.params.get(key));
            }
            // TreeMap's toString gives "{key=value, ...}" in key order, for example "ev{k=v,
            // k2=v2}".
            events.add(event.name + params);
        }
        return events;
    }
}
