package unnamed;

import java.util.EventListener;

/**
 * Hears the points of a camera sequence or the pages of the 4D window change (a {@link SequenceEvent}
 * names what changed): added, removed, selected, moved, cleared, changed, or the origin moved. All do
 * nothing by default, so a listener overrides those it handles.
 */
public interface PointListener extends EventListener {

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

    default void onPointsChanged(SequenceEvent event) {
    }

    default void onOriginChanged(SequenceEvent event) {
    }
}
