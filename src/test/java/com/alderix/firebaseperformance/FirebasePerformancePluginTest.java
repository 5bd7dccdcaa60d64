/*
 * Runs one named trace through the plug-in's static calls and reads the result from the line that
 * Trace logs at stop under the FirebasePerformance tag. The pattern pins the format: the name,
 * whole milliseconds and the attribute map's toString.
 */
package com.alderix.firebaseperformance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class FirebasePerformancePluginTest {
    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void traceRunsFromStartToStopWithItsAttributes() throws InterruptedException {
        FirebasePerformancePlugin.firebaseStartNewTrace("level_load");
        FirebasePerformancePlugin.firebaseAddTraceAttr("level_load", "level", "3");
        Thread.sleep(50);
        // A second start keeps the running trace, its attribute and its start time.
        FirebasePerformancePlugin.firebaseStartNewTrace("level_load");
        FirebasePerformancePlugin.firebaseStopTrace("level_load");

        List<String> sent = messages("FirebasePerformance");
        assertEquals(1, sent.size());
        // Matches, for example, trace level_load 51 ms {level=3}; with one attribute the map
        // prints as {level=3}.
        Matcher m = Pattern.compile("trace level_load (\\d+) ms \\{level=3\\}").matcher(sent.get(0));
        assertTrue(sent.get(0), m.matches());
        // At least 50 ms shows that the second start did not restart the clock; a restart after
        // the sleep would measure close to 0.
        assertTrue(Long.parseLong(m.group(1)) >= 50);

        // The name is no longer running: stopping it or adding to it only logs.
        FirebasePerformancePlugin.firebaseAddTraceAttr("level_load", "level", "4");
        FirebasePerformancePlugin.firebaseStopTrace("level_load");
        assertEquals(1, messages("FirebasePerformance").size());
        // Both calls on the stopped name log this message under the plug-in's own tag, hence 2,
        // while the trace log above stays at 1.
        assertEquals(2, messages(FirebasePerformancePlugin.LogTag).stream()
                .filter(msg -> msg.equals("No started trace by name: level_load")).count());
    }
}
