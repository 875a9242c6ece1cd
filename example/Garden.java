import jason.asSyntax.Structure;
import jason.environment.Environment;

/**
 * Environment of the example: every action of the gardener succeeds.
 */
public class Garden extends Environment {

    @Override
    public boolean executeAction(String agName, Structure action) {
        return true;
    }
}
