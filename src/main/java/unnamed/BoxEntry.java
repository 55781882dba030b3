package unnamed;

import geometry.Point33;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;

/**
 * The box a solid shape ({@link SolidPrimitive}) is made of: a {@link Match} in its owner's
 * workspace and options, named as the shape and kept among the shape's parts, drawn in 3D as the
 * mesh of its shown faces.
 */
public class BoxEntry extends Match {

    /** Corner indices of the faces -x, +x, -y, +y, -z, +z (bit 0 of a corner chooses x, bit 1 y, bit 2 z). */
    private static final int[][] FACES = {{0, 2, 6, 4}, {1, 5, 7, 3}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 6, 7, 5}};

    public BoxEntry(Entry owner, Options options, String name, BaseShape shape) {
        super(owner.workspace, options != null ? options : owner.getOptions());
        setName(name, false);
        shape.getChildren().add(this);
    }

    @Override
    public BranchGroup createBranchGroup(Capturable capturable) {
        if (!isValid()) {
            return null;
        }
        SceneData mesh = new SceneData(null);
        mesh.vertices = new Point33[8];
        for (int i = 0; i < 8; i++) {
            mesh.vertices[i] = new Point33(getPoint(i, true));
        }
        RecordSet faces = new RecordSet("");
        faces.records = new ArrayList<>();
        for (int f = 0; f < FACES.length; f++) {
            if (isFaceShown(f)) {
                List<Integer> ids = new ArrayList<>();
                for (int id : FACES[f]) {
                    ids.add(id);
                }
                faces.records.add(new IndexGroup(ids, null, null, ""));
            }
        }
        mesh.groups = new ArrayList<>(List.of(faces));
        mesh.finish();
        return mesh.build();
    }
}
