/*
 * Extends the Jason agent architecture so that each reasoning cycle increments the agent's
 * LogPoster cycle counter, and each intention added to the circumstance is posted as an ACTION
 * event with a flattened dump of the belief base. setTS must run before the first
 * reasoningCycleStarting call, because setTS is where agentsTS and logPoster get their values.
 */
package jsn;

import jason.architecture.AgArch;
import jason.asSemantics.CircumstanceListener;
import jason.asSemantics.Event;
import jason.asSemantics.Intention;
import jason.asSemantics.TransitionSystem;

public class LoggerAgArch extends AgArch {

    private TransitionSystem agentsTS;
    private LogPoster logPoster;
    private static final long serialVersionUID = 1L;

    @Override
    public void reasoningCycleStarting() {
        logPoster.onReasoningCycleStarted();
        super.reasoningCycleStarting();

    }

    @Override
    public void setTS(TransitionSystem ts) {
        super.setTS(ts);
        agentsTS = ts;
        // The poster is keyed by agent name, and the first call records this arch, so that
        // externally captured events for the agent can later fetch its belief dump.
        logPoster = LogPoster.getInstance(ts.getUserAgArch().getAgName(), this);

        ts.getC().addEventListener(new CircumstanceListener() {
            @Override
            public void intentionAdded(Intention intention) {
                try {
                    // The action is the text after "<-", up to the first ";", with "..." removed,
                    // and before any "/". For example, text ending in "<- move(north); !go" gives
                    // "move(north)".
                    String action = intention.toString().split("<-")[1].split(";")[0].replace("...", "").trim().split("/")[0].trim();
                    // Subgoals, tests, internal actions starting with "." and belief additions or
                    // removals return early, so only other actions are posted.
                    if(action.equalsIgnoreCase(".") || action.startsWith("!")|| action.startsWith("?")|| action.startsWith(".if_then") || action.startsWith(".") || action.startsWith("-") || action.startsWith("+")) {
                        return;
                    }
                    String codeLine = "", codeFile = "";
                    try {
                        codeLine = intention.peek().getCurrentStep().getSrcInfo().getSrcLine() + "";
                        codeFile = intention.peek().getCurrentStep().getSrcInfo().getSrcFile();
                    } catch (Exception ex) {
                        codeFile = "?";
                        codeLine = "?";
                    }
                    // Any exception in this handler, such as text with no "<-", drops the event
                    // without a trace.
                    logPoster.onEvent("ACTION", new String[]{action, codeLine, codeFile}, getBBDump());
                } catch(Exception e) { }
            }

            @Override
            public void intentionSuspended(Intention intention, String reason) {

            }

            @Override
            public void eventAdded(Event event) {

            }

            @Override
            public void intentionDropped(Intention intention) {

            }

            @Override
            public void intentionResumed(Intention intention) {

            }
        });
    }

    private String parseBeliefBase(String bbS) {
        StringBuilder sb = new StringBuilder();
        // A null argument makes the method read the agent's belief base directly.
        String beliefBaseDump = bbS == null ? agentsTS.getAg().getBB().toString() : bbS;
        // After the braces are removed and the text is split on "=", each part containing ":" adds
        // one "belief | source;" entry.
        String[] firstPass = beliefBaseDump.replace("{", "").replace("}", "").split("=");
        for (String part : firstPass) {
            if (part.contains(":")) {
                // Splits at the last ":" and the last "[", so that a ":" in a string or a list
                // argument stays in the belief.
                String[] sections = part.split(":(?=[^:]*$)")[0].split("\\[(?=[^\\[]*$)");
                // For example, the part "at(home)[source(self)]" becomes "at(home) | self". Text
                // before the last "[" is the belief, and the first parenthesised annotation is the
                // source.
                String meta = sections[0] + " | " + sections[1].split("\\(")[1].replace(")]", "");
                sb.append(meta);
                sb.append(";");
            }
        }
        return sb.toString();
    }

    /**
     * Before setTS has run, the dump is an empty string.
     */
    public String getBBDump() {
        if (agentsTS != null) {
            return getBBDump(agentsTS);
        }
        return "";
    }

    private String getBBDump(TransitionSystem ts) {
        if (ts != null) {
            return parseBeliefBase(ts.getAg().getBB().toString());
        }
        return "";
    }
}
