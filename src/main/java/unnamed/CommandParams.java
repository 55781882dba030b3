package unnamed;

import java.util.HashMap;

/** The named arguments of a command sent to the workspace (see Workspace.runCommand). */
public class CommandParams extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
