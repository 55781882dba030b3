package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/** Draws into render targets the samples that scan sources hold inside a trail of entries. */
class SceneRenderer {

    private final List<Diagnostics> models;
    private final List<ResultEntry> trail;
    private final Function<? super ColorSample, ColorSample> points;

    /**
     * @param models the scan sources (null ones are skipped)
     * @param trail  the entries that select the samples (see {@link Diagnostics#fill})
     * @param points makes the point drawn of each sample
     */
    SceneRenderer(List<Diagnostics> models, List<? extends ResultEntry> trail, Function<? super ColorSample, ColorSample> points) {
        this.models = models;
        this.trail = new ArrayList<>(trail);
        this.points = points;
    }

    /**
     * Draws the selected samples the filter accepts (all when null) that lie within depth of the
     * target's plane (at any distance when 0), after clearing the target when asked; with
     * occlusion, each pixel shows the sample nearest the viewer. Answers the number drawn.
     */
    int render(RenderTarget target, double depth, boolean clear, boolean occlusion, Predicate<ColorSample> filter) {
        if (clear) target.clear();
        List<ColorSample> samples = new ArrayList<>();
        for (Diagnostics model : models) {
            if (model != null) model.fill(trail, null, samples, true, 0, points, 0);
        }
        int drawn = 0;
        for (ColorSample s : samples) {
            if ((filter == null || filter.test(s)) && target.draw(s, depth, occlusion)) drawn++;
        }
        return drawn;
    }
}
