package logger;

import jason.asSemantics.CPatch;
import jason.asSemantics.DefaultInternalAction;
import jason.asSemantics.TransitionSystem;
import jason.asSemantics.Unifier;
import jason.asSyntax.Term;

public class initialise extends DefaultInternalAction {

    private static boolean initiated = false;

    @Override
    public Object execute(TransitionSystem ts, Unifier un, Term[] args) {
       // The listener is registered once per JVM, however many agents run this action, at once or
       // not. Every call returns true.
       synchronized (initialise.class) {
           if(!initiated) {
               CPatch.getInstance().register(new PatchListener());
               System.out.println("[Agent Transparency Tool]: Logger Initialised...");
               initiated = true;
           }
           return initiated;
       }
    }
}
