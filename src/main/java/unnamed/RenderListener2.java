package unnamed;

import java.util.function.Consumer;

/** Follows the task manager's progress events (what a running detection or transfer reports). */
public interface RenderListener2 extends Consumer<ProgressEvent> {

    void process(ProgressEvent event);

    @Override
    default void accept(ProgressEvent event) {
        process(event);
    }
}
