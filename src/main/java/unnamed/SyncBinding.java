package unnamed;

/** Keeps controls and settings in step: load copies the settings into the controls, save the controls into the settings. */
class SyncBinding {

    private final Runnable loader;
    private final Runnable saver;

    SyncBinding(Runnable loader, Runnable saver) {
        this.loader = loader;
        this.saver = saver;
    }

    void load() {
        loader.run();
    }

    void save() {
        saver.run();
    }
}
