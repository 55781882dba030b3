package unnamed;

/** shell */
class StartupTask {
}
