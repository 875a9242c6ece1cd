/*
 * Tests that run an agent with CPatchAgent from planner.asl and check the PLAN_TRACE and
 * PLAN_SELECTION entries that reach a LogReceiver. The payloads helper picks out one category's
 * payloads in the order they arrived.
 */
package logger;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import jason.infra.centralised.CentralisedAgArch;
import util.LogReceiver;

public class InitialiseTest {

    /**
     * Method that gives the payloads of one category.
     */
    private static List<JSONObject> payloads(List<JSONObject> entries, String category) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject entry : entries) {
            if (entry.getJSONObject("payload").getString("category").equals(category)) {
                found.add(entry.getJSONObject("payload"));
            }
        }
        return found;
    }

    @Test
    public void planSelectionsArePostedOnceAfterInitialising() throws Exception {
        try (LogReceiver receiver = new LogReceiver()) {
            CentralisedAgArch arch = LogReceiver.startAgent("planner", "jason.asSemantics.CPatchAgent", "src/test/resources/planner.asl");
            // Waiting for the text of the whole list to contain the finish identifier ends once
            // the last expected selection has been posted, or after ten seconds.
            List<JSONObject> entries = receiver.await("planner", e -> e.toString().contains("\"IDENTIFIER\":\"finish\""));
            arch.stopAg();

            List<JSONObject> traces = payloads(entries, "PLAN_TRACE");
            JSONArray options = traces.get(0).getJSONArray("contents");
            // CPatchAgent describes the applicable options before Jason's choice removes one, so
            // both appear, in the list's order.
            assertEquals(2, options.length());
            assertEquals("quick", options.getJSONObject(0).getString("IDENTIFIER"));
            assertEquals("slow", options.getJSONObject(1).getString("IDENTIFIER"));

            // The second logger.initialise added no listener, so each selection arrives once.
            List<JSONObject> selections = payloads(entries, "PLAN_SELECTION");
            assertEquals(2, selections.size());
            JSONObject chosen = selections.get(0).getJSONObject("contents");
            assertEquals("quick", chosen.getString("IDENTIFIER"));
            assertEquals("colour(red)", chosen.getString("CONTEXT"));
            assertEquals("src/test/resources/planner.asl", chosen.getString("CODE_FILE"));
            // These four fields come from the "identifier|context|context type|file|line" text
            // that CPatchAgent builds; the code line arrives as the string 7.
            assertEquals("7", chosen.getString("CODE_LINE"));
            assertEquals("finish", selections.get(1).getJSONObject("contents").getString("IDENTIFIER"));
        }
    }
}
