package unnamed;

/** Receives the events a view sends (see CaptureSource.addHandler). */
@FunctionalInterface
public interface UiEventHandler {
    void handle(UiEvent event);
}
