/*
 * Tests for LogPoster that post to a LogReceiver on loopback and compare the entries as
 * category#sequence number. Each test uses its own agent name because await keeps only that
 * agent's entries. Both tests expect an event's belief dump to arrive first, as a SENSE entry with
 * the same sequence number as the event.
 */
package jsn;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import util.LogReceiver;

public class LogPosterTest {

    private static final String DUMP = "at(home)|self;";

    /**
     * Method that gives "CATEGORY#sequence number" for each entry.
     */
    private static List<String> summary(List<JSONObject> entries) {
        List<String> found = new ArrayList<>();
        for (JSONObject entry : entries) {
            // A dump and the event posted after it carry the same number, e.g. SENSE#3 and
            // ACTION#3.
            found.add(entry.getJSONObject("payload").getString("category") + "#" + entry.getJSONObject("time").getInt("sequence_number"));
        }
        return found;
    }

    @Test
    public void onlyARepeatedPlanTraceIsDropped() throws Exception {
        try (LogReceiver receiver = new LogReceiver()) {
            LogPoster poster = LogPoster.getInstance("repeater", null);
            poster.onEvent("PLAN_TRACE", new String[]{"p|true|none|a.asl|1"}, DUMP);
            poster.onEvent("PLAN_TRACE", new String[]{"p|true|none|a.asl|1"}, DUMP);
            poster.onEvent("ACTION", new String[]{"go", "3", "a.asl"}, DUMP);
            poster.onEvent("ACTION", new String[]{"go", "3", "a.asl"}, DUMP);

            List<JSONObject> entries = receiver.await("repeater", e -> e.size() >= 6);
            // The repeated trace still uses sequence number 2 but posts nothing, not even its
            // dump, while the repeated action goes out again as #4.
            assertEquals(List.of("SENSE#1", "PLAN_TRACE#1", "SENSE#3", "ACTION#3", "SENSE#4", "ACTION#4"), summary(entries));
        }
    }

    @Test
    public void whatCannotBeBuiltIsNotPosted() throws Exception {
        try (LogReceiver receiver = new LogReceiver()) {
            LogPoster poster = LogPoster.getInstance("rejecter", null);
            poster.onEvent("UNKNOWN", new String[]{"x"}, DUMP);
            // A blank dump gives no SENSE entry, yet the action is still posted, as #2; the
            // unknown category before it leaves only SENSE#1.
            poster.onEvent("ACTION", new String[]{"go", "3", "a.asl"}, " ");
            // A selection with three of its five fields stops after its dump was posted.
            poster.onEvent("PLAN_SELECTION", new String[]{"p|true|none"}, DUMP);

            List<JSONObject> entries = receiver.await("rejecter", e -> e.size() >= 3);
            assertEquals(List.of("SENSE#1", "ACTION#2", "SENSE#3"), summary(entries));
        }
    }
}
