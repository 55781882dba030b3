package unnamed;

import geometry.Point33;

import java.util.ArrayList;
import java.util.List;

/** Makes the meshes that stand for shapes' handles and round shapes. */
public final class HandleFactory {

    /** The kind of handle that is a ball. */
    public static final int BALL = 3;
    private static final int SLICES = 24;
    private static final int STACKS = 12;

    private HandleFactory() {
    }

    /** The mesh of a handle of the kind ({@link #BALL}: a ball of the size as radius, about the origin); null for other kinds. */
    public static SceneData create(int kind, float size) {
        if (kind != BALL) {
            return null;
        }
        SceneData mesh = new SceneData(null);
        List<Point33> vertices = new ArrayList<>();
        vertices.add(new Point33(0, 0, -size));
        for (int i = 1; i < STACKS; i++) {
            double lat = Math.PI * i / STACKS - Math.PI / 2;
            for (int j = 0; j < SLICES; j++) {
                double lon = 2 * Math.PI * j / SLICES;
                vertices.add(new Point33(size * Math.cos(lat) * Math.cos(lon), size * Math.cos(lat) * Math.sin(lon), size * Math.sin(lat)));
            }
        }
        vertices.add(new Point33(0, 0, size));
        int top = vertices.size() - 1;
        RecordSet faces = new RecordSet("");
        faces.records = new ArrayList<>();
        for (int j = 0; j < SLICES; j++) {
            int a = 1 + j, b = 1 + (j + 1) % SLICES;
            faces.records.add(face(0, b, a));
            int ring = 1 + (STACKS - 2) * SLICES;
            faces.records.add(face(top, ring + j, ring + (j + 1) % SLICES));
        }
        for (int i = 0; i < STACKS - 2; i++) {
            for (int j = 0; j < SLICES; j++) {
                int a = 1 + i * SLICES + j, b = 1 + i * SLICES + (j + 1) % SLICES;
                faces.records.add(face(a, b, b + SLICES, a + SLICES));
            }
        }
        mesh.vertices = vertices.toArray(new Point33[0]);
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
