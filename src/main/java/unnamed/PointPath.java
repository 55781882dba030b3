/*
 * Holds a track as a list of angle pairs on a spherical background, together with the
 * CacheDirectory that maps it into real space. Points come either from pixel positions in an image
 * whose width spans 2π and whose half-width spans π, or from screen coordinates projected through
 * the directory. Both loaders then call rebuild, which turns each point into a transformed
 * Cartesian vertex and derives directions from the directory's origin. The angle list, name and
 * quality can be saved and restored as a text line (describe/parse) or as binary (write/read);
 * parse and read do not call rebuild, so derived state stays stale until it is called.
 */
package unnamed;

import geometry.Bounds2;
import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point33;
import geometry.Point34;
import geometry.Vector2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

// A PointPath defines a track given on a spherical background
// and mapped into real space
public class PointPath {
    // the points describing the track on the spherical background
    private List<Bounds2> points;
    // the points describing the track in real space
    private List<Point34> vertices;
    // the direction from the origin to the centre of the track
    private Vector2 center;
    // the directions from the origin to each vertex
    private List<Vector2> markers;
    // the directory specifying the spherical mapping
    private CacheDirectory source;
    // the name of this track
    private String name;

    public List<Point34> getVertices() {
        return vertices;
    }

    /**
     * Returns 0 instead of calling ResourceLoader.totalWeight whenever CollectionUtil.isEmpty
     * reports no vertices.
     */
    public double getWeight() {
        return !CollectionUtil.isEmpty(vertices) ? ResourceLoader.totalWeight(vertices) : 0;
    }

    public List<Vector2> getMarkers() {
        return markers;
    }


    /**
     * stays LOC_QUALITY_NONE until setQuality, parse or read assigns it
     */
    private Quality quality = Quality.LOC_QUALITY_NONE;

    /**
     * string table built once at class load; describe uses entry 1 as its prefix, parse matches
     * keys against entry 0 and read logs entry 2
     */
    private static final String[] labels;

    static {
        String[] values = new String[3];
        int count = 0;
        String data = "";
        int length = data.length();
        char size = 3;
        int index = -1;
        while (true) {
            // slots the loop has not filled are set to empty strings, so no entry is ever null
            if (data.isEmpty()) { java.util.Arrays.fill(values, count, values.length, ""); break; }
            char[] chars = data.substring(++index, index + size).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0: mask = 101; break;
                    case 1: mask = 61; break;
                    case 2: mask = 119; break;
                    case 3: mask = 37; break;
                    case 4: mask = 55; break;
                    case 5: mask = 103; break;
                    default:mask = 72; break;
                }
                chars[pos] = (char) (chars[pos] ^ (83 ^ mask));
                pos++;
            } while (pos < chars.length);
            values[count++] = new String(chars).intern();
            if ((index += size) < length) {
                size = data.charAt(index);
                continue;
            }
            break;
        }
        labels = values;
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    public Quality getQuality() {
        return quality;
    }
    // the name of the source directory
    public String getLabel() {
        // needs a source; write calls this first, so writing without a source fails inside write's
        // outer try and is only logged
        return source.getName();
    }

    public void setName(String value) {
        name = value;
    }
    // the directory specifying the spherical mapping
    public CacheDirectory getSource() {
        return source;
    }
    // the name of this track, or else the name of the source
    public String getName() {
        String result = name;
        if ((result == null) && (source != null)) result = source.getName();
        return result;
    }

    /**
     * everything starts null; rebuild with no source keeps it that way
     */
    public PointPath() {
        points = null;
        vertices = null;
        source = null;
        name = null;
        markers = null;
    }

    // load the points on the spherical background from a list of screen coordinates
    public void loadSphericalPoints(List<Point2> value, int width, CacheDirectory directory) {
        String[] abort = Zoom.getTokens();
        // the source is set before rebuild runs so the new directory's transform and origin are
        // used; a null list leaves points null
        source = directory;
        points = null;
        if (value != null) {
            // e.g. width 360 gives h=360, w=180; x=0 maps to 359·2π/360 ≈ 6.266 and x=359 to 0, so
            // longitude runs right to left, while y=0 gives π/2, y=90 gives 0 and y=180 gives -π/2
            int h = width;
            int w = h / 2;
            points = new ArrayList<>();
            for (Point2 point : value) {
                int x = point.x;
                int y = point.y;
                points.add(new Bounds2((float)((h - 1 - x) * (2 * Math.PI) / h),
                                  (float)(Math.PI * (0.5 - (double)y / w))));
            }
        }
        rebuild();
    }

    // load the points on the spherical background by projecting screen coordinates through the directory
    public void loadPoints(List<Point2> value, CacheDirectory directory) {
        String[] abort = Zoom.getTokens();
        source = directory;
        points = null;
        if (value != null) {
            points = new ArrayList<>();
            for (Point2 point : value) {
                // directory must be non-null here whenever the list is non-null
                Point2d t = directory.project(point.x, point.y);
                points.add(new Bounds2(t));
            }
        }
        rebuild();
    }

    // recompute the vertices and marker locations
    public void rebuild() {
        String[] abort = Zoom.getTokens();
        // without a source the name and all derived lists and the centre are cleared
        if (source == null) {
            name = null;
            vertices = null;
            center = null;
            markers = null;
            return;
        }
        Matrix2 m = source.getTransform();
        // the name is overwritten by the source description on every rebuild, so a name set
        // earlier is lost
        name = source.getDescription();
        markers = new ArrayList<>();
        vertices = new ArrayList<>();
        if (points != null) {
            for (Bounds2 point : points) {
                // vertices and markers are filled in the same loop, so both stay index-aligned
                // with points; the transform, when present, is applied to the vertex in place
                // before its marker is taken
                Point33 p = Angles.toCartesian(new Point2d(point));
                Point34 v = new Point34(Coords.point(p.x, p.y, p.z));
                if (m != null) m.transform(v);
                vertices.add(v);
                markers.add(VectorMath.direction(new Point34(source.getOrigin()), v));
            }
            // centre direction points from the origin to the centroid of the transformed vertices;
            // it is only reassigned when points exist
            Point33 p = ResourceLoader.centroid(vertices);
            center = VectorMath.direction(new Point34(source.getOrigin()), new Point34(p));
        }
    }

    /**
     * Returns the centre direction from rebuild, null until a rebuild with points has run and
     * after a rebuild with no source.
     */
    public Vector2 getBounds() {
        return center;
    }

    public Point34 getCenterPoint() {
        // builds a fresh Point34 from the source origin on each call
        return source != null ? new Point34(source.getOrigin())
                : null;
    }
    // output a string that describes this object
    public String describe() {
        String[] abort = Zoom.getTokens();
        // returns null with no points; otherwise needs a source, e.g. source "s", name "a", points
        // (1,2),(3,4) give prefix + "s;a;1.0 2.0,3.0 4.0;" + quality
        if ((points == null) || points.isEmpty()) return null;
        String source = this.source.getName();
        String name = this.name != null ? this.name : "";
        String result = labels[1]+source+";"+name+";";
        boolean first = true;
        for (Bounds2 point : points) {
            result += ((first ? "" : ",")) + point.x + " " + point.y;
            first = false;
        }
        result += ";" + quality.toString();
        return result;
    }

    // parse a string into an object
    public void parse(String[] value, Formats formats) {
        // value[0] is the key and value[1] the payload, laid out as source;name;points;quality,
        // the same order describe writes after its prefix
        String[] abort = Zoom.getTokens();
        // identify the key
        String key = value[0];
        // any array length other than 2 is handled as an empty payload
        String code = (value.length == 2) ? value[1] : "";
        // other keys are ignored and leave the object unchanged
        if (key.equals(labels[0])) {
            String[] defs = code.split(";");
            source = formats.find(defs[0].trim(), "");
            name = defs[1].trim();
            String[] pairs = defs[2].trim().split(",");
            points = new ArrayList<>();
            for (int i = 0; i < pairs.length; i++) {
                // each pair is split on a single space; a malformed number throws
                // NumberFormatException out of parse
                String[] coords = pairs[i].trim().split(" ");
                Bounds2 point = new Bounds2(Float.parseFloat(coords[0].trim()),
                                  Float.parseFloat(coords[1].trim()));
                points.add(point);
            }
            // must be a Quality constant name or valueOf throws IllegalArgumentException
            quality = Quality.valueOf(defs[3].trim());
        }
    }

    // write the object to a binary stream
    public void write(DataOutputStream out, String format, String locale) {
        // binary layout: UTF source name, UTF track name ("" for null), int count, count float
        // pairs x then y, int quality ordinal; any failure is logged at debug and the stream may
        // be left partly written
        String[] abort = Zoom.getTokens();
        try {
            String name = getLabel();
            try {
                out.writeUTF(name);
                // the local is reused: after the source name is written it holds the track name
                name = this.name != null ? this.name : "";
            } catch (Exception cause) {
                // unwrap hands back the same exception, so this rethrow lands in the outer catch
                throw unwrap(cause);
            }
            int m = 0;
            try {
                out.writeUTF(name);
                m = points != null ? points.size() : 0;
            } catch (Exception cause) {
                throw unwrap(cause);
            }
            try {
                out.writeInt(m);
                if ((points != null) && !points.isEmpty()) {
                    for (Bounds2 point : points) {
                        out.writeFloat(point.x);
                        out.writeFloat(point.y);
                    }
                }
            } catch (Exception cause) {
                throw unwrap(cause);
            }
            // storing the ordinal ties saved data to the declaration order of Quality
            out.writeInt(quality.ordinal());
        } catch (Exception cause) {
            Log.logger.debug(Log.format(cause));
        }
    }

    // read the object from a binary stream
    public void read(DataInputStream in, String format, String locale, Formats formats) {
        // reads fields in exactly the order write emits them; with no formats the source becomes
        // null
        String[] abort = Zoom.getTokens();
        try {
            String name = in.readUTF();
            CacheDirectory directory;
            try {
                directory = formats != null
                    ? formats.find(name, "")
                    : null;
            } catch (Exception cause) {
                throw unwrap(cause);
            }
            source = directory;
            this.name = in.readUTF();
            // points is replaced before the count is read, so a failure midway leaves a partial
            // list
            points = new ArrayList<>();
            int m = in.readInt();
            for (int i = 0; i < m; i++) {
                Bounds2 point = new Bounds2(in.readFloat(), in.readFloat());
                points.add(point);
            }
            // an ordinal outside Quality's range throws into the catch below, keeping the fields
            // already assigned
            quality = Quality.values()[in.readInt()];
        } catch (Exception cause) {
            // only the fixed label is logged, not the cause
            Log.logger.error(labels[2]);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception unwrap(Exception cause) {
        return cause;
    }
}
