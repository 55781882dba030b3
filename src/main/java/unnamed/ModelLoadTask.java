package unnamed;

import geometry.Point33;

/**
 * Traces the ribbon curve of the cross-section tool ({@link CrossSectionBuilder#runOperation}) in the
 * background: from the seed, along the mesh of the point data, into the parent archive. Its
 * progress shows on the first panel; the second panel's cancel button stops it.
 */
class ModelLoadTask extends BackgroundTask {

    private final DataNode node;
    private final Point33 seed;
    private final Archive parent;

    ModelLoadTask(ProgressPanel progress, ProgressPanel canceller, DataNode node, Options options, Point33 seed, Archive parent) {
        super(progress);
        this.node = node;
        this.seed = new Point33(seed);
        this.parent = parent;
        if (node.getOptions() == null) node.setOptions(options);
        if (canceller != null) {
            canceller.setCancelAction(new javax.swing.AbstractAction() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    cancelTask();
                }
            });
        }
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        Entry curve = CrossSectionBuilder.buildCurve(node.getMesh(), seed, parent);
        setProgress(100);
        return curve != null ? 1 : 0;
    }
}
