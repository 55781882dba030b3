package unnamed;

public class SegmentSet {
}
