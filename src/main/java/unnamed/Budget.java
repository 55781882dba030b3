package unnamed;

/** A 3D view's point budget: the most points it draws, the points drawn last, and whether it shows the nodes' boxes. */
public class Budget {

    private volatile long maxPoints = 10000000L;
    private volatile long usedPoints;
    private volatile boolean showBounds;

    public long getMaxPoints() {
        return maxPoints;
    }

    public void setMaxPoints(long maxPoints) {
        this.maxPoints = Math.max(1, maxPoints);
    }

    public long getUsedPoints() {
        return usedPoints;
    }

    public void setUsedPoints(long usedPoints) {
        this.usedPoints = usedPoints;
    }

    public boolean isShowBounds() {
        return showBounds;
    }

    public void setShowBounds(boolean showBounds) {
        this.showBounds = showBounds;
    }
}
