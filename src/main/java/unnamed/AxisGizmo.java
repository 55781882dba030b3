package unnamed;

import annotations.Nullable;
import geometry.*;


import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Cone;

public class AxisGizmo extends GizmoBase {
    private static final String xAxisKey;
    private static final String yAxisKey;
    private static final String zAxisKey;
    private static final float handleRadius = 0.05F;
    private static final String[] strings;

    public static BranchGroup buildAxisGroup(Bounds2 bounds, double scale, Color3f xColor, Color3f yColor, Color3f zColor, boolean showX, boolean showY, boolean showZ, boolean xOneSided, boolean yOneSided, boolean zOneSided, Object user, Capturable visualizable) {
        BranchGroup group = new BranchGroup();
        group.setPickable(true);
        group.setCapability(17);
        TransformGroup axisGroup = createScaledGroup(scale, toMatrix(bounds));
        group.addChild(axisGroup);
        String role = (user != null) ? (String)user : null;
        RenderingAttributes ra = createRenderingAttributes();
        TransparencyAttributes ta = createTransparencyAttributes();
        if (showX) {
            LineArray lineArray = createAxisLines(xColor, null, null, xOneSided);
            addAxisLabel(bounds, visualizable, group, role);
            Appearance appearance = createAppearance(ra, ta);
            Shape3D axisLine = new Shape3D(lineArray, appearance);
            axisLine.setUserData(strings[7]);
            axisGroup.addChild(axisLine);
            appearance.setMaterial(createMaterial(xColor));
            Cone positiveXCone = createArrowHead(appearance);
            Transform3D positiveXTransform = createArrowTransform(strings[0], -1.5707963267948966D, 0.949999988079071D, 0.0D, 0.0D);
            TransformGroup positiveXGroup = new TransformGroup(positiveXTransform);
            positiveXGroup.addChild(positiveXCone);
            axisGroup.addChild(positiveXGroup);
            if (!xOneSided) {
                Cone negativeXCone = createArrowHead(appearance);
                Transform3D negativeXTransform = createArrowTransform(strings[0], 1.5707963267948966D, -0.949999988079071D, 0.0D, 0.0D);
                TransformGroup negativeXGroup = new TransformGroup(negativeXTransform);
                negativeXGroup.addChild(negativeXCone);
                axisGroup.addChild(negativeXGroup);
            }
        }
        if (showY) {
            LineArray lineArray = createAxisLines(null, yColor, null, yOneSided);
            addAxisLabel(bounds, visualizable, group, role);
            Appearance appearance = createAppearance(ra, ta);
            Shape3D axisLine = new Shape3D(lineArray, appearance);
            axisLine.setUserData(strings[8]);
            axisGroup.addChild(axisLine);
            appearance.setMaterial(createMaterial(yColor));
            Cone positiveYCone = createArrowHead(appearance);
            Transform3D positiveYTransform = createArrowTransform(strings[0], 0.0D, 0.0D, 0.949999988079071D, 0.0D);
            TransformGroup positiveYGroup = new TransformGroup(positiveYTransform);
            positiveYGroup.addChild(positiveYCone);
            axisGroup.addChild(positiveYGroup);
            if (!yOneSided) {
                Cone negativeYCone = createArrowHead(appearance);
                Transform3D negativeYTransform = createArrowTransform(strings[0], 3.141592653589793D, 0.0D, -0.949999988079071D, 0.0D);
                TransformGroup negativeYGroup = new TransformGroup(negativeYTransform);
                negativeYGroup.addChild(negativeYCone);
                axisGroup.addChild(negativeYGroup);
            }
        }
        if (showZ) {
            LineArray lineArray = createAxisLines(null, null, zColor, zOneSided);
            addAxisLabel(bounds, visualizable, group, role);
            Appearance appearance = createAppearance(ra, ta);
            Shape3D axisLine = new Shape3D(lineArray, appearance);
            axisLine.setUserData(strings[0]);
            axisGroup.addChild(axisLine);
            appearance.setMaterial(createMaterial(zColor));
            Cone positiveZCone = createArrowHead(appearance);
            Transform3D positiveZTransform = createArrowTransform(strings[7], 1.5707963267948966D, 0.0D, 0.0D, 0.949999988079071D);
            TransformGroup positiveZGroup = new TransformGroup(positiveZTransform);
            positiveZGroup.addChild(positiveZCone);
            axisGroup.addChild(positiveZGroup);
            if (!zOneSided) {
                Cone negativeZCone = createArrowHead(appearance);
                Transform3D negativeZTransform = createArrowTransform(strings[7], -1.5707963267948966D, 0.0D, 0.0D, -0.949999988079071D);
                TransformGroup negativeZGroup = new TransformGroup(negativeZTransform);
                negativeZGroup.addChild(negativeZCone);
                axisGroup.addChild(negativeZGroup);
            }
        }
        return group;
    }

    protected static Cone createArrowHead(Appearance appearance) {
        return new Cone(0.05F, 0.2F, 1, appearance);
    }

    protected static Transform3D createArrowTransform(String axis, double rotX, double transX, double transY, double transZ) {
        String type = ManipulationType.current();
        Transform3D transform = new Transform3D();
        rotation:
        {
            if (strings[4].equals(axis)) {
                transform.rotX(rotX);
                if (type != null)
                    break rotation;
            }
            if (strings[6].equals(axis)) {
                transform.rotY(rotX);
                if (type != null)
                    break rotation;
            }
            if (strings[9].equals(axis))
                transform.rotZ(rotX);
        }
        transform.setTranslation(new Vector3(transX, transY, transZ));
        return transform;
    }

    protected static Appearance createAppearance(RenderingAttributes ra, TransparencyAttributes ta) {
        Appearance appearance = new Appearance();
        appearance.setTransparencyAttributes(ta);
        appearance.setRenderingAttributes(ra);
        applyLineWidth(3.0F, appearance);
        return appearance;
    }

    protected static Material createMaterial(Color3f color) {
        Material material = new Material();
        material.setAmbientColor(color);
        material.setEmissiveColor(0.0F, 0.0F, 0.0F);
        material.setDiffuseColor(color);
        material.setSpecularColor(color);
        return material;
    }

    protected static void applyLineWidth(float lineWidth, Appearance appearance) {
        LineAttributes attributes = new LineAttributes(lineWidth, 0, true);
        attributes.setLineWidth(lineWidth);
        appearance.setLineAttributes(attributes);
    }

    protected static void addAxisLabel(Bounds2 bounds, Capturable visualizable, BranchGroup group, String role) {
        String type = ManipulationType.current();
        if (strings[7].equals(role)) {
            AxisConstraint.drawPointVector(group, bounds.getOrigin(), new DoubleVector(bounds.getPrimaryAxis()), AppearanceFactory2.whiteColor, strings[5], ViewType.POV, visualizable, true, true, "");
            if (type != null)
                return;
        }
        if (strings[8].equals(role)) {
            AxisConstraint.drawPointVector(group, bounds.getOrigin(), new DoubleVector(bounds.getSecondaryAxis()), AppearanceFactory2.whiteColor, strings[2], ViewType.POV, visualizable, true, true, "");
            if (type != null)
                return;
        }
        if (strings[0].equals(role))
            AxisConstraint.drawPointVector(group, bounds.getOrigin(), new DoubleVector(bounds.getTertiaryAxis()), AppearanceFactory2.whiteColor, strings[3], ViewType.POV, visualizable, true, true, "");
    }

    protected static LineArray createAxisLines(@Nullable Color3f xColor, @Nullable Color3f yColor, @Nullable Color3f zColor, boolean oneSided) {
        String type = ManipulationType.current();
        LineArray lines = new LineArray(2, 5);
        lines.setCapability(2);
        lines.setCapability(3);
        if (xColor != null) {
            setXAxisLine(xColor, oneSided, lines);
            if (type != null)
                return lines;
        }
        if (yColor != null) {
            setYAxisLine(yColor, oneSided, lines);
            if (type != null)
                return lines;
        }
        if (zColor != null)
            setZAxisLine(zColor, oneSided, lines);
        return lines;
    }

    protected static void setZAxisLine(Color3f zColor, boolean oneSided, LineArray lines) {
        lines.setCoordinate(0, new Point33(0.0F, 0.0F, oneSided ? 0.0F : -1.0F));
        lines.setColor(0, zColor);
        lines.setCoordinate(1, new Point33(0.0F, 0.0F, 1.0F));
        lines.setColor(1, zColor);
    }

    protected static void setYAxisLine(Color3f yColor, boolean oneSided, LineArray lines) {
        lines.setCoordinate(0, new Point33(0.0F, oneSided ? 0.0F : -1.0F, 0.0F));
        lines.setColor(0, yColor);
        lines.setCoordinate(1, new Point33(0.0F, 1.0F, 0.0F));
        lines.setColor(1, yColor);
    }

    protected static void setXAxisLine(Color3f xColor, boolean oneSided, LineArray lines) {
        lines.setCoordinate(0, new Point33(oneSided ? 0.0F : -1.0F, 0.0F, 0.0F));
        lines.setColor(0, xColor);
        lines.setCoordinate(1, new Point33(1.0F, 0.0F, 0.0F));
        lines.setColor(1, xColor);
    }

    protected static TransparencyAttributes createTransparencyAttributes() {
        TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
        transparencyAttributes.setTransparencyMode(2);
        transparencyAttributes.setTransparency(0.0F);
        return transparencyAttributes;
    }

    protected static RenderingAttributes createRenderingAttributes() {
        RenderingAttributes ra = new RenderingAttributes();
        ra.setDepthTestFunction(0);
        ra.setAlphaTestFunction(0);
        ra.setDepthBufferWriteEnable(false);
        return ra;
    }

    protected static TransformGroup createScaledGroup(double scale, Matrix2 matrix) {
        Transform3D eyeTransform = new Transform3D();
        eyeTransform.set(matrix);
        eyeTransform.setScale(new Vector3(scale, scale, scale));
        TransformGroup eyeGroup = new TransformGroup(eyeTransform);
        eyeGroup.setCapability(18);
        eyeGroup.setCapability(13);
        return eyeGroup;
    }

    private static Matrix2 toMatrix(Bounds2 bounds) {
        return Angles.buildFrame((Point3)bounds.getOrigin(), (Vector4)bounds.getXAxis(), (Vector4)bounds.getYAxis(), (Vector4)bounds.getZAxis());
    }

    @Override
    public PickResult pickAxis(Bounds2 b, AppContext5 context, float tolerance, Capturable vis, Point2d mousePoint, Point2d lastPoint, boolean disX, boolean disY, boolean disZ) {
        if (b == null)
            return null;
        Point33 center = b.getCenterPoint();
        PickGeometry geom = new PickGeometry(vis, lastPoint, mousePoint, context);
        double disX_val = Double.POSITIVE_INFINITY;
        double disY_val = Double.POSITIVE_INFINITY;
        double disZ_val = Double.POSITIVE_INFINITY;
        Vector3 xAxis = b.getXEndpoint();
        Vector3 yAxis = b.getYEndpoint();
        Vector3 zAxis = b.getZEndpoint();
        if (Math.abs(VectorMath.dot(geom.direction, xAxis)) < maxAxisAlignment)
            disX_val = VectorMath.rayToAxisDistance(geom.origin, geom.direction, center, xAxis);
        if (Math.abs(VectorMath.dot(geom.direction, yAxis)) < maxAxisAlignment)
            disY_val = VectorMath.rayToAxisDistance(geom.origin, geom.direction, center, yAxis);
        if (Math.abs(VectorMath.dot(geom.direction, zAxis)) < maxAxisAlignment)
            disZ_val = VectorMath.rayToAxisDistance(geom.origin, geom.direction, center, zAxis);
        Vector3 bestAxis = null;
        double bestMeasure = Double.POSITIVE_INFINITY;
        String bestKey = null;
        if (disX_val < bestMeasure && disX) {
            bestAxis = b.getXEndpoint();
            bestMeasure = disX_val;
            bestKey = strings[7];
        }
        if (disY_val < bestMeasure && disY) {
            bestAxis = b.getYEndpoint();
            bestMeasure = disY_val;
            bestKey = strings[8];
        }
        if (disZ_val < bestMeasure && disZ) {
            bestAxis = b.getZEndpoint();
            bestMeasure = disZ_val;
            bestKey = strings[0];
        }
        if (bestMeasure > 0.1D * getScale(vis))
            return null;
        if (CaptureSource.debug)
            Log.verbose.debug(strings[1], bestKey);
        Point33 pickPoint = VectorMath.closestPointOnAxis(geom.origin, geom.direction, center, bestAxis, false);
        return new PickResult(bestKey, bestAxis, pickPoint, new Point33(center), bestMeasure);
    }

    @Override
    public Matrix2 computeDragTransform(DragState co, Capturable vis, Point2d startPoint, Point2d endPoint, boolean onX, boolean onY, boolean onZ) {
        Matrix2 m = new Matrix2();
        m.setIdentity();
        if (!co.active)
            return m;
        if (vis == null)
            return m;
        PickResult pr = pickAxis(co.getBounds(), co.context, getScale(vis), vis, startPoint, endPoint, onX, onY, onZ);
        if (pr == null)
            return m;
        co.lastPoint = pr.getPoint();
        if (pr.getOffset() != null)
            if (pr.getAnchor() != null)
                if (pr.getPivot() != null) {
                    PickGeometry pg = new PickGeometry(vis, endPoint, startPoint, co.context);
                    Point33 eye = pg.pickOrigin;
                    Vector3 dir = pg.pickDirection;
                    Vector3 normal = new Vector3(pr.getOffset());
                    Point33 endProj = VectorMath.closestPointOnAxis(eye, dir, pr.getPivot(), normal, false);
                    double d1 = VectorMath.dot((Vector4)VectorMath.subtract((Point3)pr.getPivot(), (Point3)endProj), (Vector4)normal);
                    Point33 startProj = VectorMath.closestPointOnAxis(pg.origin, pg.direction, pr.getPivot(), normal, false);
                    double d0 = VectorMath.dot((Vector4)VectorMath.subtract((Point3)pr.getPivot(), (Point3)startProj), (Vector4)normal);
                    double dx = (d1 - d0) * normal.x;
                    double dy = (d1 - d0) * normal.y;
                    double dz = (d1 - d0) * normal.z;
                    co.startPoint = startProj;
                    co.endPoint = endProj;
                    co.offset = new Vector3(dx, dy, dz);
                    m.m03 = co.offset.x;
                    m.m13 = co.offset.y;
                    m.m23 = co.offset.z;
                    co.pendingOffset = null;
                    co.rotation = 0.0D;
                }
        co.apply(m);
        return m;
    }

    @Override
    public void applyTranslation(Event2 event, Vector3 translation, double scale, DragState co) {
        Point33 endPoint = new Point33(event.getPosition());
        Vector3 step = new Vector3(translation);
        Vector3 base = (co.offset != null) ? co.offset : new Vector3();
        step.scale(scale);
        Matrix2 matrix = new Matrix2();
        matrix.setIdentity();
        matrix.m03 = base.x + step.x;
        matrix.m13 = base.y + step.y;
        matrix.m23 = base.z + step.z;
        co.startPoint = endPoint;
        co.endPoint = endPoint;
        co.offset = new Vector3(matrix.m03, matrix.m13, matrix.m23);
        co.pendingOffset = null;
        co.apply(matrix);
        co.rotation = 0.0D;
    }

    // Decodes the string table used for the axis keys and labels.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0006';
        int position = -1;
        outer:
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            int key = 73;
            position++;
            String segment = data.substring(position, position + segmentLength);
            int mode = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 127;
                            break;
                        case 1:
                            mask = 9;
                            break;
                        case 2:
                            mask = 123;
                            break;
                        case 3:
                            mask = 59;
                            break;
                        case 4:
                            mask = 112;
                            break;
                        case 5:
                            mask = 45;
                            break;
                        default:
                            mask = 42;
                            break;
                    }
                    chars[index] = (char)(chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += segmentLength) < dataLength) {
                            segmentLength = data.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += segmentLength) < dataLength) {
                            segmentLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        segmentLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 33;
                position++;
                segment = data.substring(position, position + segmentLength);
                mode = 0;
            }
        }
        strings = decoded;
        xAxisKey = strings[7];
        zAxisKey = strings[0];
        yAxisKey = strings[8];
    }
}
