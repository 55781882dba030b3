package unnamed;

/**
 * Run once a view is on screen (after its layout): lays it out again and redraws its canvas at the
 * size it got.
 */
public class ShownTask implements Runnable {

    private final CaptureSource view;

    public ShownTask(CaptureSource view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.revalidate();
        view.getCanvas().refreshView();
    }
}
