package unnamed;

import geometry.Point33;
import geometry.Vector3;

/**
 * What the caller of a pipe detection asks for (the model of its run): where to put the result
 * and how to show it, what to save and build on the way, and the known axis and end limits.
 */
public class PlacementRequest {

    public boolean saveIntermediates;
    public boolean buildSection;
    public boolean addToDirectory = true;
    public boolean displayed = true;
    public boolean locked;
    public boolean expanded;
    public boolean returnReport;
    public boolean trackResult;

    /** A known axis direction, in the coordinates of targetOneRange. */
    public Vector3 targetOne;
    public Options targetOneRange;
    /** The two end limits, in the coordinates of targetTwoRange and targetThreeRange. */
    public Point33 targetTwo;
    public Options targetTwoRange;
    public Point33 targetThree;
    public Options targetThreeRange;
}
