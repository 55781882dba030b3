/*
 * Keeps a 3D cursor position that can be set directly, snapped along a ray onto a horizontal
 * plane, or moved nearer to or farther from a target's pose location. It also builds Java 3D
 * branches that show the cursor as a translucent sphere with a line. Appearance settings come from
 * the host's config at construction. Each move mutates the shared position object in place and
 * then dispatches PROPAGATE_CURSOR3D_CHANGE through the host. Moves that need a target do nothing
 * until setTarget has accepted one.
 */
package unnamed;

import geometry.Color3f2;
import geometry.Point3;
import geometry.Point33;
import geometry.Vector3;

import java.awt.Color;
import java.util.ArrayList;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Sphere;

public class Cursor3D {
    /**
     * Used as the sphere's ambient, diffuse and specular color in buildGroup, and replaced by
     * loadSettings.
     */
    private Color3f2 material = new Color3f2(1.0F, 0.9529412F, 0.60784316F);
    private Color3f2 highlightColor = new Color3f2(0.0F, 1.0F, 0.0F);
    private double shininess = 64.0D;
    private double transparency = 0.6000000238418579D;
    private double radius = 0.019999999552965164D;
    private double lineWidth = 2.0D;
    /**
     * Every move mutates this same object, and getPosition returns it, so callers hold a live
     * view.
     */
    private Point33 position = new Point33(0.0D, 0.0D, -1.0D);
    private Workspace host;
    /**
     * Stays null until setTarget accepts a target with a pose; no method here sets it back to
     * null.
     */
    private CaptureSource target = null;
    protected ArrayList<Capturable> listeners = new ArrayList();
    private static final String[] STRINGS;

    static {
        // Decodes the encoded string table
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk. Later lengths are read from the char just before each chunk,
        // and the offset++ at the loop top skips that char.
        int chunkLength = '\u0014';
        int offset = -1;
        int key = 3;
        boolean lastPart = false;
        while (true) {
            // Once the current data is empty, the remaining slots are filled with empty strings
            // and decoding stops.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                // Each char is XORed with key ^ mask, so within one part every position with the
                // same value mod 7 uses the same mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // When the first part runs out, a second part is decoded with its own first chunk
            // length and key; lastPart stops the loop after that part.
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u001c';
            offset = -1;
            key = 99;
        }
        STRINGS = decoded;
    }

    public void setColor(Color color) {
        if (color != null) {
            // Ignores null and passes the AWT color's 0-255 red, green and blue components to set
            // on the existing object.
            this.highlightColor.set(color.getRed(), color.getGreen(), color.getBlue());
        }
    }

    public Point33 getPosition() {
        return this.position;
    }

    public double distanceToTarget() {
        // Requires a target; with none set, the call throws NullPointerException.
        return VectorMath.distance((Point3) this.position, (Point3) this.target.getPose().getLocation(null));
    }

    public CaptureSource getTarget() {
        return this.target;
    }

    public Cursor3D(Workspace host) {
        this.host = host;
        // Settings load during construction, so host and its config must be ready when the cursor
        // is created.
        loadSettings(this.host.getConfig());
    }

    private void loadSettings(Config config) {
        this.material = config.getTyped(STRINGS[3], Color3f2.class);
        this.highlightColor = config.getTyped(STRINGS[8], Color3f2.class);
        // Each getDouble call passes the field's initial value as its second argument; the two
        // color lookups pass none.
        this.shininess = config.getDouble(STRINGS[10], this.shininess);
        this.transparency = config.getDouble(STRINGS[13], this.transparency);
        this.radius = config.getDouble(STRINGS[9], this.radius);
        this.lineWidth = config.getDouble(STRINGS[1], this.lineWidth);
    }

    public void setTarget(CaptureSource target) {
        // Null targets, the current target again, and targets without a pose are all ignored, so
        // an accepted target had a pose when it was set.
        if ((this.target != target) &&
                (target != null) && (target.getPose() != null)) {
            this.target = target;
        }
    }

    public void setPosition(Point33 point, AppContext5 context) {
        if (point == null) {
            return;
        }
        setPosition(point.x, point.y, point.z, context);
    }

    public void setPosition(double x, double y, double z, AppContext5 context) {
        // Coordinates are converted through context, copied into the shared position, and only
        // then is the change announced.
        Point33 transformed = AppContext5.transformPoint(x, y, z, context);
        this.position.set(transformed);
        this.host.dispatch(Command.PROPAGATE_CURSOR3D_CHANGE, null);
    }

    public void snapToRay(Vector3 direction, AppContext5 context) {
        if (this.target == null) {
            return;
        }
        if (this.target.getPose() == null) {
            return;
        }

        Vector3 rayDirection = null;
        try {
            // The direction is transformed by context and normalized inside the try, so any
            // failure is logged rather than thrown.
            rayDirection = new Vector3(direction);
            rayDirection = AppContext5.transformVector(rayDirection, context);
            rayDirection.normalize();
            Point33 origin = this.target.getPose().getLocation(null);

            // Intersect the ray with the horizontal plane at the cursor's height
            Point33 hit = new Point33(0.0D, position.y, 0.0D);
            hit = VectorMath.intersectPlane(hit, new Vector3(0.0D, 1.0D, 0.0D), origin, rayDirection);

            // A null hit leaves the position unchanged and sends no notification.
            if (hit != null) {
                this.position.set(hit);
                this.host.dispatch(Command.PROPAGATE_CURSOR3D_CHANGE, null);
            }

        } catch (Exception exception) {
            // Failures are logged at debug level with the exception description, the raw and
            // transformed directions, the position and the target location; the message follows at
            // error level.
            Log.logger.debug(Log.describe(exception));
            Log.logger.debug(STRINGS[14]);
            Log.logger.debug(STRINGS[5] + direction);
            Log.logger.debug(rayDirection == null ? STRINGS[2] : STRINGS[6] + rayDirection);
            Log.logger.debug(this.position == null ? STRINGS[4] : STRINGS[11] + this.position);
            if (this.target.getPose() == null) {
                Log.logger.debug(STRINGS[12]);
            } else if (this.target.getPose().getLocation(null) == null) {
                Log.logger.debug(STRINGS[7]);
            } else {
                Log.logger.debug(STRINGS[0] + this.target.getPose().getLocation(null));
            }
            if (exception.getMessage() != null) {
                Log.logger.error(exception.getMessage());
            }
        }
    }

    /**
     * Moves the cursor away from the target's position along the current direction.
     * @param distance
     *   the distance to add to the cursor's distance from the target.
     */
    public void pushOut(double distance) {
        if (this.target == null) {
            return;
        }
        // Relies on the target's pose being non-null, which setTarget checked when it accepted the
        // target.
        Point33 origin = this.target.getPose().getLocation(null);
        double d = VectorMath.distance((Point3) this.position, (Point3) origin);
        // For example, a target at the origin, a cursor at (0, 0, -1) and a distance of 0.5 give d
        // = 1.5 and a new position of (0, 0, -1.5). A negative distance moves the cursor toward
        // the target.
        d += distance;
        Vector3 direction = new Vector3(this.position.x - origin.x, this.position.y - origin.y, this.position.z - origin.z);
        direction.normalize();
        this.position.set(origin.x + d * direction.x, origin.y + d * direction.y, origin.z + d * direction.z);
        this.host.dispatch(Command.PROPAGATE_CURSOR3D_CHANGE, null);
    }

    /**
     * Places the cursor at the given distance from the target's position along the current direction.
     * @param distance
     *   The new distance of the cursor from the target.
     */
    public void pullIn(double distance) {
        if (this.target == null) {
            return;
        }
        Point33 origin = this.target.getPose().getLocation(null);
        Vector3 direction = new Vector3(this.position.x - origin.x, this.position.y - origin.y, this.position.z - origin.z);
        direction.normalize();
        // The distance replaces the current one instead of adding to it: a cursor at (0, 0, -1)
        // with distance 0.25 ends at (0, 0, -0.25).
        this.position.set(origin.x + distance * direction.x, origin.y + distance * direction.y, origin.z + distance * direction.z);
        this.host.dispatch(Command.PROPAGATE_CURSOR3D_CHANGE, null);
    }

    public void setPose(Point33 point, AppContext5 pointContext, Vector3 direction, AppContext5 directionContext, boolean hasPoint, boolean usePoint) {
        // The point is used only when both flags are true. Otherwise the cursor is snapped along
        // the direction, which does nothing without a target.
        if (hasPoint && usePoint) {
            setPosition(point, pointContext);
            return;
        }
        snapToRay(direction, directionContext);
    }

    public BranchGroup buildGroup(Color color, Point33 origin, Point33 point) {
        return buildGroup(new Color3f2(color), origin, point);
    }

    public BranchGroup buildGroup(Color3f2 color, Point33 origin, Point33 point) {
        BranchGroup branchGroup = new BranchGroup();
        branchGroup.setPickable(false);
        Transform3D transform = new Transform3D();
        // The sphere is placed by translating to point; origin serves only as the far end of the
        // line.
        transform.setTranslation(new Vector3(point));
        TransformGroup transformGroup = new TransformGroup(transform);
        transformGroup.setCapability(18);
        Appearance appearance = new Appearance();
        Material sphereMaterial = new Material();
        sphereMaterial.setAmbientColor(this.material);
        sphereMaterial.setEmissiveColor(0.0F, 0.0F, 0.0F);
        sphereMaterial.setDiffuseColor(this.material);
        sphereMaterial.setSpecularColor(this.material);
        sphereMaterial.setShininess((float) this.shininess);
        appearance.setMaterial(sphereMaterial);
        TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
        transparencyAttributes.setTransparencyMode(2);
        transparencyAttributes.setTransparency((float) this.transparency);
        appearance.setTransparencyAttributes(transparencyAttributes);
        Sphere sphere = new Sphere((float) this.radius, 1, 20, appearance);
        transformGroup.addChild(sphere);
        branchGroup.addChild(transformGroup);
        ArrayList points = new ArrayList();
        points.add(point);
        points.add(origin);
        appearance = new Appearance();
        appearance.setLineAttributes(new LineAttributes((float) this.lineWidth, 0, true));
        // The line reuses the sphere's TransparencyAttributes object, so both share one
        // transparency setting.
        appearance.setTransparencyAttributes(transparencyAttributes);
        Shape3D line = GeometryFactory.createLines(points, false, color, (float) this.radius, appearance, false);

        branchGroup.addChild(line);
        return branchGroup;
    }

    /** The pointer at the point, placed by the transform (the view's cursor placement; none for null). */
    public BranchGroup build(Color color, Transform3D placement, Point33 point) {
        BranchGroup group = new BranchGroup();
        TransformGroup placed = new TransformGroup(placement == null ? new Transform3D() : placement);
        // Passing point as both ends makes the line zero-length; a null placement falls back to an
        // identity transform.
        placed.addChild(buildGroup(color, point, point));
        group.addChild(placed);
        return group;
    }
}
