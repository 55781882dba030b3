package unnamed;

/** A function of the rules language (a property function or an action) and how many arguments it needs. */
public interface FunctionKind {

    String name();

    int getArgumentCount();
}
