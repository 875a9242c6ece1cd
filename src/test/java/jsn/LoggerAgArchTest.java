/*
 * Tests for LoggerAgArch. One runs a real agent from painter.asl behind a LogReceiver and reads
 * the posted entries in order, each dump followed by its action. The other checks, without any
 * agent thread, how a TransitionSystem reaches an architecture chain.
 */
package jsn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import jason.architecture.AgArch;
import jason.asSemantics.Agent;
import jason.asSemantics.TransitionSystem;
import jason.infra.centralised.CentralisedAgArch;
import util.LogReceiver;

public class LoggerAgArchTest {

    @Test
    public void actionOfANewIntentionIsPostedAfterABeliefDump() throws Exception {
        try (LogReceiver receiver = new LogReceiver()) {
            CentralisedAgArch arch = LogReceiver.startAgent("painter", "jason.asSemantics.Agent", "src/test/resources/painter.asl");
            // The list that await returns is built anew and no longer changes, so stopping the
            // agent afterwards does not alter the checks.
            List<JSONObject> entries = receiver.await("painter", e -> e.size() >= 4);
            arch.stopAg();

            assertEquals(4, entries.size());
            JSONObject dump = entries.get(0).getJSONObject("payload");
            assertEquals("SENSE", dump.getString("category"));
            assertEquals("DUMP", dump.getJSONObject("contents").getString("ACTION"));
            JSONArray beliefs = dump.getJSONObject("contents").getJSONArray("VALUES");
            assertEquals(4, beliefs.length());
            for (int i = 0; i < beliefs.length(); i++) {
                // Source values are trimmed before comparing, so padding around self does not fail
                // the test.
                assertEquals("self", beliefs.getJSONObject(i).getString("source").trim());
            }
            assertTrue(beliefs.toString().contains("colour(red)"));
            assertTrue(beliefs.toString().contains("size(2)"));
            assertTrue(beliefs.toString().contains("tubes([red,blue])"));
            // The Java literal holds backslash-quote pairs because the quotes inside the belief
            // appear escaped in the array's JSON text.
            assertTrue(beliefs.toString().contains("label(\\\"to do: sign\\\")"));

            JSONObject action = entries.get(1).getJSONObject("payload");
            assertEquals("ACTION", action.getString("category"));
            assertEquals("brush(blue)", action.getJSONObject("contents").getString("IDENTIFIER"));
            assertEquals("9", action.getJSONObject("contents").getString("CODE_LINE"));
            assertEquals("src/test/resources/painter.asl", action.getJSONObject("contents").getString("CODE_FILE"));

            // The second goal becomes an intention in a later reasoning cycle.
            assertEquals("write(name)", entries.get(3).getJSONObject("payload").getJSONObject("contents").getString("IDENTIFIER"));
            // The test expects secondary_timer to be at least 1 for the first action and larger
            // for the second, matching the later cycle.
            int first = entries.get(1).getJSONObject("time").getInt("secondary_timer");
            assertTrue(first >= 1);
            assertTrue(entries.get(3).getJSONObject("time").getInt("secondary_timer") > first);
        }
    }

    @Test
    public void theTransitionSystemReachesTheArchitecturesAfterIt() {
        AgArch base = new AgArch();
        LoggerAgArch arch = new LoggerAgArch();
        // The test expects the TransitionSystem handed only to arch to reach base as well, since
        // insertAgArch joined them, so base.getTS() returns the very same object.
        base.insertAgArch(arch);
        TransitionSystem ts = new TransitionSystem(new Agent(), null, null, arch);
        assertSame(ts, base.getTS());
    }
}
