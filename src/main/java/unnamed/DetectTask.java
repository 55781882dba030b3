package unnamed;

/** Reports the end of a detection a tool ran (a sphere fitted to picks) to those who follow the detections. */
public final class DetectTask {

    private DetectTask() {
    }

    /** The detection of the run found nothing. */
    public static void launchFailed(Context2 run) {
        PhaseTask.post(run, DetectionMode.DETECT, Outcome.DONE_FAIL, null, null);
    }

    /** The detection of the run found a shape of the size. */
    public static void launchSucceeded(Context2 run, double size) {
        PhaseTask task = new PhaseTask(run);
        task.setMode(DetectionMode.DETECT);
        task.setOutcome(Outcome.DONE_SUCCESS);
        task.setRatio(size);
        TaskManager.notifyListeners(new ProgressEvent(task));
    }
}
