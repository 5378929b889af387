/* Stand-in for Firebase Performance's FirebasePerformance (the Firebase SDK is not shipped here): makes named traces. */
package perf;

import com.google.firebase.perf.metrics.Trace;

public class TraceFactory {
    private static final TraceFactory INSTANCE = new TraceFactory();

    public static TraceFactory getInstance() {
        return INSTANCE;
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
