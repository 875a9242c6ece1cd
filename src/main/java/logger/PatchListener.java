/*
 * Passes events from the CPatch listener to the named agent's LogPoster, then prints the event
 * name and each metadata entry to standard output.
 */
package logger;

import jason.asSemantics.CPatchListener;

import jsn.LogPoster;

public class PatchListener implements CPatchListener {
    public void onLogEntered(String agent, String entry) { }

    public void onFineLogReceived(String agent, String category, String activity, String subactivity, String target) { }

    @Override public void onInfo(String agentName, String eventName, String[] eventMeta, int reasoningCycle) {
        // If this call creates the poster, its arch is recorded as null, and its belief dump stays
        // empty.
        LogPoster.getInstance(agentName, null).onExternallyCapturedEvent(agentName, eventName, eventMeta, reasoningCycle);
        System.out.println("logged  ==> "+eventName);
        for (String x : eventMeta) {
            System.out.println(" --> " + x);
        }
        System.out.println("------------");
    }
}
