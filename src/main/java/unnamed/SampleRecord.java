package unnamed;

/**
 * A sample task of {@link ResultTablePanel}'s main: it advances its progress by a step every
 * pause (ms) until it reaches 100, under the chain key of its title, after the key it waits for
 * (its owner).
 */
class SampleRecord extends BackgroundTask {

    private final int increment;
    private final int pause;
    private String description;
    private String owner;

    SampleRecord(ProgressPanel progressPanel, int increment, int pause, Config config, int progress) {
        super(progressPanel);
        this.increment = increment;
        this.pause = pause;
        this.config = config;
        setProgress(progress);
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        for (int done = getProgress(); done < 100 && !isAborted(); ) {
            try {
                Thread.sleep(pause);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            done = Math.min(100, done + increment);
            setProgress(done);
        }
        return 0;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The title names the task and the chain key it runs under. */
    public void setTitle(String title) {
        setName(title);
        this.key = title;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    @Override
    public String toString() {
        return description;
    }
}
