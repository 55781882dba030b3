package unnamed;

import java.util.List;
import java.util.function.Predicate;

/**
 * A condition of a rule tree: its items apply to a target only when the target meets the predicate.
 * An else condition also needs the condition before it (its previous sibling) to fail.
 */
public class PredicateFilter extends Item {
    private Predicate<Context5> predicate;
    final ConditionKind type;

    public PredicateFilter(Item parent, Predicate<Context5> predicate, ConditionKind type) {
        super(parent);
        this.predicate = predicate;
        this.type = type;
    }

    /** The predicate (one that every target meets when none is set). */
    public Predicate<Context5> getPredicate() {
        return predicate != null ? predicate : c -> true;
    }

    public void setPredicate(Predicate<Context5> predicate) {
        this.predicate = predicate;
    }

    @Override
    protected boolean matches(ColumnFactory2 target) {
        if (type == ConditionKind.ELSE && getParent() != null) {
            List<Item> siblings = getParent().getChildren();
            for (int i = siblings.indexOf(this) - 1; i >= 0; i--) {
                if (siblings.get(i) instanceof PredicateFilter previous) {
                    if (previous.matches(target)) {
                        return false;
                    }
                    break;
                }
            }
        }
        return getPredicate().test(target);
    }

    @Override
    public PredicateFilter copy() {
        return new PredicateFilter(null, predicate, type);
    }
}
