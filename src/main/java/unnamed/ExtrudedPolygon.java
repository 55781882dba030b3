/*
 * Models a closed, solid prism whose bottom cap is a planar polygon with optional holes, held in
 * the inherited vertex table, and whose top cap is a copy of that ring offset along the plane
 * normal by height. updateGeometry rebuilds the cached rings, their screen projections, the side
 * quads and the side frames, and picking, drawing, meshing and binary output read those caches, so
 * it has to run again after the outline or the height changes. Vertex indices 0..n-1 name bottom
 * vertices and n..2n-1 the matching top ones. Face 0 is the bottom cap, faces 1..n are the sides
 * and face n+1 is the top.
 */
package unnamed;

import annotations.Exposed;
import annotations.NonNull;
import annotations.Nullable;

import geometry.Direction;
import geometry.Locatable;
import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point3;
import geometry.Point33;
import geometry.Point34;
import geometry.Transform;
import geometry.Vector2;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ExtrudedPolygon
    extends Segment
{

    /**
     * Same value that getTypeId returns; getStorageName derives its key from that id.
     */
    public static final int TYPE_ID = 3419;
    public static final int STATE_NONE = 1;
    public static final int STATE_EDITING = 2;
    /**
     * Stored without the shape scale, so callers multiply by getScale for scene units. A value of
     * 0 makes distanceToPoint, containsPoint, containsNode, intersects and getArea fall back to
     * the flat superclass behaviour, and updateGeometry replaces any value of 0 or less with a
     * positive one.
     */
    private float height = 0.0F;
    /**
     * Bottom ring in local space, rebuilt from the vertex table by updateGeometry; null until that
     * first succeeds.
     */
    private List<Point34> bottomVertices;
    /**
     * Parallel to bottomVertices, index for index: each entry is the bottom vertex at the same
     * index moved along the plane normal by height.
     */
    private List<Point34> topVertices;
    /**
     * Bottom and top rings projected through the view matrix; intersects and paintOverlay work in
     * this projected space.
     */
    private List<Point33> bottomPoints;
    private List<Point33> topPoints;
    /**
     * One local-space quad per side, in the order getSideQuad produces: top, bottom, next bottom,
     * next top.
     */
    private List<List<Point34>> sideEdgeVertices;
    /**
     * The same quads as sideEdgeVertices, passed through the view matrix.
     */
    private List<List<Point33>> sideEdgePoints;
    /**
     * One frame per side, holding the side's centre and in-plane axes, used for ray picking. A
     * side whose bottom corners give no direction keeps a null entry so that the indices stay
     * aligned.
     */
    private List<Bounds2> sideFaces;

    /**
     * These capability flags all report false, although getArea, getBaseArea and getVolume below
     * still compute values.
     */
    @Override
    public boolean hasArea()
    {
        return false;
    }

    @Override
    public boolean hasPerimeter()
    {
        return false;
    }

    @Override
    public boolean hasLength()
    {
        return false;
    }

    @Override
    public boolean hasComponents()
    {
        return false;
    }

    @Override
    public boolean isClosedShape()
    {
        return true;
    }

    /**
     * Converts the stored unscaled height: with scale 2 and a stored height of 1.25, passing false
     * returns 2.5.
     */
    public float getHeight(boolean unscaled)
    {
        return height * (unscaled ? 1.0F : getScale());
    }

    /**
     * Caches are dropped before the rebuild so updateGeometry cannot reuse stale derived data; the
     * dirty flag is set only after the new geometry exists.
     */
    @Override
    public void refresh()
    {
        invalidateCaches();
        updateGeometry();
        setDirty(true);
    }

    public ExtrudedPolygon()
    {
        initDefaults();
    }

    /**
     * The Segment constructor runs first with the workspace and options, then the same defaults as
     * the no-argument constructor are applied.
     */
    public ExtrudedPolygon(Workspace workspace, Options options)
    {
        super(workspace, options);
        initDefaults();
    }

    /**
     * solid must stay true for picking, getOutline, face dragging, getDrawMode, getEditTransform
     * and getInfoLines; each of these returns null, false or -1 when it is false.
     */
    private void initDefaults()
    {
        closed = true;
        solid = true;
        snappable = true;
        showArea = true;
        flat = false;
    }

    /**
     * Sets a new bottom outline and a new height in one step. The outline is reordered through
     * GeoShape's indices, and the outline and holes are reversed when the extrusion direction
     * opposes the bounds normal, so the stored winding agrees with the direction of extrusion. For
     * extrusion -3 with no direction, extrusionDir becomes minus the normal, the dot product is
     * negative, both loops are reversed and height becomes 3 divided by the scale.
     */
    public void resizeOutline(List<Point34> outline, List<Contour> holes, Vector2 direction, double extrusion, boolean detectRectangle)
    {
        // An empty outline, or one for which GeoShape yields no indices or no bounds, leaves the
        // shape unchanged.
        if(CollectionUtil.isEmpty((Collection)outline))
            return;
        GeoShape shape = new GeoShape(outline, false);
        List indices = shape.getIndices();
        Bounds2 bounds = shape.getBounds();
        if(CollectionUtil.isEmpty((Collection)indices) || bounds == null)
            return;
        // Builds the outline in the vertex order reported by GeoShape, which can differ from the
        // caller's order.
        List ordered = new ArrayList<>();
        for(Iterator iterator = indices.iterator(); iterator.hasNext(); )
            ordered.add(outline.get(((Integer)iterator.next()).intValue()));

        Vector2 normal = bounds.getNormal();
        // An explicit direction overrides the bounds normal. A negative extrusion flips whichever
        // direction was chosen, so the sign of extrusion and the direction together decide the
        // winding.
        Vector2 extrusionDir = direction != null ? new Vector2(direction) : new Vector2(normal);
        if(extrusion < 0.0D)
            extrusionDir.negate();
        // holes may be null; it is passed to setOutline as it is when no reversal happens.
        List holeList = holes;
        if(VectorMath.dot((Direction)normal, (Direction)extrusionDir) < 0.0D)
        {
            // Each hole is reversed along with the outer ring so that the holes keep the opposite
            // winding to the outline after the flip.
            ordered = ResourceLoader.reverse(ordered, 0);
            if(!CollectionUtil.isEmpty((Collection)holeList))
            {
                List reversedHoles = new ArrayList<>();
                for(Iterator holeIterator = holeList.iterator(); holeIterator.hasNext(); )
                    reversedHoles.add(new Contour(ResourceLoader.reverse(((Contour)holeIterator.next()).getPoints(), 0)));
                holeList = reversedHoles;
            }
        }
        super.setOutline(ordered, holeList, false);
        // This only ever sets rectangular to true and never clears it; detectRectangle must also
        // be true.
        if(ShapeTests.isRectangle(ordered, Settings2.minLength) && detectRectangle)
            rectangular = true;
        // The magnitude is clamped to at least Settings2.minLength before the scale is divided
        // out, so the stored height is never zero or negative here.
        height = (float)Math.max(Math.abs(extrusion), Settings2.minLength) / getScale();
    }

    /**
     * Parses a key/value string holding width, length and extrusion. Null or empty input counts as
     * success, and any unknown key makes the result false while the remaining keys are still read.
     */
    @Override
    @Deprecated
    public boolean applyStringProperties(String s)
    {
        if(s == null || "".equals(s))
            return true;
        Config config = ConfigParser.parse(s);
        boolean flag = true;
        if(config != null)
        {
            Set set = config.entries();
            // NEGATIVE_INFINITY marks a value as not yet seen; sizes are applied only when all
            // three keys were present.
            float width = Float.NEGATIVE_INFINITY;
            float length = Float.NEGATIVE_INFINITY;
            float extrusion = Float.NEGATIVE_INFINITY;
            for(Iterator iterator = set.iterator(); iterator.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                String key = (String)entry.getKey();
                String value = (String)entry.getValue();
                String lowerKey = key.toLowerCase();
                byte byte0 = -1;
                // The lower-cased key is first narrowed by its hash and then confirmed with equals
                // against a string-table entry. byte0 stays -1 when nothing matches, which selects
                // the default branch.
                switch(lowerKey.hashCode())
                {
                case 3465:
                    if(lowerKey.equals(strings[73]))
                        byte0 = 0;
                    break;

                case 3466:
                    if(lowerKey.equals(strings[26]))
                        byte0 = 1;
                    break;

                case -1221029593:
                    if(lowerKey.equals(strings[88]))
                        byte0 = 2;
                    break;
                }
                switch(byte0)
                {
                case 0:
                    // Float.parseFloat throws NumberFormatException on a malformed value, and
                    // nothing in this method catches it.
                    width = Float.parseFloat(value);
                    break;

                case 1:
                    length = Float.parseFloat(value);
                    break;

                case 2:
                    extrusion = Float.parseFloat(value);
                    break;

                default:
                    flag = false;
                    break;
                }
            }

            if(width != Float.NEGATIVE_INFINITY && length != Float.NEGATIVE_INFINITY && extrusion != Float.NEGATIVE_INFINITY)
            {
                // Width and length are made non-negative, raised to at least minLength and divided
                // by the scale, the same treatment the height gets on the next line.
                super.setSize(Math.max(Math.abs(width), Settings2.minLength) / getScale(), Math.max(Math.abs(length), Settings2.minLength) / getScale());
                height = (float)Math.max(Math.abs(extrusion), Settings2.minLength) / getScale();
            }
        }
        return flag;
    }

    /**
     * Returns the four corners of side i, taken through reverseIndices so that sides run opposite
     * to the vertex order. With 4 vertices, i = 0 gives top[3], bottom[3], bottom[2], top[2], and
     * i = 3 wraps around to top[0], bottom[0], bottom[3], top[3]. The result is null if i is past
     * either ring. local = false transforms the freshly built list in place, so the cached
     * vertices are not touched.
     */
    private List<Point34> getSideQuad(int i, boolean local)
    {
        List<Point34> b3 = bottomVertices;
        List<Point34> b4 = topVertices;
        if(b3 == null || i >= b3.size())
            return null;
        if(b4 == null || i >= b4.size())
            return null;
        int size = b3.size();
        List<Integer> list = reverseIndices(size);
        int k = i;
        List<Point34> quad = new ArrayList<>();
        quad.add(b4.get(list.get(k).intValue()));
        quad.add(b3.get(list.get(k).intValue()));
        quad.add(b3.get(list.get((k + 1) % size).intValue()));
        quad.add(b4.get(list.get((k + 1) % size).intValue()));
        if(!local)
        {
            Transform world = getWorldTransform();
            for(Iterator<Point34> iterator = quad.iterator(); iterator.hasNext(); )
                world.transform(iterator.next());

        }
        return quad;
    }

    /**
     * Despite the name, this returns the length of the outline edge at reversed index i, scaled
     * unless unscaled is true. With 4 vertices, i = 1 reads edge 2. collectPicks passes this value
     * to the side frame as the face width.
     */
    private double getSideArea(int i, boolean unscaled)
    {
        if(outline == null)
            return 0.0D;
        List<Integer> list = reverseIndices(bottomVertices.size());
        return outline.getEdgeLength(list.get(i).intValue()) * (unscaled ? 1.0F : getScale());
    }

    /**
     * The stored frame is looked up through the reversed order again. With 4 vertices, side i = 0
     * reads sideFaces[3].
     */
    private Bounds2 getSideFace(int i)
    {
        if(sideFaces == null)
        {
            return null;
        } else
        {
            List<Integer> list = reverseIndices(bottomVertices.size());
            return sideFaces.get(list.get(i));
        }
    }

    /**
     * Builds the list i-1, i-2, ..., 0; for example, 4 gives [3, 2, 1, 0] and 0 gives an empty
     * list.
     */
    private static List<Integer> reverseIndices(int i)
    {
        List<Integer> list = new ArrayList<>();
        for(int j = 0; j < i; j++)
            list.add(Integer.valueOf(i - 1 - j));

        return list;
    }

    @Override
    public AccessMode getPropertyEditState(Column column, Object obj)
    {
        // AREA, AREAUV and VOLUME are derived from the geometry and can never be edited. The other
        // extrusion properties follow the shape's read-only state, and columns of other types go
        // to the superclass.
        ExtrusionProperty property = column.asType(ExtrusionProperty.class);
        if(property != null)
        {
            switch(property)
            {
            case AREA:
            case AREAUV:
            case VOLUME:
                return AccessMode.READ_ONLY;

            default:
                if(isReadOnly())
                    return AccessMode.READ_ONLY;
                else
                    return AccessMode.ENABLED;
            }
        } else
        {
            return super.getPropertyEditState(column, obj);
        }
    }

    @Override
    public Stream<Column> streamProperties()
    {
        // Extrusion properties come after all the inherited ones, in enum declaration order.
        return Stream.concat(super.streamProperties(), Stream.of(ExtrusionProperty.values()));
    }

    @Override
    public Object getPropertyValue(Column column)
    {
        ExtrusionProperty property = column.asType(ExtrusionProperty.class);
        if(property == null)
            return super.getPropertyValue(column);
        switch(property)
        {
        case HEIGHT:
            // The height is reported as the stored unscaled value, tagged as metres.
            return new Conversion<>(LengthUnit.METRE, height);

        case AREA:
            // AREA reports getBottomArea, which returns the full surface area from getArea, while
            // AREAUV reports the single base area.
            return new Conversion<>(SurfaceUnit.METRE2, getBottomArea());

        case AREAUV:
            return new Conversion<>(SurfaceUnit.METRE2, getBaseArea());

        case VOLUME:
            return new Conversion<>(VolumeUnit.METRE3, getVolume());

        case TOP_VERTEX_TABLE:
        {
            // Each top vertex is copied before the world transform is applied, so the cached ring
            // stays in local space. A null vertex stays null in the list.
            Transform world = getWorldTransform();
            List list = new ArrayList<>();
            Iterator<Point34> iterator = topVertices.iterator();
            while(iterator.hasNext())
            {
                Point34 point = iterator.next();
                Point34 copy = point != null ? new Point34(point) : null;
                if(copy != null && world != null)
                    world.transform(copy);
                list.add(copy);
            }
            // The current selection is passed as a top-ring index, or -1 when no top vertex is
            // active.
            VertexList vertexList = new VertexList<>(list, getSideIndexValue());
            return new TableEdit(TableAction.FULL_LIST, vertexList);
        }

        default:
        {
            Logger logger = Log.logger;
            String simpleName = getClass().getSimpleName();
            String columnName = String.valueOf(column);
            logger.error(strings[140] + simpleName + strings[141] + columnName + "");
            return null;
        }
        }
    }

    @Override
    public boolean setPropertyValue(Column column, Object obj, boolean flag)
    {
        ExtrusionProperty property = column.asType(ExtrusionProperty.class);
        if(property == null)
            return super.setPropertyValue(column, obj, flag);
        // The old value is read before any change so the change event can carry it.
        Object oldValue = getPropertyValue(column);
        switch(property)
        {
        case HEIGHT:
            // Only a Conversion with a length dimension is accepted; it is converted to metres
            // before it reaches setHeight.
            if(obj instanceof Conversion)
            {
                Conversion conversion = (Conversion)obj;
                if(conversion.hasDimension(Conversion.Kind.LENGTH))
                {
                    setHeight(conversion.valueIn(LengthUnit.METRE).doubleValue(), flag);
                    break;
                }
                return false;
            }
            return false;

        case AREA:
        case AREAUV:
        case VOLUME:
            return false;

        case TOP_VERTEX_TABLE:
            // On success this falls through to the shared change event below, using the old table
            // captured above.
            if(!applyTopVertexTable(obj))
                return false;
            break;

        default:
        {
            Logger logger = Log.logger;
            String simpleName = getClass().getSimpleName();
            String columnName = String.valueOf(column);
            logger.error(strings[92] + simpleName + strings[138] + columnName + "");
            return false;
        }
        }
        // The caller's flag is passed for both trailing arguments of the change event.
        firePropertyChange(column, oldValue, true, flag, flag);
        return true;
    }

    /**
     * A full VertexList is read as new top vertices. Each point is moved back down by height along
     * the plane normal to rebuild the bottom ring, and then resizeOutline is called with the
     * current height. A TableEdit can only select a vertex; any other object type is rejected.
     */
    private boolean applyTopVertexTable(Object obj)
    {
        if(obj instanceof VertexList)
        {
            VertexList vertexList = (VertexList)obj;
            List bottom = new ArrayList<>();
            for(Iterator iterator = vertexList.iterator(); iterator.hasNext(); )
            {
                Point34 point = (Point34)iterator.next();
                // Without a plane the points are copied unchanged, so the top and bottom rings
                // coincide.
                bottom.add(plane != null ? VectorMath.offset(point, plane.getNormal(), -height) : new Point34(point));
            }
            resizeOutline(bottom, null, null, height, true);
        } else
        if(obj instanceof TableEdit)
        {
            TableEdit edit = (TableEdit)obj;
            switch(edit.getAction())
            {
            case SELECT_INDEX:
                // A table row indexes the top ring, so the number of bottom vertices is added to
                // reach the matching top vertex index.
                selectVertex(toLocalIndex(edit.getIndex()) + bottomVertices.size(), true);
                break;

            default:
                Logger logger = Log.logger;
                String action = String.valueOf(edit.getAction());
                logger.error(strings[67] + action);
                return false;
            }
        } else
        {
            return false;
        }
        if(hasComponents())
            notifyPropertyChanged((Column)ShapeProperty.COMPONENTS, (Object)null);
        if(hasArea())
            notifyPropertyChanged((Column)ShapeProperty.AREA, (Object)null);
        return true;
    }

    /**
     * Inserts one bottom vertex on the edge nearest the pointer. If the pick ray hits both caps,
     * the cap hit closer to the ray origin chooses the edge. Otherwise the edge point nearest the
     * mouse on screen wins, and ties go to the bottom ring. A point taken from the top cap is
     * moved down by height, because only the bottom ring is stored.
     */
    @Override
    public boolean insertVertex(@NonNull DragHandle handle, @Nullable Point33 point3d)
    {
        if(bottomVertices == null || bottomVertices.size() < 2)
            return false;
        if(topVertices == null || topVertices.size() < 2)
            return false;
        if(plane == null)
            return false;
        // Without a view that can capture the screen, the pick ray cannot be built, so nothing is
        // inserted.
        Capturable capturable = handle.view != null ? handle.view.getCapturable() : null;
        if(capturable == null)
            return false;
        Options options = getOptions();
        Transform world = getWorldTransform();
        Transform inverseWorld = getInverseWorldTransform();
        Matrix2 projection = options.getProjection(false);
        Point2d mouse = new Point2d(handle.x, handle.y);
        PickGeometry pick = new PickGeometry(capturable, null, mouse, options);
        // Both rings are copied into world space because the pick ray and the screen projection
        // work in world coordinates.
        List bottomWorld = new ArrayList<>();
        for(Iterator<Point34> iterator = bottomVertices.iterator(); iterator.hasNext();)
        {
            Point34 point = new Point34(iterator.next());
            if(world != null)
                world.transform(point);
            bottomWorld.add(point);
        }

        List topWorld = new ArrayList<>();
        for(Iterator<Point34> iterator = topVertices.iterator(); iterator.hasNext();)
        {
            Point34 point = new Point34(iterator.next());
            if(world != null)
                world.transform(point);
            topWorld.add(point);
        }

        Point34 firstBottom = (Point34)bottomWorld.get(0);
        // The ray is intersected with the planes through the first top and first bottom vertex,
        // giving the candidate insertion points on each cap.
        Point33 onTop = VectorMath.intersectRay((Point34)topWorld.get(0), plane.getNormal(), pick.rayOrigin, pick.rayDirection);
        Point33 onBottom = VectorMath.intersectRay(firstBottom, plane.getNormal(), pick.rayOrigin, pick.rayDirection);
        Point33 inserted = null;
        DirectedSegment bottomHit = new GeoShape(bottomWorld, false).pick(pick.rayOrigin, pick.rayDirection, false, Double.POSITIVE_INFINITY);
        DirectedSegment topHit = new GeoShape(topWorld, false).pick(pick.rayOrigin, pick.rayDirection, false, Double.POSITIVE_INFINITY);
        EdgeHit topEdge = EdgeFinder.findNearest(onTop, topWorld, true);
        EdgeHit bottomEdge = EdgeFinder.findNearest(onBottom, bottomWorld, true);
        if(topEdge == null || bottomEdge == null)
            return false;
        int edgeIndex = -1;
        if(topHit != null && bottomHit != null)
        {
            double bottomDistance = VectorMath.distance((Locatable)pick.rayOrigin, (Locatable)bottomHit.getWorldPoint());
            double topDistance = VectorMath.distance((Locatable)pick.rayOrigin, (Locatable)topHit.getWorldPoint());
            // Comparing distances along the ray picks the cap the user sees in front.
            inserted = bottomDistance < topDistance ? onBottom : VectorMath.translate(new Point33(onTop), plane.getNormal(), -height);
            edgeIndex = bottomDistance < topDistance ? bottomEdge.getIndex() : topEdge.getIndex();
        } else
        {
            // no cap was hit: take the edge closest on screen
            double nearest = Double.POSITIVE_INFINITY;
            double bottomScreenDistance = ScreenMath.screenDistance(mouse, bottomEdge.getPoint(), projection, capturable);
            if(bottomScreenDistance < nearest)
            {
                nearest = bottomScreenDistance;
                edgeIndex = bottomEdge.getIndex();
                inserted = new Point33(onBottom);
            }
            double topScreenDistance = ScreenMath.screenDistance(mouse, topEdge.getPoint(), projection, capturable);
            if(topScreenDistance < nearest)
            {
                nearest = topScreenDistance;
                edgeIndex = topEdge.getIndex();
                inserted = VectorMath.translate(new Point33(onTop), plane.getNormal(), -height);
            }
        }
        if(inserted == null || edgeIndex == -1)
            return false;
        // The new vertex goes after the chosen edge's start vertex. With 4 vertices, edge 3 gives
        // insertAt 0, so the vertex lands between the last vertex and the first.
        int insertAt = (edgeIndex + 1) % bottomWorld.size();
        CacheDirectory cache = capturable.getDocument() != null ? capturable.getDocument().getCache() : null;
        // The cache directory path, when the document has one, is handed on to setVertex;
        // otherwise null is passed.
        String path = cache != null && cache.getPath() != null ? cache.getPath().toString() : null;
        vertexTable.insertVertex(insertAt);
        // The world-space point is brought back to local space with the inverse world transform
        // before it is stored.
        vertexTable.setVertex(insertAt, inverseWorld, inserted, false, path);
        // Geometry is rebuilt before the caches are invalidated and the insertion event is fired,
        // so listeners already see the new rings.
        updateGeometry();
        invalidateCaches();
        fireEvent(EventType.VERTEX_INSERTED, false);
        return true;
    }

    /**
     * Rebuilds every derived cache from the vertex table: the top ring, the local and world
     * bounds, the base frame, the projected rings, and the side quads and frames. It returns
     * early, leaving the earlier caches in place, when the table holds fewer than 3 points.
     */
    @Override
    public void updateGeometry()
    {
        super.updateBaseGeometry(false);
        // A non-positive height becomes its magnitude, raised to at least minLength divided by the
        // scale. For example, -0.5 at scale 1 becomes 0.5 when that is above minLength.
        if(height <= 0.0F)
            height = (float)Math.max(Math.abs(height), Settings2.minLength / getScale());
        bottomVertices = vertexTable.getPoints(strings[42], (Transform)null);
        if(bottomVertices == null || bottomVertices.size() < 3)
            return;
        Transform world = getWorldTransform();
        topVertices = new ArrayList<>();
        // One scratch point is reused for the world-bounds checks, so the cached local vertices
        // are never transformed in place.
        Point34 scratch = new Point34();
        for(Iterator<Point34> iterator = bottomVertices.iterator(); iterator.hasNext();)
        {
            Point34 bottom = iterator.next();
            localBounds.include(bottom);
            scratch.set(bottom);
            if(world != null)
                world.transform(scratch);
            worldBounds.include(scratch);
            // Without a plane the top vertex is a plain copy of the bottom one, which gives a
            // prism of zero height.
            Point34 top = plane != null ? VectorMath.offset(bottom, plane.getNormal(), height) : new Point34(bottom);
            topVertices.add(top);
            localBounds.include(top);
            scratch.set(top);
            if(world != null)
                world.transform(scratch);
            worldBounds.include(scratch);
        }

        // The frame is derived from the world transform and the local bounds. baseTransform,
        // rotation and inverseRotation are replaced only when a frame is returned, and
        // setTransform relies on them.
        Transform[] frame = computeFrame(world, localBounds);
        if(frame != null)
        {
            baseTransform = frame[0];
            rotation = frame[1];
            inverseRotation = frame[2];
        }
        Matrix2 view = getViewMatrix();
        bottomPoints = project(bottomVertices, view);
        topPoints = project(topVertices, view);
        int size = bottomVertices.size();
        sideEdgeVertices = new ArrayList<>(size);
        sideEdgePoints = new ArrayList<>(size);
        sideFaces = new ArrayList<>(size);
        for(int side = 0; side < size; side++)
        {
            // Both rings now have the same size, so getSideQuad returns a quad for every side in
            // this loop.
            List<Point34> quad = getSideQuad(side, true);
            sideEdgeVertices.add(quad);
            List<Point33> projected = new ArrayList<>();
            for(Iterator<Point34> quadIterator = quad.iterator(); quadIterator.hasNext();)
            {
                Point33 point = new Point33(quadIterator.next());
                if(view != null)
                    view.transform(point);
                projected.add(point);
            }

            sideEdgePoints.add(projected);

            // The direction between the quad's two bottom corners is the side's horizontal axis. A
            // null direction, from coincident corners, leaves a null slot.
            Vector2 edgeDir = VectorMath.direction(quad.get(2), quad.get(1));
            if(edgeDir == null)
            {
                sideFaces.add(null);
                continue;
            }
            Vector2 normal = plane.getNormal();
            Bounds2 face = new Bounds2();
            // The midpoint of corners 0 and 2, a top corner and the opposite bottom corner, is the
            // centre of the side rectangle.
            face.setOrigin((Tuple3f)VectorMath.midpoint(quad.get(0), quad.get(2)));
            face.setAxes(edgeDir, normal, false, false);
            sideFaces.add(face);
        }
        geometryUpdated();
    }

    /**
     * Builds the scene subtree: three line shapes per vertex (vertical, bottom and top edge), one
     * shape for the faces, an optional second shape for a highlighted cap, and the axis constraint
     * decorations. It returns null when no capturable view is given.
     */
    @Override
    public BranchGroup createBranchGroup(Capturable si)
    {
        int[] flags = FeatureFlags2.getFlags();
        if(si == null)
            return null;
        setRendering(false);
        AxisConstraint constraint = AxisConstraint.getInstance();
        ManipulationType mode = constraint.mode;
        boolean selected = isSelected();
        boolean locked = isLocked();
        boolean primary = !selected ? false : isPrimarySelection();
        Highlight highlight = null;
        // Highlights are drawn only for a selected shape, and only while picking or in the default
        // manipulation mode.
        if(selected && (constraint == null || constraint.isPicking() || mode == ManipulationType.DEFAULT))
            highlight = getHighlight();
        BranchGroup group = new BranchGroup();
        ExtrudedPolygon owner = this;
        List<Point34> bottomVertices = this.bottomVertices;
        List<Point34> topVertices = this.topVertices;
        int size = bottomVertices.size();
        String styleKey = getStyleKey(si.getViewId());
        for(int j = 0; j < size; j++)
        {
            Point34 bottom = bottomVertices.get(j);
            Point34 top = topVertices.get(j);
            // Edge highlight indices follow getEdgeEndpoints: j for vertical edges, j + n for
            // bottom edges and j + 2n for top edges.
            String edgeHighlightMode = highlight != null && highlight.type == ElementType.EDGE && highlight.index != -1 && j == highlight.index ? strings[90] : "";
            Shape3D verticalEdge = ConfigParser.createEdge(bottom, top, getColor(), edgeHighlightMode, isPickable(), 0.0F, true, si, selected, locked, primary, styleKey);
            if(verticalEdge != null)
                group.addChild(verticalEdge);
            Point34 bottomStart = bottomVertices.get(j);
            Point34 bottomEnd = bottomVertices.get((j + 1) % size);
            edgeHighlightMode = highlight != null && highlight.type == ElementType.EDGE && highlight.index != -1 && j + size == highlight.index ? strings[77] : "";
            Shape3D bottomEdge = ConfigParser.createEdge(bottomStart, bottomEnd, getColor(), edgeHighlightMode, isPickable(), 0.0F, true, si, selected, locked, primary, styleKey);
            if(bottomEdge != null)
                group.addChild(bottomEdge);
            Point34 topStart = topVertices.get(j);
            Point34 topEnd = topVertices.get((j + 1) % size);
            edgeHighlightMode = highlight != null && highlight.type == ElementType.EDGE && highlight.index != -1 && j + 2 * size == highlight.index ? strings[77] : "";
            Shape3D topEdge = ConfigParser.createEdge(topStart, topEnd, getColor(), edgeHighlightMode, isPickable(), 0.0F, true, si, selected, locked, primary, styleKey);
            if(topEdge != null)
                group.addChild(topEdge);
        }
        String faceStyle = strings[12];
        List plainFaces = new ArrayList<>();
        List highlightedFaces = new ArrayList<>();
        int vertexCount = bottomVertices.size();
        // Face indices run from 0 to n + 1, so with 4 vertices a highlight on face 5, the top cap,
        // puts faces 0..4 in plainFaces and face 5 in highlightedFaces.
        int highlightedFace = highlight != null && highlight.type == ElementType.FACE ? highlight.index : -1;
        // faces are split only when a cap is highlighted
        if(highlightedFace != -1 && (highlightedFace == 0 || highlightedFace == vertexCount + 1))
        {
            for(int face = 0; face < 2 + vertexCount; face++)
            {
                if(face != highlightedFace)
                {
                    plainFaces.add(Integer.valueOf(face));
                    if(flags != null)
                        highlightedFaces.add(Integer.valueOf(face));
                } else
                {
                    highlightedFaces.add(Integer.valueOf(face));
                }
            }

        } else
        {
            // Null lists are passed on to ShapeFactory.createGeometries in place of explicit face
            // sets.
            plainFaces = null;
            highlightedFaces = null;
        }
        Appearance appearance = new AppearanceRequest(faceStyle, true, si).selected(selected).locked(locked).primary(primary).styleKey(styleKey).texture(getTexture()).color(getColor()).build();
        Shape3D faceShape = new Shape3D();
        ShapeFactory.setGeometries(faceShape, buildGeometries(plainFaces));
        faceShape.setCapability(12);
        faceShape.setCapability(15);
        // The shape carries this object as user data, so code that receives the Shape3D can reach
        // the owner.
        faceShape.setUserData(owner);
        faceShape.setPickable(isPickable());
        faceShape.setAppearance(appearance);
        group.addChild(faceShape);
        // The second shape exists only when a cap was split out above.
        if(!CollectionUtil.isEmpty((Collection)highlightedFaces))
        {
            Appearance highlightAppearance = new AppearanceRequest(strings[25], true, si).selected(selected).locked(locked).primary(primary).styleKey(getStyleKey(si != null ? si.getViewId() : null)).texture(getTexture())
                    .color(getColor()).build();
            Shape3D highlightShape = new Shape3D();
            ShapeFactory.setGeometries(highlightShape, buildGeometries(highlightedFaces));
            highlightShape.setCapability(12);
            highlightShape.setCapability(15);
            highlightShape.setUserData(owner);
            highlightShape.setPickable(isPickable());
            highlightShape.setAppearance(highlightAppearance);
            group.addChild(highlightShape);
        }
        Transform scene = getSceneTransform();
        // The constraint decorations get the inverse of the scene transform, computed here on a
        // copy so the scene transform stays unchanged.
        Transform inverseScene = new Transform(scene);
        inverseScene.invert();
        AxisConstraint.drawAllConstraints(group, si, selected, locked, styleKey, getColor(), inverseScene, Session.getContext());
        return group;
    }

    @Override
    public Object getDefaultValue()
    {
        return buildGeometries((List)null);
    }

    /**
     * Geometry is built from the unscaled local outline, holes and height; faces selects which
     * faces to build.
     */
    private List<Geometry> buildGeometries(List<Integer> faces)
    {
        return ShapeFactory.createGeometries(getOutline(0, true), getHoles(true), getHeight(true), faces);
    }

    @Override
    public List<String> getDescriptionLines()
    {
        List lines = super.getDescriptionLines();
        float f = height;
        // The unscaled height is written in the same KEY=value form that loadFromLines reads back.
        lines.add("HEIGHT=" + f);
        return lines;
    }

    /**
     * The superclass reads the inherited lines first. Only a HEIGHT key is handled here, and only
     * a line that splits into exactly two parts on '=' keeps its value. Afterwards finishLoading
     * and updateGeometry rebuild every cache from the loaded data.
     */
    @Override
    public void loadFromLines(List<String> lines, Formats formats)
    {
        int[] flags = FeatureFlags2.getFlags();
        super.loadFromLines(lines, formats);
        for(Iterator<String> iterator = lines.iterator(); iterator.hasNext();)
        {
            String[] parts = iterator.next().split("=");
            String key = parts[0];
            String value;
            if(parts.length == 2)
            {
                value = parts[1];
                if(flags != null)
                    value = "";
            } else
            {
                value = "";
            }
            switch(key.hashCode())
            {
            case 2127267111:
                if(key.equals("HEIGHT"))
                    height = Float.parseFloat(value.trim());
                break;
            }
        }

        finishLoading();
        updateGeometry();
    }

    @Override
    public String getTypeName()
    {
        // The type name comes from the string table; getDisplayName reuses it.
        return strings[142];
    }

    @Override
    public String getDisplayName()
    {
        return getTypeName();
    }

    @Override
    @Exposed
    public String getStorageName()
    {
        return getStorageKey(getTypeId());
    }

    /**
     * Measures from a world point to the prism in local space. inPlane is the distance to the
     * outline and outside is an extra term used only when the point lies beyond the slab from 0 to
     * the height along the normal. The two are combined as a hypotenuse and scaled: inPlane 3 and
     * outside 4 at scale 1 give 5. An infinite distance is returned when the plane or outline is
     * missing.
     */
    @Override
    public double distanceToPoint(double x, double y, double z)
    {
        if(height == 0.0F)
            return super.distanceToPoint(x, y, z);
        if(plane == null)
            return Double.POSITIVE_INFINITY;
        if(outline == null)
            return Double.POSITIVE_INFINITY;
        Transform xf = getInverseWorldTransform();
        // w = 1 treats the input as a point, so the inverse world transform's translation is
        // applied.
        double localX = Angles.transformX(x, y, z, 1.0D, xf);
        double localY = Angles.transformY(x, y, z, 1.0D, xf);
        double localZ = Angles.transformZ(x, y, z, 1.0D, xf);
        double extent = Math.abs(height);
        double alongNormal = plane.signedDistance(localX, localY, localZ);
        double inPlane = outline.distanceFrom(localX, localY, localZ);
        double outside = 0.0D;
        if(alongNormal < 0.0D || alongNormal > extent)
        {
            // The cap on the side the point lies beyond supplies the reference vertex: the top
            // ring above the slab, the bottom ring below it.
            Point34 point = (alongNormal > extent ? topVertices : bottomVertices).get(0);
            Vector2 normal = plane.getNormal();
            outside = VectorMath.distanceToLine(localX, localY, localZ, point.x, point.y, point.z, normal.x, normal.y, normal.z);
        }

        return Math.sqrt(inPlane * inPlane + outside * outside) * getScale();
    }

    /**
     * Takes every face hit from collectPicks and keeps the one whose local hit point is nearest
     * the given point. The result is stamped with this shape's colour, or 0 when it has none.
     */
    @Override
    public DirectedSegment pickClosestFace(Point33 point3d, Vector3 direction)
    {
        List picks = collectPicks(point3d, direction, true);
        if(CollectionUtil.isEmpty((Collection)picks))
            return null;
        DirectedSegment result = null;
        double nearest = Double.POSITIVE_INFINITY;
        for(Iterator iterator = picks.iterator(); iterator.hasNext();)
        {
            Pair entry = (Pair)iterator.next();
            DirectedSegment hit = (DirectedSegment)entry.getValue();
            if(hit == null)
                continue;
            double distance = VectorMath.distance((Locatable)hit.getLocalPoint(), (Locatable)point3d);
            if(distance < nearest)
            {
                nearest = distance;
                result = hit;
            }
        }
        if(result == null)
            return null;
        result.setColor(getColor() != null ? getColor().getRGB() : 0);
        return result;
    }

    /**
     * Casts the world ray against every face in local space and returns hits keyed by face number
     * (0 bottom, 1..n sides, n+1 top), matching getOutline. It returns null for invisible or
     * non-solid shapes or missing rings, and an empty list when nothing is hit.
     */
    private List<Pair<Integer, DirectedSegment>> collectPicks(Point33 point3d, Vector3 direction, boolean flag)
    {
        if(!isVisible())
            return null;
        if(!solid || bottomVertices == null || topVertices == null)
            return null;
        int size = bottomVertices.size();
        Transform xf = getInverseWorldTransform();
        double originX = Angles.transformX(point3d.x, point3d.y, point3d.z, 1.0D, xf);
        double originY = Angles.transformY(point3d.x, point3d.y, point3d.z, 1.0D, xf);
        double originZ = Angles.transformZ(point3d.x, point3d.y, point3d.z, 1.0D, xf);
        // w = 0 for the direction, so only rotation and scale apply and no translation.
        double directionX = Angles.transformX(direction.x, direction.y, direction.z, 0.0D, xf);
        double directionY = Angles.transformY(direction.x, direction.y, direction.z, 0.0D, xf);
        double directionZ = Angles.transformZ(direction.x, direction.y, direction.z, 0.0D, xf);
        Point33 localOrigin = new Point33(originX, originY, originZ);
        Vector3 localDirection = new Vector3(directionX, directionY, directionZ);
        List picks = new ArrayList<>();
        DirectedSegment hit = outline.pick(localOrigin, localDirection, false, Double.POSITIVE_INFINITY);
        if(hit != null)
        {
            Vector2 normal = hit.getNormal();
            // A bottom hit is kept only when its normal points along the ray. It is then flipped
            // to face back toward the ray origin before being packed into the hit.
            if(normal != null && VectorMath.dotProduct(direction, normal) > 0.0D)
            {
                normal.negate();
                hit.setPackedNormal(SphereMapRenderer.packDirection(normal.x, normal.y, normal.z, 10));
                hit.setTransform(getWorldTransform());
                picks.add(new Pair(Integer.valueOf(0), hit));
            }
        }
        for(int i = 0; i < size; i++)
        {
            double length = getSideArea(i, true);
            Bounds2 face = getSideFace(i);
            if(face != null)
            {
                // Each side frame tests the ray against a rectangle whose width is the side's edge
                // length and whose height is the prism height.
                DirectedSegment sideHit = face.pickFace(localOrigin, localDirection, flag, length, height);
                if(sideHit != null)
                {
                    sideHit.setTransform(getWorldTransform());
                    picks.add(new Pair(Integer.valueOf(1 + i), sideHit));
                }
            }
        }
        // The top cap reuses the bottom outline: the ray origin is shifted down by height, and the
        // hit point is then shifted back up by the same amount.
        Point33 shiftedOrigin = VectorMath.translate(localOrigin, plane.getNormal(), -height);
        DirectedSegment topHit = outline.pick(shiftedOrigin, localDirection, flag, Double.POSITIVE_INFINITY);
        if(topHit != null)
        {
            topHit.setLocalPoint(VectorMath.translate(topHit.getLocalPoint(), plane.getNormal(), height));
            topHit.setTransform(getWorldTransform());
            picks.add(new Pair(Integer.valueOf(size + 1), topHit));
        }
        return picks;
    }

    /**
     * An extruded shape is tested with its world bounding box only, and an invalid or missing box
     * counts as no intersection.
     */
    @Override
    public boolean containsNode(BoundingRegion region)
    {
        if(height == 0.0F)
            return super.containsNode(region);
        if(plane == null)
            return false;
        if(outline == null)
            return false;
        return worldBounds == null || !worldBounds.isValid() ? false : worldBounds.intersects(region);
    }

    /**
     * A point is inside when its signed distance along the normal lies within 0..|height| and it
     * falls inside the outline. With height 2, a point at 2.5 along the normal is outside whatever
     * its position in the plane.
     */
    @Override
    public boolean containsPoint(double x, double y, double z)
    {
        if(height == 0.0F)
            return super.containsPoint(x, y, z);
        if(plane == null)
            return false;
        if(outline == null)
            return false;
        double extent = Math.abs(height);
        Transform xf = getInverseWorldTransform();
        double localX = Angles.transformX(x, y, z, 1.0D, xf);
        double localY = Angles.transformY(x, y, z, 1.0D, xf);
        double localZ = Angles.transformZ(x, y, z, 1.0D, xf);
        double alongNormal = plane.signedDistance(localX, localY, localZ);
        return alongNormal < 0.0D || alongNormal > extent ? false : outline.contains(localX, localY, localZ);
    }

    /**
     * Ignored with fewer than 3 vertices. The height, areas and volume are captured before the
     * change so each notification carries its old value, and the new height is clamped to at least
     * minLength and divided by the scale.
     */
    public void setHeight(double d, boolean flag)
    {
        if(getVertexCount() < 3)
            return;
        Conversion oldHeight = new Conversion<>(LengthUnit.METRE, height);
        Conversion oldArea = new Conversion<>(LengthUnit.METRE, getBottomArea());
        Conversion oldBaseArea = new Conversion<>(LengthUnit.METRE, getBaseArea());
        Conversion oldVolume = new Conversion<>(LengthUnit.METRE, getVolume());
        height = (float)Math.max(Math.abs(d), Settings2.minLength) / getScale();
        notifyPropertyChanged(ExtrusionProperty.AREA, oldArea);
        notifyPropertyChanged(ExtrusionProperty.AREAUV, oldBaseArea);
        notifyPropertyChanged(ExtrusionProperty.VOLUME, oldVolume);
        firePropertyChange(ExtrusionProperty.HEIGHT, oldHeight, true, flag, flag);
    }

    public double getVolume()
    {
        return computeVolume();
    }

    /**
     * Base area times the scaled height: at scale 1, height 2 and a base area of 6 this gives 12.
     */
    @Override
    public double computeVolume()
    {
        return getScale() * Math.abs(height) * getBaseArea();
    }

    @Override
    public double getBottomArea()
    {
        return getArea();
    }

    /**
     * Total surface area: two caps plus, for each side, the scaled edge length times the scaled
     * height. At scale 1 with a base area of 1, a perimeter of 4 and height 2, this is 2 + 4 * 2 =
     * 10. Height 0 or missing rings give the superclass area.
     */
    @Override
    public double getArea()
    {
        if(height == 0.0F || bottomVertices == null)
            return super.getArea();
        double area = 2D * getBaseArea();
        double scaledHeight = getScale() * Math.abs(height);
        int size = bottomVertices.size();
        for(int j = 0; j < size; j++)
            area += scaledHeight * (getScale() * VectorMath.distance((Locatable)bottomVertices.get(j), (Locatable)bottomVertices.get((j + 1) % size)));

        return area;
    }

    /**
     * The area of one cap, as the superclass computes it for the flat outline.
     */
    public double getBaseArea()
    {
        return super.getArea();
    }

    /**
     * Tests in projected space: first the whole bottom cap, then the top cap, then each vertical
     * edge. This relies on bottomPoints and topPoints from the last updateGeometry having the same
     * length.
     */
    @Override
    public boolean intersects(Body body)
    {
        if(height == 0.0F)
            return super.intersects(body);
        if(body.intersectsPolygon(bottomPoints, true))
            return true;
        if(body.intersectsPolygon(topPoints, true))
            return true;
        for(int i = 0; i < bottomPoints.size(); i++)
            if(body.intersectsSegment(bottomPoints.get(i), topPoints.get(i)))
                return true;

        return false;
    }

    @Override
    public Map<Column, String> getPropertyLabels()
    {
        Map labels = super.getPropertyLabels();
        labels.put(ShapeProperty.NUM_POINTS, Messages.get(strings[101], new Object[0]));
        labels.put(ExtrusionProperty.HEIGHT, Messages.get(strings[96], new Object[0]));
        labels.put(ExtrusionProperty.AREAUV, Messages.get(strings[6], new Object[0]));
        labels.put(ExtrusionProperty.VOLUME, Messages.get(strings[132], new Object[0]));
        return labels;
    }

    @Override
    public Map<Column, String> getPropertyValues()
    {
        Map values = super.getPropertyValues();
        ReportExporter2.putFormatted(ShapeProperty.NUM_POINTS, Integer.valueOf(getVertexCount()), values);
        ReportExporter2.putFormatted(ExtrusionProperty.HEIGHT, Float.valueOf(getHeight(false)), values);
        ReportExporter2.putFormatted(ExtrusionProperty.AREAUV, Double.valueOf(getBottomArea()), values);
        ReportExporter2.putFormatted(ExtrusionProperty.VOLUME, Double.valueOf(getVolume()), values);
        return values;
    }

    @Override
    public int getEdgeVertexCount()
    {
        // Each vertex contributes one point to each ring.
        return 2 * getVertexCount();
    }

    @Override
    public int getEdgeCount()
    {
        // 2(n - 2) + 2n; for a 4-vertex base this is 4 + 8 = 12. getFaceCount uses the same
        // formula.
        return 2 * (getVertexCount() - 2) + 2 * getVertexCount();
    }

    @Override
    public int getFaceVertexCount()
    {
        return 2 * getVertexCount();
    }

    @Override
    public int getFaceCount()
    {
        return 2 * (getVertexCount() - 2) + 2 * getVertexCount();
    }

    @Override
    public int getTypeId()
    {
        return 3419;
    }

    @Override
    public int toLocalIndex(int i)
    {
        return i;
    }

    @Override
    public int toGlobalIndex(int i)
    {
        return i;
    }

    @Override
    public int getSelectedIndex()
    {
        return getActiveIndex();
    }

    /**
     * Converts the active vertex index into a top-ring index: with 4 vertices, active 6 gives 2,
     * while any bottom index, and -1, gives -1.
     */
    public int getSideIndexValue()
    {
        int size = bottomVertices.size();
        int active = getActiveIndex();
        if(active < size)
            return -1;
        else
            return active - size;
    }

    /**
     * Projects both rings again, asks ScreenMath for the nearest point within tolerance in each,
     * and returns a bottom index, a top index offset by n, or -1. The top candidate replaces the
     * bottom one only when it is strictly closer.
     */
    @Override
    public int findNearestVertex(int x, int y, Capturable si, Point33 point3d, double tolerance)
    {
        Matrix2 view = getViewMatrix();
        List bottom = project(bottomVertices, view);
        List top = project(topVertices, view);
        if(bottom == null || top == null)
            return -1;
        int size = bottom.size();
        if(size == 0)
            return -1;
        double nearest = Double.POSITIVE_INFINITY;
        int index = -1;
        Pair entry = ScreenMath.nearestPoint(x, y, bottom, null, si, tolerance);
        if(entry != null && ((Double)entry.getValue()).doubleValue() < nearest)
        {
            nearest = ((Double)entry.getValue()).doubleValue();
            index = ((Integer)entry.getKey()).intValue();
        }
        entry = ScreenMath.nearestPoint(x, y, top, null, si, tolerance);
        if(entry != null && ((Double)entry.getValue()).doubleValue() < nearest)
        {
            nearest = ((Double)entry.getValue()).doubleValue();
            index = size + ((Integer)entry.getKey()).intValue();
        }
        return index;
    }

    /**
     * Indices below n read the bottom ring and the rest read the top ring at i - n; for example, i
     * = 5 with 4 vertices gives top[1]. The point is a copy, moved by the model transform when
     * local is false.
     */
    @Override
    public Point34 getVertex(int i, boolean local)
    {
        int[] flags = FeatureFlags2.getFlags();
        if(bottomVertices == null || bottomVertices == null)
            return null;
        int size = bottomVertices.size();
        if(size == 0)
            return null;
        Point34 point = new Point34();
        if(i < size)
        {
            point.set(bottomVertices.get(i));
            if(flags != null)
                point.set(topVertices.get(i - size));
        } else
        {
            point.set(topVertices.get(i - size));
        }
        if(!local)
            getModelTransform().transform(point);
        return point;
    }

    @Override
    public int findNearestEdge(int x, int y, Capturable si, Point33 point3d, double tolerance)
    {
        // Always -1, so edges are never picked through this method.
        return -1;
    }

    /**
     * Picks the nearest cap face under the screen point. Side hits from collectPicks are skipped,
     * so the result is 0, n + 1 or -1.
     */
    @Override
    public int findNearestFace(int x, int y, Capturable si, Point33 point3d, double tolerance)
    {
        PickGeometry pick = new PickGeometry(si, null, new Point2d(x, y), getOptions());
        Point33 origin = pick.rayOrigin;
        List picks = collectPicks(origin, pick.rayDirection, true);
        if(CollectionUtil.isEmpty((Collection)picks))
            return -1;
        double nearest = Double.POSITIVE_INFINITY;
        int nearestFace = -1;
        Iterator iterator = picks.iterator();
        while(iterator.hasNext())
        {
            Pair entry = (Pair)iterator.next();
            int face = ((Integer)entry.getKey()).intValue();
            if(face != 0 && face != getVertexCount() + 1)
                continue;
            DirectedSegment hit = (DirectedSegment)entry.getValue();
            if(hit == null)
                continue;
            double distance = VectorMath.distanceTo((Point3)origin, (Point3)hit.getWorldPoint());
            if(distance < nearest)
            {
                nearest = distance;
                nearestFace = face;
            }
        }
        return nearestFace;
    }

    /**
     * Drags the highlighted scene-space vertex. The vertex snapshot is taken before anything moves
     * so that afterEditChange can receive the earlier state. The drag session is started before
     * its snapshot is read, because dragSideFace works from that snapshot.
     */
    @Override
    public boolean dragVertex(AxisConstraint constraint, Capturable si, DragHandle handle, int x, int y, Point33 point3d, boolean flag, CacheDirectory cache)
    {
        VertexList snapshot = snapshotVertices(false);
        Highlight highlight = getHighlight();
        if(highlight == null || highlight.type != ElementType.VERTEX || highlight.space != HighlightSpace.SCENE || highlight.index == -1)
            return false;
        int index = highlight.index;
        ManipulationType mode = constraint.mode;
        DragState.getInstance().begin(mode, null, this, constraint.getModifiers());
        DragSnapshot dragSnapshot = DragState.getInstance().getSnapshot();
        PickGeometry pick = new PickGeometry(si, new Point2d(x, y), new Point2d(handle.x, handle.y), getOptions());
        boolean moved = dragSideFace(index, dragSnapshot, pick.rayOrigin, pick.rayDirection, pick.viewDirection);
        if(moved)
            afterEditChange(snapshot);
        return moved;
    }

    @Override
    protected void afterEditChange(VertexList<Point34> kv)
    {
        // The derived values change with any edit, so they are announced here with null old
        // values.
        super.afterEditChange(kv);
        notifyPropertyChanged((Column)ExtrusionProperty.AREA, (Object)null);
        notifyPropertyChanged((Column)ExtrusionProperty.AREAUV, (Object)null);
        notifyPropertyChanged((Column)ExtrusionProperty.VOLUME, (Object)null);
    }

    /**
     * Only the two caps can be dragged; a side face index returns false. As with vertex dragging,
     * the snapshot is taken first and the drag session is started before its properties are read.
     */
    @Override
    public boolean dragFace(AxisConstraint constraint, Capturable si, DragHandle handle, int x, int y, Point33 point3d, boolean flag, CacheDirectory cache)
    {
        VertexList snapshot = snapshotVertices(false);
        Highlight highlight = getHighlight();
        if(highlight == null || highlight.type != ElementType.FACE || highlight.space != HighlightSpace.SCENE || highlight.index == -1)
            return false;
        int face = highlight.index;
        if(face == -1)
            return false;
        if(face != 0 && face != getVertexCount() + 1)
            return false;
        ManipulationType mode = constraint.mode;
        DragState.getInstance().begin(mode, null, this, constraint.getModifiers());
        Config properties = DragState.getInstance().getProperties();
        PickGeometry pick = new PickGeometry(si, new Point2d(x, y), new Point2d(handle.x, handle.y), getOptions());
        boolean moved = moveSideFace(face, properties, pick.rayOrigin, pick.rayDirection, pick.viewDirection);
        if(moved)
            afterEditChange(snapshot);
        return moved;
    }

    /**
     * The index is folded modulo the ring size, so a top vertex drags its bottom partner: with 4
     * vertices, index 6 becomes 2.
     */
    private boolean dragSideFace(int i, DragSnapshot snapshot, Point33 point3d, Vector3 rayDirection, Vector3 viewDirection)
    {
        if(i != -1 && snapshot != null && bottomVertices != null)
            return moveFaceVertices(i % bottomVertices.size(), snapshot, point3d, rayDirection, viewDirection);
        return false;
    }

    /**
     * Removes the bottom vertex at i modulo n, so a top index removes its bottom partner. The
     * remaining ring and the current holes and height go back through resizeOutline. Rectangular
     * or fixed shapes, and shapes with 3 or fewer vertices, are left unchanged.
     */
    @Override
    public void deleteVertex(AxisConstraint constraint, int i, boolean flag)
    {
        if(rectangular || fixedShape || bottomVertices == null)
            return;
        int size = bottomVertices.size();
        if(size <= 3)
            return;
        VertexList snapshot = snapshotVertices(false);
        int index = i % size;
        List remaining = new ArrayList<>();
        remaining.addAll(bottomVertices);
        remaining.remove(index);
        resizeOutline(remaining, getHoles(true), null, height, true);
        firePropertyChange(ShapeProperty.VERTEX_TABLE, snapshot, true, false, false);
    }

    /**
     * Unlike deleteVertex, this only acts on bottom-ring indices; a top index is ignored.
     */
    @Override
    public void deleteVertexIfAllowed(AxisConstraint constraint, int i, boolean flag)
    {
        if(rectangular || fixedShape || bottomVertices == null)
            return;
        int size = bottomVertices.size();
        if(size <= 3)
            return;
        if(i < size)
            deleteVertex(constraint, i, flag);
    }

    /**
     * Applies a drag to the snapshot's outline. For a vertex index, the point under the ray along
     * the base normal axis is passed to Axis.computeMove. Otherwise the edge starting at i modulo
     * the size is pushed along its in-plane normal. All rays are first brought into local space
     * with the snapshot's inverse transform.
     */
    private boolean moveFaceVertices(int i, DragSnapshot snapshot, Point33 point3d, Vector3 rayDirection, Vector3 viewDirection)
    {
        boolean moved = false;
        if(i == -1 || snapshot == null || viewDirection == null || rayDirection == null || point3d == null)
            return false;
        // The snapshot entries are looked up by string-table keys; a missing entry aborts the
        // drag.
        List outline = (List)snapshot.get(strings[61]);
        if(outline == null)
            return false;
        int size = outline.size();
        if(!solid || outline.size() < 3)
            return false;
        Vector3 baseNormal = (Vector3)snapshot.get(strings[116]);
        if(baseNormal == null)
            return false;
        Vector2 normal = new Vector2(baseNormal);
        Transform toWorld = (Transform)snapshot.get(strings[33]);
        if(toWorld == null)
            return false;
        Transform toLocal = (Transform)snapshot.get(strings[118]);
        if(toLocal == null)
            return false;
        Point34 origin = new Point34(point3d);
        toLocal.transform(origin);
        Vector2 ray = new Vector2(rayDirection);
        toLocal.transform(ray);
        Vector2 view = new Vector2(viewDirection);
        toLocal.transform(view);
        if(i < size)
        {
            Point34 vertex = (Point34)outline.get(i);
            Vector2 axis = new Vector2(normal);
            double alignment = Math.abs(VectorMath.dot((Direction)view, (Direction)axis));
            Point33 onAxis;
            // When the view is almost parallel to the axis (|dot| above 0.99), the closest point
            // between the two lines is unstable, so the axis plane is intersected instead.
            if(alignment > 0.99D)
                onAxis = VectorMath.intersectPlane(vertex, axis, origin, view);
            else
                onAxis = VectorMath.closestPoint(origin, view, vertex, axis, false);
            Point33 target = VectorMath.intersectPlaneAt(onAxis, axis, origin, ray);
            if(onAxis == null || target == null)
                return false;
            Config move = Axis.computeMove(outline, i, new Point33(target), rectangular, solid, axis, null);
            if(move == null)
                return moved;
            List movedOutline = new ArrayList<>();
            movedOutline.addAll(outline);
            for(Iterator iterator = move.entries().iterator(); iterator.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                int index = ((Integer)entry.getKey()).intValue();
                Point34 point = (Point34)entry.getValue();
                if(point != null && index != -1)
                    movedOutline.set(index, point);
            }

            Vector3 oldNormal = ResourceLoader.normalOf(outline);
            Vector3 newNormal = ResourceLoader.normalOf(movedOutline);
            // The move is kept only if the outline's normal still points the same way, so a drag
            // that would turn the polygon inside out is dropped.
            if(oldNormal != null && newNormal != null && VectorMath.dot((Direction)oldNormal, (Direction)newNormal) > 0.0D)
            {
                Point34 worldTarget = new Point34(target);
                toWorld.transform(worldTarget);
                this.vertexTable.applyMove(i, new Point33(worldTarget), getModelTransform(), getInverseModelTransform(), fixedShape, rectangular, solid, plane);
                moved = true;
            }
            return moved;
        }
        int edgeIndex = i % size;
        int nextIndex = (edgeIndex + 1) % size;
        Point34 start = (Point34)outline.get(edgeIndex);
        Point34 end = (Point34)outline.get(nextIndex);
        // The edge normal lies in the base plane, perpendicular to the edge, because it is the
        // cross product of the base normal and the edge direction.
        Vector2 edgeNormal = VectorMath.cross(normal, VectorMath.direction(start, end));
        Point33 onEdge = VectorMath.intersectPlane(start, edgeNormal, origin, view);
        double distanceToEdge = VectorMath.dotProduct(VectorMath.difference((Locatable)onEdge, (Locatable)VectorMath.closestPointTo(origin, ray, onEdge, edgeNormal, false)), edgeNormal);
        // Each endpoint is cleared under one key and then given its offset point under another,
        // both times at the same index.
        vertexTable.setValue(edgeIndex, strings[75], (Point34)null, (Transform)null, (String)null);
        Point34 newStart = VectorMath.offset(start, edgeNormal, distanceToEdge);
        vertexTable.setValue(edgeIndex, strings[127], newStart, null, null);
        vertexTable.setValue(nextIndex, strings[75], (Point34)null, (Transform)null, (String)null);
        Point34 newEnd = VectorMath.offset(end, edgeNormal, distanceToEdge);
        vertexTable.setValue(nextIndex, strings[127], newEnd, null, null);
        invalidateCaches();
        moved = true;
        return moved;
    }

    /**
     * Moves a face using the drag properties: face 0 shifts the bottom cap, face n+1 changes the
     * height, and a side face pushes its two bottom vertices along the face normal. heightDelta is
     * the signed distance along the reference direction between the view ray's hit on the face
     * plane and the nearest point on the drag ray.
     */
    private boolean moveSideFace(int i, Config properties, Point33 point3d, Vector3 rayDirection, Vector3 viewDirection)
    {
        boolean moved = false;
        if(i == -1 || properties == null)
            return false;
        List outerShape = (List)properties.get(strings[61]);
        if(outerShape == null || !solid || outerShape.size() < 3)
            return false;
        Vector3 baseNormal = (Vector3)properties.get(strings[116]);
        if(baseNormal == null)
            return false;
        Vector2 baseDir = new Vector2(baseNormal);
        double wallHeight = properties.getDouble(strings[146], 0.0D);
        if((Transform)properties.get(strings[83]) == null)
            return false;
        Transform toLocal = (Transform)properties.get(strings[71]);
        if(toLocal == null)
            return false;
        Point34 origin = new Point34(point3d);
        toLocal.transform(origin);
        Vector2 ray = new Vector2(rayDirection);
        toLocal.transform(ray);
        Vector2 view = new Vector2(viewDirection);
        toLocal.transform(view);
        int size = outerShape.size();
        Vector2 refDir;
        Point34 refPoint;
        if(i == 0)
        {
            refDir = baseDir;
            refPoint = (Point34)outerShape.get(0);
        } else
        if(i == size + 1)
        {
            refDir = baseDir;
            // The top cap's reference point is the first outline vertex moved up by the recorded
            // height.
            refPoint = VectorMath.offset((Point34)outerShape.get(0), baseDir, wallHeight);
        } else
        {
            List face = getOutline(i, true);
            Vector3 faceNormal = ResourceLoader.normalOf(face);
            if(faceNormal == null)
                return false;
            refDir = new Vector2(faceNormal);
            refDir.normalize();
            refPoint = (Point34)face.get(0);
        }
        Point33 onPlane = VectorMath.intersectPlane(refPoint, refDir, origin, view);
        Point33 onRay = VectorMath.closestPointTo(origin, ray, onPlane, refDir, false);
        if(onPlane == null || onRay == null)
            return false;
        double heightDelta = VectorMath.dotProduct(VectorMath.difference((Locatable)onPlane, (Locatable)onRay), refDir);
        if(i == 0)
        {
            // Moving the bottom cap keeps the top in place: with height 2 and delta 0.5, the
            // bottom moves up 0.5 and the new height is 1.5. If the height would fall below
            // minLength, delta is reduced so that the height ends at exactly minLength.
            double newHeight = wallHeight - heightDelta;
            if(newHeight < Settings2.minLength)
            {
                newHeight = Settings2.minLength;
                heightDelta = wallHeight - newHeight;
            }
            List shifted = new ArrayList<>();
            for(int index = 0; index < size; index++)
                shifted.add(VectorMath.offset((Point34)outerShape.get(index), baseDir, heightDelta));
            resizeOutline(shifted, getHoles(true), null, newHeight, true);
            moved = true;
            return moved;
        }
        if(i == size + 1)
        {
            // Only the height changes; the bottom ring is passed on as it is.
            double newHeight = wallHeight + heightDelta;
            if(newHeight < Settings2.minLength)
                newHeight = Settings2.minLength;
            resizeOutline(outerShape, getHoles(true), null, newHeight, true);
            moved = true;
            return moved;
        }
        int wallIndex = i - 1;
        int numWallNodes = size;
        // Sides use the same reversed order as getSideQuad: with 4 vertices, face 1 (wall 0) moves
        // vertices 3 and 2.
        List<Integer> order = reverseIndices(numWallNodes);
        int vertexIndex1 = order.get(wallIndex).intValue();
        int vertexIndex2 = order.get((wallIndex + 1) % numWallNodes).intValue();
        Point34 vertex1 = (Point34)outerShape.get(vertexIndex1);
        Point34 vertex2 = (Point34)outerShape.get(vertexIndex2);
        Point34 newVertex1 = VectorMath.offset(vertex1, refDir, heightDelta);
        Point34 newVertex2 = VectorMath.offset(vertex2, refDir, heightDelta);
        List movedShape = new ArrayList<>();
        movedShape.addAll(outerShape);
        movedShape.set(vertexIndex1, newVertex1);
        movedShape.set(vertexIndex2, newVertex2);
        Vector3 origNormal = ResourceLoader.normalOf(outerShape);
        Vector3 newNormal = ResourceLoader.normalOf(movedShape);
        // As with vertex drags, the move is kept only when the outline's normal keeps its
        // direction.
        if(origNormal != null && newNormal != null && VectorMath.dot((Direction)origNormal, (Direction)newNormal) > 0.0D)
        {
            vertexTable.setValue(vertexIndex1, strings[48], (Point34)null, (Transform)null, (String)null);
            vertexTable.setValue(vertexIndex1, strings[127], newVertex1, null, null);
            vertexTable.setValue(vertexIndex2, strings[75], (Point34)null, (Transform)null, (String)null);
            vertexTable.setValue(vertexIndex2, strings[127], newVertex2, null, null);
            invalidateCaches();
            moved = true;
        }
        return moved;
    }

    @Override
    public Config toProperties()
    {
        // Adds copies of both rings, the plane normal and the height magnitude to the superclass
        // properties, so later geometry rebuilds do not alter the stored values. With an empty
        // ring only the superclass properties are returned.
        Config properties = super.toProperties();
        List b3 = bottomVertices;
        List b4 = topVertices;
        if(CollectionUtil.isEmpty((Collection)b3) || CollectionUtil.isEmpty((Collection)b4))
            return properties;
        Vector3 normal = new Vector3(plane.getNormal());
        int vertexCount = b3.size();
        List bottomCopies = new ArrayList<>();
        List topCopies = new ArrayList<>();
        for(int j = 0; j < vertexCount; j++)
        {
            bottomCopies.add(new Point34((Tuple3f)b3.get(j)));
            topCopies.add(new Point34((Tuple3f)b4.get(j)));
        }

        properties.set(strings[72], bottomCopies);
        properties.set(strings[131], topCopies);
        properties.set(strings[38], normal);
        properties.set(strings[119], Float.valueOf(Math.abs(height)));
        return finishProperties(properties);
    }

    /**
     * Edge numbering: 0..n-1 are vertical edges bottom[i] to top[i], n..2n-1 are bottom edges, and
     * 2n and above are top edges. With 4 vertices, i = 7 gives bottom[3] to bottom[0], and i = 9
     * gives top[1] to top[2]. Indices of 3n and above are not checked against the ring size.
     */
    @Override
    public Point34[] getEdgeEndpoints(int i, boolean local)
    {
        int[] flags = FeatureFlags2.getFlags();
        if(i == -1)
            return null;
        if(bottomVertices == null || topVertices == null)
            return null;
        int size = bottomVertices.size();
        if(size == 0)
            return null;
        Point34 endpoints[] = new Point34[2];
        endpoints[0] = new Point34();
        endpoints[1] = new Point34();
        if(i < size)
        {
            endpoints[0].set(bottomVertices.get(i));
            endpoints[1].set(topVertices.get(i));
        } else
        if(i < 2 * size)
        {
            endpoints[0].set(bottomVertices.get(i - size));
            endpoints[1].set(bottomVertices.get((i - size + 1) % size));
            if(flags != null)
            {
                endpoints[0].set(topVertices.get(i - 2 * size));
                endpoints[1].set(topVertices.get((i - 2 * size + 1) % size));
            }
        } else
        {
            endpoints[0].set(topVertices.get(i - 2 * size));
            endpoints[1].set(topVertices.get((i - 2 * size + 1) % size));
        }
        if(!local)
        {
            Transform model = getModelTransform();
            model.transform(endpoints[0]);
            model.transform(endpoints[1]);
        }
        return endpoints;
    }

    /**
     * Face numbering matches collectPicks: 0 is the bottom cap, n + 1 the top cap, and 1..n the
     * side quads from getSideQuad(i - 1). Caps are returned as copies, in world space when local
     * is false. Out-of-range faces, non-solid shapes and rings with fewer than 3 points give null.
     */
    @Override
    public List<Point34> getOutline(int i, boolean local)
    {
        if(!solid)
            return null;
        if(bottomVertices == null || bottomVertices.size() < 3)
            return null;
        if(topVertices == null || topVertices.size() < 3)
            return null;
        int size = bottomVertices.size();
        if(i < 0 || i > size + 1)
            return null;
        Transform world = getWorldTransform();
        if(i != 0 && i != size + 1)
            return getSideQuad(i - 1, local);
        List<Point34> cap = i == 0 ? bottomVertices : topVertices;
        List<Point34> copies = new ArrayList<>();
        for(Iterator<Point34> iterator = cap.iterator(); iterator.hasNext();)
        {
            Point34 copy = new Point34(iterator.next());
            if(!local)
                world.transform(copy);
            copies.add(copy);
        }

        return copies;
    }

    /**
     * Draws the 2D editing overlay: vertex markers on both projected rings, outline guides, and
     * the active handle, followed by the inherited handles. It falls back to the superclass
     * overlay when either ring is empty.
     */
    @Override
    public void paintOverlay(Capturable si, Graphics2D g2d)
    {
        int[] flags = FeatureFlags2.getFlags();
        if(CollectionUtil.isEmpty((Collection)bottomVertices) || CollectionUtil.isEmpty((Collection)topVertices))
        {
            super.paintOverlay(si, g2d);
            return;
        }
        Session session = Session.getInstance();
        boolean selected = isSelectedIn(si.getViewId(), false, true);
        Color selColor = Capturable.resolveColor(SelectionState.SELECTED_VERTEX, "", getColor(), null, si);
        Color outlineColor = Color.DARK_GRAY;
        Color innerColor = Color.WHITE;
        // A selected shape draws its markers filled with its own colour and outlined in the
        // selection colour; otherwise they are white on dark grey.
        if(selected)
        {
            innerColor = getColor();
            outlineColor = selColor;
        }
        int activeIndex = getActiveIndex();
        int numVertices = bottomVertices.size();
        new Point33();
        new Point33();
        AxisConstraint constraint = AxisConstraint.getInstance();
        if(isEditing() && getVertexCount() > 1)
        {
            // Markers are hidden while a constraint drag is in progress; the active vertex gets
            // the larger selected marker. Top markers compare i + n with the active index,
            // following the vertex numbering.
            if(!constraint.dragging)
            {
                for(int i = 0; i < numVertices; i++)
                {
                    Point33 point = bottomPoints.get(i);
                    if(i != activeIndex)
                    {
                        ConfigStrings.drawMarker(point, 6, si, g2d, innerColor, outlineColor, true, true, MarkerShape.NORMAL);
                        if(flags != null)
                            ConfigStrings.drawMarker(point, 12, si, g2d, innerColor, outlineColor, true, true, MarkerShape.SELECTED);
                    } else
                    {
                        ConfigStrings.drawMarker(point, 12, si, g2d, innerColor, outlineColor, true, true, MarkerShape.SELECTED);
                    }
                }

                for(int i = 0; i < numVertices; i++)
                {
                    Point33 point = topPoints.get(i);
                    if(i + numVertices != activeIndex)
                    {
                        ConfigStrings.drawMarker(point, 6, si, g2d, innerColor, outlineColor, true, true, MarkerShape.NORMAL);
                        if(flags != null)
                            ConfigStrings.drawMarker(point, 12, si, g2d, innerColor, outlineColor, true, true, MarkerShape.SELECTED);
                    } else
                    {
                        ConfigStrings.drawMarker(point, 12, si, g2d, innerColor, outlineColor, true, true, MarkerShape.SELECTED);
                    }
                }
            }
            if(rectangular)
            {
                if(numVertices == 4)
                {
                    // rectangle: draw the two edges at the corner nearest the cursor
                    Point33 cursor = si.getCursorPoint(null);
                    int corner = -1;
                    double minDistance = Double.POSITIVE_INFINITY;
                    for(int i = 0; i < numVertices; i++)
                    {
                        double distance = VectorMath.distanceTo(cursor, (Point3)bottomPoints.get(i));
                        if(distance < minDistance)
                        {
                            minDistance = distance;
                            corner = i;
                        }
                    }
                    // Corners corner + 1 and corner + 3 are the two neighbours of the nearest
                    // corner in a 4-vertex ring; for corner 0 these are 1 and 3.
                    Point33 cornerPoint = bottomPoints.get(corner);
                    ConfigStrings.drawLine(cornerPoint, bottomPoints.get((corner + 1) % numVertices), 0.01D, Color.white, si, g2d);
                    ConfigStrings.drawLine(cornerPoint, bottomPoints.get((corner + 3) % numVertices), 0.01D, Color.white, si, g2d);
                    int highlight = -1;
                    double minTopDistance = Double.POSITIVE_INFINITY;
                    for(int i = 0; i < numVertices; i++)
                    {
                        double distance = VectorMath.distanceTo(cursor, (Point3)topPoints.get(i));
                        if(distance < minTopDistance)
                        {
                            minTopDistance = distance;
                            highlight = i;
                        }
                    }
                    // A vertical guide is drawn at the top corner nearest the cursor, found
                    // separately from the bottom corner.
                    if(highlight != -1)
                        ConfigStrings.drawLine(bottomPoints.get(highlight), topPoints.get(highlight), 0.01D, Color.cyan, si, g2d);
                }
            } else
            {
                // The first n - 1 edges are drawn here, and the closing edge is added only for a
                // closed shape.
                for(int i = 0; i < numVertices - 1; i++)
                    ConfigStrings.drawLine(bottomPoints.get(i), bottomPoints.get((i + 1) % numVertices), 0.01D, Color.white, si, g2d);

                if(closed)
                    ConfigStrings.drawLine(bottomPoints.get(numVertices - 1), bottomPoints.get(0), 0.01D, Color.white, si, g2d);
            }
            if(getActiveIndex() != -1)
                ConfigStrings.drawHandle(getVertexPosition(getActiveIndex()), null, session.getHandleSize(), getStateColor(SelectionState.SELECTED), si, g2d);
        }
        // Inherited handles are painted whether or not the shape is in editing mode.
        super.paintHandles(si, g2d);
    }

    @Override
    public int getDrawMode()
    {
        // -1 for non-solid shapes; otherwise one of two mode codes, chosen by whether the shape is
        // rectangular.
        if(!solid)
            return -1;
        if(!rectangular)
            return 11;
        else
            return 2;
    }

    @Override
    public Transform getEditTransform()
    {
        if(!solid)
            return null;
        if(!rectangular)
            return getModelTransform();
        // A rectangular shape is edited in a frame aligned to its plane and placed at the pivot;
        // without a pivot there is no edit transform.
        Bounds2 frame = new Bounds2();
        Point33 pivot = getPivotSource().getPivot();
        if(pivot == null)
            return null;
        frame.set(plane);
        frame.setPosition((Tuple3d)pivot);
        return frame.toTransform();
    }

    @Override
    public List<String> getInfoLines()
    {
        if(!solid)
            return null;
        List lines = new ArrayList<>();
        if(rectangular)
        {
            // Width, length and height are scaled and multiplied by 1000 before they are formatted
            // with the US locale.
            double width = getWidth(false) * 1000.0F;
            double length = getLength(false) * 1000.0F;
            double extrusion = getHeight(false) * 1000.0F;
            String s = String.format(Locale.US, strings[59], Double.valueOf(width));
            String s1 = String.format(Locale.US, strings[84], Double.valueOf(length));
            String s2 = String.format(Locale.US, strings[84], Double.valueOf(extrusion));
            lines.add(strings[2] + s + strings[24] + s1 + strings[40] + s2);
            return lines;
        }
        // A non-rectangular shape reports the info source's lines, or an empty list when there is
        // no source.
        InfoSource source = getInfoSource(false);
        if(source != null)
            lines = source.getInfoLines();
        return lines;
    }

    /**
     * The height is written after the superclass data, behind a presence flag, and readFrom reads
     * back in that same order. Write errors are logged and not rethrown.
     */
    @Override
    public void writeTo(@NonNull PackSerializer serializer)
    {
        super.writeTo(serializer);
        try
        {
            serializer.getOutput().writeBoolean(true);
            serializer.getOutput().writeFloat(height);
        }
        catch(Exception exception)
        {
            Log.logger.error(Log.describe(exception));
        }
    }

    @Override
    public boolean readFrom(DataInputStream datainputstream, String formatName, String sourceName)
    {
        super.readFrom(datainputstream, formatName, sourceName);
        try
        {
            // The height is reset first, so a stream whose flag is false leaves 0, which
            // updateGeometry then raises to the minimum.
            height = 0.0F;
            boolean hasHeight = datainputstream.readBoolean();
            if(hasHeight)
                height = datainputstream.readFloat();
            // Caches are rebuilt only after the height is read, so the rings reflect the loaded
            // value. Any exception during this part is logged at debug level and reported as
            // false.
            finishLoading();
            updateGeometry();
            return true;
        }
        catch(Exception exception)
        {
            Log.logger.debug(Log.describe(exception));
            return false;
        }
    }

    /**
     * Builds a mesh from the cached rings. Vertices 0..n-1 are the bottom ring and n..2n-1 the top
     * ring, with the world transform attached as the matrix. Records hold n side quads, then the
     * top cap, then the bottom cap. It returns null without a plane or with rings of fewer than 3
     * points.
     */
    @Override
    public SceneData buildMesh(boolean withTexCoords, boolean textured, double d, int i, double d1, boolean flag2, boolean flag3)
    {
        List bottom = bottomVertices;
        List top = topVertices;
        if(bottom == null || bottom.size() < 3)
            return null;
        if(top == null || top.size() < 3)
            return null;
        if(plane == null)
            return null;
        String materialName = getMaterial() != null ? getMaterial().getName() : "";
        List textures = TextureRegistry.getTextures();
        int size = bottom.size();
        SceneData data = new SceneData(null);
        data.vertices = new Point33[2 * size];
        int texCoordCount = 0;
        if(withTexCoords)
            data.texCoords = new TexCoord2f[2 * size + size * 4];
        Transform world = getWorldTransform();
        data.setMatrix(new Matrix2(world));
        for(int index = 0; index < size; index++)
        {
            data.vertices[index] = new Point33((Tuple3f)bottom.get(index));
            data.vertices[size + index] = new Point33((Tuple3f)top.get(index));
        }

        for(int index = 0; index < size; index++)
        {
            List quad = new ArrayList<>();
            quad.add((Point34)bottom.get(index));
            quad.add((Point34)bottom.get((index + 1) % size));
            quad.add((Point34)top.get((index + 1) % size));
            quad.add((Point34)top.get(index));
        }

        data.groups = new ArrayList<>();
        RecordSet records = new RecordSet("");
        data.groups.add(records);
        // Sides are added from the last index down. Each lists bottom i, bottom i+1, top i+1, top
        // i; with 3 vertices, side 2 is 2, 0, 3, 5.
        for(int index = size - 1; index >= 0; index--)
        {
            IndexGroup side = new IndexGroup();
            records.addRecord(side);
            side.addId(index);
            side.addId((index + 1) % size);
            side.addId(size + (index + 1) % size);
            side.addId(size + index);
        }

        IndexGroup topCap = new IndexGroup();
        records.addRecord(topCap);
        for(int index = 0; index < size; index++)
            topCap.addId(size + index);

        // The bottom cap lists its ids in descending order, the reverse of the top cap, so the two
        // caps have opposite winding.
        IndexGroup bottomCap = new IndexGroup();
        records.addRecord(bottomCap);
        for(int index = 0; index < size; index++)
            bottomCap.addId(size - 1 - index);

        // Faces are registered with data only when textured is true, and each gets a name made of
        // a string-table prefix and a fresh id. The running texture-coordinate count is passed
        // from one face to the next.
        if(textured)
        {
            for(Iterator iterator = records.records.iterator(); iterator.hasNext();)
            {
                IndexGroup record = (IndexGroup)iterator.next();
                String id = String.valueOf(Log.nextId());
                String faceName = strings[130] + id;
                texCoordCount = data.addFace(record, getOptions(), materialName, faceName, texCoordCount, textures, textured, d, d1, i, false, null);
            }
        }
        data.finish();
        return data;
    }

    @Override
    public boolean hasVolume()
    {
        return true;
    }

    @Override
    public boolean supportsMesh()
    {
        return true;
    }

    @Override
    public boolean supportsExport()
    {
        return true;
    }

    /**
     * 1 + 2(17 + 7n) + 45n bytes; for 4 vertices this is 1 + 90 + 180 = 271. Without a bottom ring
     * it returns 0.
     */
    @Override
    public int getSerializedSize()
    {
        List initialShape = bottomVertices;
        if(CollectionUtil.isEmpty((Collection)initialShape))
            return 0;
        int vcount = initialShape.size();
        return 1 + 2 * (17 + 7 * vcount) + vcount * 45;
    }

    /**
     * Writes the height magnitude, the bottom ring, the top ring and then each side quad in
     * getSideQuad order. An invalid bottom polygon writes nothing and returns false.
     */
    @Override
    public boolean writeBinary(ByteBuffer bytebuffer)
    {
        List<Point34> bottomVertices = this.bottomVertices;
        int vertexCount = bottomVertices.size();
        if(!new GeoShape(bottomVertices, false).isValid())
            return false;
        bytebuffer.putFloat(Math.abs(height));
        ShapeReader.writeShape(bytebuffer, bottomVertices);
        ShapeReader.writeShape(bytebuffer, topVertices);
        for(int i = 0; i < vertexCount; i++)
            ShapeReader.writeShape(bytebuffer, getSideQuad(i, true));
        return true;
    }

    /**
     * The general help lines from getHelpLines come first, followed by the extra entries, all
     * joined with newlines.
     */
    public static String getHelpText()
    {
        List helpCollection = new ArrayList<>();
        helpCollection.addAll(getHelpLines());
        helpCollection.add(strings[117]);
        helpCollection.add("");
        helpCollection.add(strings[45]);
        helpCollection.add(strings[137]);
        helpCollection.add(strings[4]);
        helpCollection.add(strings[30]);
        helpCollection.add(strings[76]);
        helpCollection.add(strings[80]);
        helpCollection.add(strings[78]);
        helpCollection.add(strings[85]);
        helpCollection.add("");
        helpCollection.add("");
        helpCollection.add("");
        return String.join("\n", helpCollection);
    }

    /**
     * Help text is assembled from string-table entries in display order; the empty entries
     * separate blocks.
     */
    public static List<String> getHelpLines()
    {
        List help = new ArrayList<>();
        help.add(strings[31]);
        help.add("");
        help.add(strings[102]);
        help.add(strings[13]);
        help.add(strings[89]);
        help.add(strings[106]);
        help.add(strings[10]);
        help.add(strings[55]);
        help.add(strings[112]);
        help.add(strings[51]);
        help.add(strings[128]);
        help.add(strings[93]);
        help.add(strings[109]);
        help.add(strings[7]);
        help.add(strings[148]);
        help.add(strings[56]);
        help.add(strings[99]);
        help.add(strings[32]);
        help.add(strings[62]);
        help.add(strings[14]);
        help.add(strings[0]);
        help.add(strings[111]);
        help.add(strings[149]);
        help.add(strings[69]);
        help.add(strings[11]);
        help.add(strings[21]);
        help.add(strings[18]);
        help.add(strings[49]);
        help.add(strings[4]);
        help.add(strings[79]);
        help.add(strings[97]);
        help.add(strings[135]);
        help.add(strings[114]);
        help.add(strings[129]);
        help.add(strings[139]);
        help.add(strings[63]);
        help.add(strings[5]);
        help.add(strings[54]);
        help.add(strings[70]);
        help.add(strings[136]);
        help.add(strings[103]);
        help.add(strings[107]);
        help.add(strings[68]);
        help.add(strings[37]);
        help.add(strings[8]);
        help.add(strings[9]);
        help.add(strings[104]);
        help.add(strings[143]);
        help.add(strings[110]);
        help.add(strings[115]);
        help.add(strings[124]);
        help.add(strings[91]);
        help.add(strings[27]);
        help.add(strings[28]);
        help.add(strings[86]);
        help.add(strings[50]);
        help.add(strings[74]);
        help.add(strings[57]);
        help.add(strings[65]);
        int[] flags = FeatureFlags2.getFlags();
        help.add(strings[34]);
        help.add(strings[15]);
        help.add(strings[94]);
        help.add(strings[35]);
        help.add(strings[134]);
        help.add(strings[145]);
        help.add(strings[147]);
        help.add(strings[58]);
        help.add(strings[29]);
        help.add(strings[23]);
        help.add(strings[1]);
        help.add("");
        if(flags != null)
            Config3.configure(new Config3[1]);
        return help;
    }

    /**
     * Shortcut text is assembled from string-table entries in display order; some entries appear
     * more than once.
     */
    public static List<String> getShortcutLines()
    {
        List shortCuts = new ArrayList<>();
        shortCuts.add(strings[126]);
        shortCuts.add("");
        shortCuts.add(strings[105]);
        shortCuts.add(strings[98]);
        shortCuts.add(strings[120]);
        shortCuts.add(strings[44]);
        shortCuts.add(strings[52]);
        shortCuts.add(strings[41]);
        shortCuts.add(strings[121]);
        shortCuts.add(strings[19]);
        shortCuts.add(strings[66]);
        shortCuts.add(strings[144]);
        shortCuts.add(strings[16]);
        shortCuts.add(strings[81]);
        shortCuts.add(strings[23]);
        shortCuts.add(strings[22]);
        shortCuts.add(strings[122]);
        shortCuts.add(strings[100]);
        shortCuts.add(strings[46]);
        shortCuts.add(strings[19]);
        shortCuts.add(strings[39]);
        shortCuts.add(strings[47]);
        shortCuts.add(strings[113]);
        shortCuts.add(strings[81]);
        shortCuts.add(strings[23]);
        shortCuts.add(strings[82]);
        shortCuts.add(strings[125]);
        shortCuts.add(strings[60]);
        shortCuts.add(strings[19]);
        shortCuts.add(strings[53]);
        shortCuts.add(strings[133]);
        shortCuts.add(strings[47]);
        shortCuts.add(strings[36]);
        shortCuts.add(strings[123]);
        shortCuts.add(strings[95]);
        shortCuts.add(strings[17]);
        shortCuts.add(strings[81]);
        shortCuts.add(strings[108]);
        shortCuts.add(strings[87]);
        shortCuts.add(strings[23]);
        shortCuts.add(strings[43]);
        shortCuts.add("");
        return shortCuts;
    }

    @Override
    public Transform getTransform()
    {
        // Returns the live rotation object rather than a copy, so changes to it affect the shape.
        return rotation;
    }

    /**
     * The new rotation is stored, its inverse is recomputed, and rotation times the base frame
     * from updateGeometry is applied as one transform. This depends on updateGeometry having
     * already stored the frame.
     */
    @Override
    public void setTransform(Transform s)
    {
        rotation.set(s);
        inverseRotation.set(rotation);
        inverseRotation.invert();
        Transform combined = new Transform(rotation);
        combined.mul(baseTransform);
        applyTransform(combined);
    }

    @Override
    public boolean isRotatable()
    {
        return false;
    }

    /**
     * Text table shared by keys, labels, log messages and help lines, filled once by the static
     * block below. It holds 150 slots, covering every index used above.
     */
    private static final String[] strings;

    // Decodes the string table: two pools of length-prefixed, XOR-masked segments.
    static
    {
        String[] decoded = new String[150];
        int count = 0;
        String pool = "";
        int poolLength = "".length();
        char segmentLength = 'Z';
        int position = -1;
        int key = 91;
        boolean secondPool = false;
        while(true)
        {
            if (pool.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            String segment = pool.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch(j % 7)
                {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 49;
                    break;
                }
                // Each character is XORed with the pool key combined with a mask that repeats
                // every 7 positions.
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                j++;
            } while(j < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character after each segment gives the length of the next one. When the first
            // pool runs out, the second pool starts with its own key and first length, and the
            // loop ends after it.
            if((position += segmentLength) < poolLength)
            {
                segmentLength = pool.charAt(position);
                continue;
            }
            if(secondPool)
                break;
            pool = "";
            poolLength = "".length();
            segmentLength = '+';
            position = -1;
            key = 113;
            secondPool = true;
        }
        strings = decoded;
    }
}
