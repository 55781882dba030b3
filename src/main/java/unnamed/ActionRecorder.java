package unnamed;

/** Writes to the log which action of the 4D window's menus was offered for which task. */
public class ActionRecorder {

    public void record(String action, Task3 task) {
        Log.logger.debug(action + task.getName());
    }
}
