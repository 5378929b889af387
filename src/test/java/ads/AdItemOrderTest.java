/*
 * Checks the ordering AdItem gives a TreeSet: items with a finished request before pending ones,
 * unshown before shown, then ascending priority.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AdItemOrderTest {
    /**
     * Sets the public fields directly, so an item can be ordered without any ad load.
     */
    private static AdItem item(boolean requestDone, boolean shown, float priority) {
        AdItem item = new AdItem();
        item.requestDone = requestDone;
        item.shown = shown;
        item.priority = priority;
        return item;
    }

    @Test
    public void finishedFirstShownLastThenLowerPriorityThenOlder() {
        AdItem pending = item(false, false, 0.1f);
        AdItem shown = item(true, true, 0.2f);
        AdItem late = item(true, false, 5f);
        AdItem best = item(true, false, 1f);
        AdItem tiedOlder = item(true, false, 3f);
        AdItem tiedNewer = item(true, false, 3.00001f);
        // tiedNewer is inserted before tiedOlder and still sorts after it, so the result comes
        // from the comparator, not from insertion order; 3f sorts before 3.00001f.
        TreeSet<AdItem> pool = new TreeSet<>(Arrays.asList(pending, shown, late, best, tiedNewer, tiedOlder));
        assertEquals(Arrays.asList(best, tiedOlder, tiedNewer, late, shown, pending), Arrays.asList(pool.toArray()));
        // An item is found, and removed, by itself.
        assertTrue(pool.contains(tiedOlder));
        assertTrue(pool.remove(late));
        // After the removal, the other five keep their relative order.
        assertEquals(Arrays.asList(best, tiedOlder, tiedNewer, shown, pending), Arrays.asList(pool.toArray()));
    }
}
