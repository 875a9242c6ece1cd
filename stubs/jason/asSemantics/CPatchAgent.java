package jason.asSemantics;

import java.util.List;

import jason.asSyntax.LogicalFormula;
import jason.asSyntax.Plan;

/**
 * Stand-in (stubs/) for the part of the patched interpreter that reports plan selections to
 * CPatch. A Jason project names it with agentClass in its .mas2j. See README.md.
 */
public class CPatchAgent extends Agent {

    /**
     * Reports PLAN_TRACE with every applicable option, then PLAN_SELECTION with the chosen one.
     */
    @Override
    public Option selectOption(List<Option> options) {
        String[] trace = options == null ? new String[0] : new String[options.size()];
        for (int i = 0; i < trace.length; i++) {
            trace[i] = describe(options.get(i).getPlan());
        }
        // Jason's own choice removes the chosen option from the list, so the trace is taken first.
        Option chosen = super.selectOption(options);
        String agentName = getTS().getUserAgArch().getAgName();
        int cycle = getTS().getUserAgArch().getCycleNumber();
        CPatch.getInstance().report(agentName, "PLAN_TRACE", trace, cycle);
        if (chosen != null) {
            CPatch.getInstance().report(agentName, "PLAN_SELECTION", new String[]{describe(chosen.getPlan())}, cycle);
        }
        return chosen;
    }

    /**
     * Method that gives a plan as "identifier|context|context type|file|line".
     */
    private static String describe(Plan plan) {
        LogicalFormula context = plan.getContext();
        return plan.getLabel().getFunctor() + "|"
                + (context == null ? "true" : context) + "|"
                + (context == null ? "none" : context.getClass().getSimpleName()) + "|"
                + plan.getSrcInfo().getSrcFile() + "|" + plan.getSrcInfo().getSrcLine();
    }
}
