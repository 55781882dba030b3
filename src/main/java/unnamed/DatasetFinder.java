package unnamed;

import annotations.Nullable;

import geometry.Point33;

/** Finds the project's data set a point belongs to. */
public final class DatasetFinder {
    private DatasetFinder() {
    }

    /** The project's data set holding the picture taken nearest to the point; null when none holds a picture. */
    @Nullable
    public static Dataset findNearest(Point33 point) {
        Dataset nearest = null;
        double best = Double.MAX_VALUE;
        for (Dataset dataset : Session.getOptions().getFormatTable().getDatasets()) {
            for (CacheDirectory picture : dataset.getItems()) {
                double d = picture.distanceFrom(point);
                if (d < best) {
                    best = d;
                    nearest = dataset;
                }
            }
        }
        return nearest;
    }
}
