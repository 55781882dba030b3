package unnamed;

import annotations.NonNull;

import geometry.Point34;
import geometry.Transform;
import geometry.Vector2;
import geometry.Vector3;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.jogamp.vecmath.AxisAngle4d;

public class ViewState implements JsonConvertible {
    public static final int SPEED_DEFAULT = 1;
    public static final int MAX_SPEED = 30;

    private Transform transform;
    private Point34 pivot;
    private Vector2 position;
    private double speed;
    private Vector2 offset;
    private int duration = 0;
    private boolean ready;
    private boolean locked;
    private boolean animated;
    private boolean shortestPath = false;

    public boolean isReady() { return ready; }
    public void markReady() { ready = true; }

    public boolean isLocked() { return locked; }
    public void lock() { locked = true; }

    public ViewState() {}
    public ViewState(JsonObject config) { fromJson(config); }

    public void setTransform(@NonNull Transform transform) { this.transform = new Transform(transform); }
    public Transform getTransform() { return transform; }

    public Point34 getPivot() { return pivot; }
    public void setPivot(@NonNull Point34 pivot) { this.pivot = new Point34(pivot); }

    public void setPosition(@NonNull Vector2 position) { this.position = new Vector2(position); }
    public void setOffset(@NonNull Vector2 offset) { this.offset = new Vector2(offset); }
    public void setSpeed(double speed) { this.speed = speed; }

    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public boolean isAnimated() { return animated; }

    public boolean isShortestPath() { return shortestPath; }
    public void setShortestPath(boolean shortestPath) { this.shortestPath = shortestPath; }

    /**
     * Computes difference between this view and a given view.
     *
     * @param source given view from which computed is this view.
     * @return {@link Pair} of values: axis-angle holds difference in rotation, Vector2 difference of pivot point.
     */
    public Pair<AxisAngle4d, Vector2> computeDelta(@NonNull ViewState source) {
        Transform ta = source.getTransform();
        if(ta == null) ta = Angles.identity();
        Transform sourceGRot = Angles.invert(ta);

        Transform targetDRot = transform;
        Transform diffTrans = Angles.multiply(new Transform[] {targetDRot, sourceGRot});
        Point34 afterOffsetPivot = new Point34(source.getPivot());
        diffTrans.transform(afterOffsetPivot);
        Vector2 offset = VectorMath.difference(source.getPivot(), afterOffsetPivot);

        AxisAngle4d rotation = Angles.rotationBetween(ta, targetDRot);
        if (shortestPath && Math.abs(rotation.getAngle()) > VectorMath.toRadians(0.01)) {
            invertAngle(rotation);
        }
        return new Pair<>(rotation, offset);
    }

    public Pair<AxisAngle4d, Vector2> computeInverseDelta(@NonNull ViewState target) {
        Transform ta = target.getTransform();
        if (ta == null) ta = Angles.identity();

        Transform sourceGRot = Angles.invert(transform);
        Transform targetDRot = ta;
        Transform diffTrans = Angles.multiply(new Transform[] {targetDRot, sourceGRot});
        Point34 afterOffsetPivot = new Point34(getPivot());
        diffTrans.transform(afterOffsetPivot);
        Vector2 offset = VectorMath.difference(getPivot(), afterOffsetPivot);

        AxisAngle4d rotation = Angles.rotationBetween(transform, ta);
        if (shortestPath && Math.abs(rotation.getAngle()) > VectorMath.toRadians(0.01)) {
            invertAngle(rotation);
        }
        return new Pair<>(rotation, offset);
    }

    private void invertAngle(@NonNull AxisAngle4d rotation) {
        double inverted = 2 * Math.PI - rotation.getAngle();
        rotation.set(-rotation.x, -rotation.y, -rotation.z, inverted);
    }

    /**
     * Sets up the transition from a given view to this view.
     *
     * @param source given view from which computed is this view.
     * @param animated should the transition be animated.
     */
    public void applyFrom(@NonNull ViewState source, boolean animated) {
        this.animated = animated;
        Pair<AxisAngle4d, Vector2> delta = computeDelta(source);

        AxisAngle4d rot = delta.getKey();
        Vector2 off = delta.getValue();

        //set duration based on speed and distance
        if(animated) {
            double dist = Math.max(off.length() / SPEED_DEFAULT, VectorMath.toDegrees(rot.angle) / MAX_SPEED);
            duration = (int) (1000 * dist);
        }

        Vector3 axis = new Vector3(rot.x, rot.y, rot.z);
        setPosition(new Vector2(axis));
        setSpeed(rot.getAngle());
        setOffset(off);
    }

    public void applyInverseFrom(@NonNull ViewState target, boolean animated) {
        this.animated = animated;
        Pair<AxisAngle4d, Vector2> delta = computeInverseDelta(target);

        AxisAngle4d rot = delta.getKey();
        Vector2 off = delta.getValue();

        //set duration based on speed and distance
        if(animated) {
            double dist = Math.max(off.length() / SPEED_DEFAULT, VectorMath.toDegrees(rot.angle) / MAX_SPEED);
            duration = (int) (1000 * dist);
        }

        Vector3 axis = new Vector3(rot.x, rot.y, rot.z);
        setPosition(new Vector2(axis));
        setSpeed(rot.getAngle());
        setOffset(off);
    }

    public void draw(@NonNull Budget2 b, Point34 p, int line) {
        b.addTransition(line, offset, speed, position, p, duration, "");
    }

    @Override
    public boolean toJson(JsonObjectBuilder job) {
        String[] k = keys;
        job
            .add("ready", isReady())
            .add("locked", isLocked())
            .add("shortestPath", isShortestPath())
            .add("duration", getDuration())
            .add("animated", isAnimated());

        if(isReady()) {
            Transform tv = Coords.exportTransform(getTransform());
            String conf = Angles.format(tv);
            job.add("transform", conf);
        }

        if(isLocked()) {
            Point34 piv = Coords.exportPoint(getPivot());
            JsonArray jar = toJsonArray(piv);
            job.add("pivot", jar);
        }
        return false;
    }

    public static JsonArray toJsonArray(Point34 vector) {
        return Json.createArrayBuilder()
                .add(vector.x)
                .add(vector.y)
                .add(vector.z)
                .build();
    }

    @Override
    public boolean fromJson(JsonObject config) {
        String[] k = keys;
        ready = config.getBoolean("ready");
        locked = config.getBoolean("locked");
        setShortestPath(config.getBoolean("shortestPath"));
        setDuration(config.getInt("duration"));
        animated = config.getBoolean("animated");

        if (config.containsKey("transform")) {
            Transform t = Angles.newTransform();
            String transString = config.getJsonString("transform").getString();
            String[] trans = transString.split("\n");
            for (String tr : trans) {
                Angles.parseRow(tr.split("="), t);
            }
            setTransform(Coords.importTransform(t));
        }

        k = keys;
        if (config.containsKey("pivot")) {
            setPivot(Coords.importPoint(parseVector(config.getJsonArray("pivot"))));
        }
        return false;
    }

    public static Point34 parseVector(JsonArray array) {
        if(array.size() == 3)
            return new Point34(
                    array.getJsonNumber(0).bigDecimalValue().floatValue(),
                    array.getJsonNumber(1).bigDecimalValue().floatValue(),
                    array.getJsonNumber(2).bigDecimalValue().floatValue());
        else throw new IllegalArgumentException(keys[11]);
    }

    private static final String[] keys;

    static {
        // Decodes the obfuscated key table, stored as two packed batches of length-prefixed segments.
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\u0015';
        int offset = -1;
        int seed = 59;
        boolean lastBatch = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask = n % 7 == 0 ? 106 : n % 7 == 1 ? 36 : n % 7 == 2 ? 57 : n % 7 == 3 ? 84
                        : n % 7 == 4 ? 5 : n % 7 == 5 ? 55 : 97;
                chars[n] = (char) (chars[n] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastBatch) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u000e';
            offset = -1;
            seed = 102;
            lastBatch = true;
        }
        keys = decoded;
    }
}
