package unnamed;

import java.util.function.Predicate;

/**
 * What a render job's view may show: an item that takes part in the view (not deleted, drawn in
 * 3D, active); an element that is no item passes.
 */
public class DefaultFilter implements Predicate<Element2> {

    private final RenderJob job;

    public DefaultFilter(RenderJob job) {
        this.job = job;
    }

    @Override
    public boolean test(Element2 element) {
        return !(element instanceof Event2 item) || item.matches(job.capturable.current(), true, true);
    }
}
