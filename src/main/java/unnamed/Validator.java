package unnamed;

import geometry.Point33;
import geometry.Vector3;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Finds the surfaces that features of the scan meet (the wall a pipe runs into). */
public final class Validator {

    private Validator() {
    }

    /**
     * The surface at an end of a pipe: the scan's points in front of the end (along the direction,
     * up to the given number of radii, within one and a half radii of the axis, as the mesh's clip
     * volumes let them through) are searched for the nearest layer of points, and a plane is fitted
     * to it. The surface is the pipe carried on from its end to that plane (a tube of the radius,
     * from the end to where the axis meets the plane); the plane's point and its normal (facing
     * the pipe) go into the map, the layer's points into the file of that name in the output
     * folder. When attach is set the surface is shown in the layer. Null when the scan holds no
     * surface there.
     */
    public static IntReading buildSurface(Point33 end, Vector3 direction, double radius, Mesh mesh, int reachInRadii,
            Path outputFolder, String name, Map<Point33, Vector3> surfaces, boolean attach, Archive layer) {
        Vector3 dir = new Vector3(direction);
        if (dir.lengthSquared() == 0 || !(radius > 0)) {
            return null;
        }
        dir.normalize();
        double reach = reachInRadii * radius, across = 1.5 * radius;
        List<ColorSample> front = Router.collect(mesh, null, 1, null, 0, s -> s, s -> {
            double dx = s.getX() - end.x, dy = s.getY() - end.y, dz = s.getZ() - end.z;
            double along = dx * dir.x + dy * dir.y + dz * dir.z;
            double off = Math.sqrt(Math.max(0, dx * dx + dy * dy + dz * dz - along * along));
            return along > 0 && along <= reach && off <= across;
        });
        if (front.size() < 3) {
            return null;
        }
        double nearest = Double.POSITIVE_INFINITY;
        for (ColorSample s : front) {
            nearest = Math.min(nearest, along(s, end, dir));
        }
        List<ColorSample> layerPoints = new ArrayList<>();
        for (ColorSample s : front) {
            if (along(s, end, dir) <= nearest + radius) {
                layerPoints.add(s);
            }
        }
        Point33 centroid = new Point33();
        for (ColorSample s : layerPoints) {
            centroid.add(s.getPoint());
        }
        centroid.scale(1.0 / layerPoints.size());
        double[][] cov = new double[3][3];
        for (ColorSample s : layerPoints) {
            double[] d = {s.getX() - centroid.x, s.getY() - centroid.y, s.getZ() - centroid.z};
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    cov[i][j] += d[i] * d[j];
                }
            }
        }
        Jama.EigenvalueDecomposition eigen = new Jama.Matrix(cov).eig();
        double[] values = eigen.getRealEigenvalues();
        int smallest = 0;
        for (int i = 1; i < 3; i++) {
            if (values[i] < values[smallest]) {
                smallest = i;
            }
        }
        Jama.Matrix vectors = eigen.getV();
        Vector3 normal = new Vector3(vectors.get(0, smallest), vectors.get(1, smallest), vectors.get(2, smallest));
        if (normal.dot(dir) > 0) {
            normal.negate();
        }
        Point33 hit = VectorMath.intersectPlane(end, dir, centroid, normal);
        if (hit == null) {
            return null;
        }
        surfaces.put(hit, normal);
        write(outputFolder, name, layerPoints);
        IntReading surface = new IntReading(null, mesh.getOptions());
        surface.setPoints(List.of(end, hit), radius);
        if (attach) {
            surface.addToGroup(layer, name, true, false, false, true);
        }
        return surface;
    }

    /**
     * Validates a request made from a camera: the project must be there (its folder exists) and the
     * camera must stand at a finite place, looking along a finite direction that is not null. The
     * result holds the verdict under "valid" and, for a refusal, the reason under "message": the
     * project's folder when it is missing.
     */
    public static Config validate(camera.CameraState camera, Options request) {
        Config result = new Config();
        boolean valid = request != null && request.isAvailable();
        String message = request == null ? "" : String.valueOf(request.getInstancePath());
        if (valid && (camera == null || !finite(camera.getPosition()) || !finite(camera.getDirection())
                || camera.getDirection().lengthSquared() == 0)) {
            valid = false;
            message = "";
        }
        result.put("valid", valid);
        result.put("message", valid ? "" : message);
        return result;
    }

    private static boolean finite(org.jogamp.vecmath.Tuple3d t) {
        return t != null && Double.isFinite(t.x) && Double.isFinite(t.y) && Double.isFinite(t.z);
    }

    private static double along(ColorSample s, Point33 end, Vector3 dir) {
        return (s.getX() - end.x) * dir.x + (s.getY() - end.y) * dir.y + (s.getZ() - end.z) * dir.z;
    }

    /** Writes the points, "x y z" a line, into the named file of the folder. */
    private static void write(Path folder, String name, List<ColorSample> points) {
        if (folder == null || name == null || name.isEmpty()) {
            return;
        }
        List<String> lines = new ArrayList<>();
        for (ColorSample s : points) {
            lines.add(String.format(Locale.ROOT, "%s %s %s", s.getX(), s.getY(), s.getZ()));
        }
        try {
            Files.createDirectories(folder);
            Files.write(folder.resolve(name), lines);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }
}
