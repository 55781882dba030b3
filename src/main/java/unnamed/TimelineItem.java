package unnamed;

/** A bar of the schedule's timeline that cannot be linked to a page: its check box only tells so. */
public interface TimelineItem {
}
