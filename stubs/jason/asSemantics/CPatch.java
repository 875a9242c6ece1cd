package jason.asSemantics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in (stubs/) for the interpreter hook that this plug-in was written for; stock Jason 2.3 has
 * no such hook. CPatchAgent reports to it, and it hands each event to every registered listener.
 * See README.md.
 */
public class CPatch {

    private static final CPatch instance = new CPatch();
    // Agents report from their own threads while another agent may register.
    private final List<CPatchListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Method for retrieving the single hook of the run.
     */
    public static CPatch getInstance() {
        return instance;
    }

    /**
     * Method for adding a listener that receives every event reported from now on.
     */
    public void register(CPatchListener listener) {
        listeners.add(listener);
    }

    /**
     * Method that hands an event to every registered listener.
     */
    public void report(String agentName, String eventName, String[] eventMeta, int reasoningCycle) {
        for (CPatchListener listener : listeners) {
            listener.onInfo(agentName, eventName, eventMeta, reasoningCycle);
        }
    }
}
