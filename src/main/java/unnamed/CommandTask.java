package unnamed;

/** A command that a CommandAction runs. */
interface CommandTask {

    void execute();
}
