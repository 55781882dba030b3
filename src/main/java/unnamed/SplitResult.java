package unnamed;

/** A group split at a point: the group that was there (it goes), and the members left (they replace it). */
public class SplitResult {

    public final GroupEntry original;
    public final MemberSet remainder;

    public SplitResult(GroupEntry original, MemberSet remainder) {
        this.original = original;
        this.remainder = remainder;
    }
}
