package unnamed;

import geometry.Point33;
import geometry.Point34;
import geometry.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * An elbow as {@link ArcBuilder} computes it, in its own frame: the tube's half width (its radius)
 * and the distance of the tube's centre line from the axis, the divisions of its surface (along
 * the sweep and round the tube), the centre and outward normal of its start and end faces, its
 * lateral area and volume, and the vertices of its surface grid (round the tube, one ring a step
 * of the sweep).
 */
public class ArcResult {

    public float halfWidth;
    public float centerDistance;
    /** Steps along the sweep. */
    public int divisionsU;
    /** Segments round the tube. */
    public int divisionsV;
    public Point34 startPoint;
    public Vector2 startNormal;
    public Point34 endPoint;
    public Vector2 endNormal;
    public float area;
    public float volume;
    /** Ring after ring, divisionsV vertices each, divisionsU + 1 rings. */
    public Point34[] points;

    /** The surface as a mesh: a quad a grid cell, and the two end faces when closed. */
    public SceneData toMesh(boolean closed) {
        SceneData mesh = new SceneData(null);
        mesh.vertices = new Point33[points.length];
        for (int i = 0; i < points.length; i++) {
            mesh.vertices[i] = new Point33(points[i]);
        }
        RecordSet faces = new RecordSet("");
        faces.records = new ArrayList<>();
        int v = divisionsV;
        for (int i = 0; i < divisionsU; i++) {
            for (int j = 0; j < v; j++) {
                int a = i * v + j, b = (i + 1) * v + j, c = (i + 1) * v + (j + 1) % v, d = i * v + (j + 1) % v;
                faces.records.add(face(a, b, c, d));
            }
        }
        if (closed) {
            List<Integer> start = new ArrayList<>();
            List<Integer> end = new ArrayList<>();
            for (int j = 0; j < v; j++) {
                start.add(j);
                end.add(divisionsU * v + (v - 1 - j));
            }
            faces.records.add(new IndexGroup(start, null, null, ""));
            faces.records.add(new IndexGroup(end, null, null, ""));
        }
        mesh.groups = new ArrayList<>(List.of(faces));
        mesh.finish();
        return mesh;
    }

    private static IndexGroup face(int... ids) {
        List<Integer> list = new ArrayList<>();
        for (int id : ids) {
            list.add(id);
        }
        return new IndexGroup(list, null, null, "");
    }
}
