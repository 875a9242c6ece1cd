package jason.asSemantics;

/**
 * Stand-in (stubs/) for the listener type of the interpreter hook that this plug-in was written
 * for; stock Jason 2.3 has no such hook. See README.md.
 */
public interface CPatchListener {

    /**
     * Method that receives an event reported by the interpreter.
     *
     * @param agentName      Name of the agent the event belongs to
     * @param eventName      Category of the event, e.g. PLAN_TRACE or PLAN_SELECTION
     * @param eventMeta      Entries of the event, each "identifier|context|context type|file|line"
     * @param reasoningCycle Reasoning cycle of the agent when the event happened
     */
    void onInfo(String agentName, String eventName, String[] eventMeta, int reasoningCycle);
}
