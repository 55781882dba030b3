package unnamed;

import spatial.Mode;
import spatial.RouteEntry;
import geometry.CameraState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

public class RouteTool extends BaseTool {

    static boolean altMode;
    List<ColorSample> collected;
    private ProgressHandle progress;
    private boolean bothSides;
    private static final String[] strings;

    public RouteTool() {
        progress = new ProgressHandle(this, strings[0]);
        bothSides = true;
        setMode(false);
    }

    public RouteTool(int kind, List<ButtonFactory> buttons) {
        super(kind, buttons);
        progress = new ProgressHandle(this, strings[0]);
        bothSides = true;
        setMode(false);
    }

    public RouteTool(List<ListItem> items, int kind) {
        this(items, kind, true);
    }

    public RouteTool(List<ListItem> items, int kind, boolean bothSides) {
        super(items, kind);
        progress = new ProgressHandle(this, strings[0]);
        this.bothSides = true;
        this.bothSides = bothSides;
        setMode(false);
    }

    public RouteTool(JToolBar placement, int kind) {
        super(placement, kind);
        progress = new ProgressHandle(this, strings[11]);
        bothSides = true;
        setMode(false);
    }

    @Override
    public List<ColumnSpec> getColumnSpecs() {
        return altMode ? CollectionUtil.listOf(
                new ColumnSpec(Group2.class, new Messages(strings[12]), null),
                new ColumnSpec(Group2.class, new Messages(strings[6]), null))
                : CollectionUtil.listOf(
                        new ColumnSpec(Group2.class, new Messages(strings[2]), null),
                        new ColumnSpec(Group2.class, new Messages(strings[5]), null),
                        new ColumnSpec(Group2.class, new Messages(strings[6]), null),
                        new ColumnSpec(Group2.class, new Messages(strings[4]), null));
    }

    @Override
    public Messages getTitle() {
        return new Messages(strings[14]);
    }

    @Override
    public String getLabel() {
        return strings[10];
    }

    @Override
    public boolean validate(Object node) {
        if (!super.validate(node)) {
            return false;
        }
        CameraState state = ((Group2) node).getState();

        for (int i = 0; i < count; i++) {
            if (itemAt(i).getState().equals(state)) {
                Log.logger.error(strings[3]);
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean validateNode(Node3 node) {
        return super.validateNode(node);
    }

    @Override
    protected boolean allowsEmpty() {
        return true;
    }

    @Override
    public void begin(Object node, Function<Object, NodeGroup> groupResolver) {
        super.begin(node, groupResolver);
        progress.reset();
        collected = new ArrayList<ColorSample>();
    }

    @Override
    protected void stop() {
        super.stop();
        progress.close();
        collected = null;
    }

    @Override
    protected boolean onItemAdded(Group2 node) {
        try {
            addNode(node);
            return true;
        } catch (Exception e) {
            Log.logger.error(Log.trace(e));
        }
        return true;
    }

    @Override
    protected boolean collect(Group2 node) {
        if (!altMode) return false;
        if (itemCount() > 0) {
            ColorSample collect = node.getSample();
            collected.add(collect);
            if (node.shape != null) node.shape.update();
            return true;
        } else
            return true;
    }

    @Override
    public Object buildResult() {
        List<ColorSample> samples = (altMode) ? this.collected : new ArrayList<ColorSample>();
        if (!altMode) {
            Log.logger.debug(strings[1]);
            for (int i = 0; i < itemCount(); i++) {
                CameraState cameraState = itemAt(i).getState();
                samples.add(new WaypointWrapper(cameraState));
            }
        }
        return computeRoute(samples);
    }

    private Sphere2 computeRoute(List<ColorSample> waypoints) {
        ProgressPanel progressPanel = (Workspace.current() != null) ? Workspace.current().getProgressPanel() : null;
        ProgressPanel.startTask(progressPanel, Messages.format(strings[7], new Object[0]), 0.0);
        if (progressPanel != null) progressPanel.setIndeterminate(true);

        RoutePlanner routePlanner = new RoutePlanner();
        if (!routePlanner.plan(waypoints)) {
            DetectTask.launchFailed(null);
            ProgressPanel.hideProgress(progressPanel);
            return null;
        }
        if (ProgressPanel.isPanelCancelled(progressPanel)) {
            DetectTask.launchFailed(null);
            ProgressPanel.hideProgress(progressPanel);
            return null;
        }

        double[] coords = routePlanner.getCoords();
        CameraState position = new CameraState(coords[0], coords[1], coords[2]);
        double radius = coords[3];

        if (radius > Settings2.maxRadius) {
            DetectTask.launchFailed(null);
            ProgressPanel.hideProgress(progressPanel);
            return null;
        }

        Archive archive = Session.getArchive();
        if (archive == null) {
            DetectTask.launchFailed(null);
            ProgressPanel.hideProgress(progressPanel);
            return null;
        }
        Options options = archive.getOwnerOptions();
        CameraState aligned = AppContext5.alignTo(position, options);

        List entries = AppContext4.getEntries();

        Sphere2 sphere = new Sphere2(null, options);
        sphere.setPlacement(aligned, options, false);
        sphere.setRadius(radius, false);

        sphere.setTag(strings[8], false);
        sphere.setFlag(true, false);
        sphere.refresh();

        AbstractModel abstractModel = sphere.fit(entries, null, false, 0);

        if (abstractModel != null) sphere.setProperty(strings[13], (Object) abstractModel.toString(), false);

        if (bothSides) {
            Sphere2 outer = new Sphere2(null, options);
            outer.setPlacement(aligned, options, false);
            outer.setRadius(radius * 1.1, false);
            outer.refresh();

            Sphere2 inner = new Sphere2(null, options);
            inner.setPlacement(aligned, options, false);
            inner.setRadius(radius * .9, false);
            inner.refresh();

            List<RouteEntry> includes = new ArrayList<RouteEntry>();
            includes.add(new RouteEntry(outer));
            List<RouteEntry> excludes = new ArrayList<RouteEntry>();
            excludes.add(new RouteEntry(inner, Mode.EXCLUDE));

            List<ColorSample> routes = Router.route(includes, entries, excludes, options, 2, false, 0, null, 0, Builder::new, null);

            List<ColorSample> routeInnerOuter = new ArrayList<ColorSample>();
            Iterator iterator = routes.iterator();
            while (iterator.hasNext()) {
                ColorSample colorsample = (ColorSample) iterator.next();
                if (!inner.contains(colorsample.getPoint())) {
                    routeInnerOuter.add(colorsample);
                }
            }
            if (ProgressPanel.isPanelCancelled(progressPanel)) {
                DetectTask.launchFailed(null);
                ProgressPanel.hideProgress(progressPanel);
                return null;
            }

            PlaneFit planeFit = RoutePlanner.planFrom(position, radius, routeInnerOuter, null);
            if (planeFit != null) {
                double[] coords1 = planeFit.getCoords();
                CameraState position1 = new CameraState(coords1[0], coords1[1], coords1[2]);
                double radius1 = coords1[3];
                Sphere2 sphere2 = new Sphere2(null, options);
                sphere2.setPlacement(position1, options, false);
                sphere2.setRadius(radius1, false);

                sphere2.setTag(sphere.getTag(), false);
                sphere2.setFlag(true, false);
                sphere2.refresh();

                AbstractModel sphere2Model = sphere2.fit(entries, null, false, 0);

                if (abstractModel != null) sphere2.setProperty(strings[9], (Object) abstractModel.toString(), false);

                // keep the refitted sphere only when its model is cheaper
                if ((abstractModel == null) || ((sphere2Model != null) && (sphere2Model.getResidual() < abstractModel.getResidual()))) sphere = sphere2;
            }
        }

        sphere.setCatalog(Catalog.getDefault(), (String) null);

        DetectTask.launchSucceeded(null, sphere.getExtent(false) * 2.0F);
        ProgressPanel.hideProgress(progressPanel);

        return sphere;
    }

    public Group2 itemAt(int index) {
        Node3 node = nodes.get(index);
        return node instanceof Group2 ? (Group2) node : null;
    }

    public int itemCount() {
        int count = nodes.size();
        return count;
    }

    // decodes the string table
    static {
        String[] decoded = new String[15];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 26;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, index, decoded.length, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // the second block is read with another key
            data = "";
            dataLength = data.length();
            chunkLength = '\u0017';
            pos = -1;
            key = 104;
            secondBlock = true;
        }
        strings = decoded;
        altMode = false;
    }
}
