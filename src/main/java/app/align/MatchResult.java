package app.align;

import java.util.Set;

/** A cluster of poses found close together: the ids of its members and its spread (largest distance between two of them). */
public class MatchResult {

    public final Set<Integer> members;
    public final double spread;

    public MatchResult(Set<Integer> members, double spread) {
        // The set is kept as passed, so later changes to it show here.
        this.members = members;
        this.spread = spread;
    }
}
