package unnamed;

import java.awt.geom.Path2D;

/**
 * The marker a milestone of the schedule chart (a bar of weight 0, {@link CurvePoint}) is drawn as: a
 * diamond filling the width x height box from the origin. ({@link MarkerShape} says how a vertex
 * marker is drawn.)
 */
@SuppressWarnings("serial")
public class MarkerShape2 extends Path2D.Double {

    public MarkerShape2(CurveSelection bar, double width, double height) {
        moveTo(width / 2, 0);
        lineTo(width, height / 2);
        lineTo(width / 2, height);
        lineTo(0, height / 2);
        closePath();
    }
}
