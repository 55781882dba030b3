package unnamed;

import java.util.EventListener;

/**
 * Told of the changes of a camera sequence's waypoints and origin. The sequence's editor fires
 * {@link #onPointsChanged} when its position fields change; it falls through to
 * {@link #onOriginChanged}, the event that a listener's position fields follow.
 */
public interface PointListener extends EventListener {

    default void onPointsChanged(SequenceEvent event) {
        onOriginChanged(event);
    }

    default void onPointAdded(SequenceEvent event) {
    }

    default void onPointRemoved(SequenceEvent event) {
    }

    default void onPointSelected(SequenceEvent event) {
    }

    default void onPointMoved(SequenceEvent event) {
    }

    default void onPointsCleared(SequenceEvent event) {
    }

    default void onOriginChanged(SequenceEvent event) {
    }
}
