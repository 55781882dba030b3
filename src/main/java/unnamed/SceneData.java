package unnamed;

import geometry.Matrix2;
import geometry.Point33;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/**
 * An indexed polygon mesh as model readers and shapes hand it over: vertices, normals and texture
 * coordinates, faces grouped in record sets (each face lists vertex ids, texture coordinate ids
 * as start ids and normal ids as end ids, and names its material), the materials by name and the
 * matrix placing the mesh in the world. {@link #finish} completes what a builder left out;
 * {@link #build} turns the mesh into a Java 3D branch, one shape per face group.
 */
public class SceneData {

    public Point33[] vertices;
    public Tuple3f[] normals;
    public TexCoord2f[] texCoords;
    public List<RecordSet> groups;
    public Map<String, Appearance2> materials;

    private Matrix2 matrix;
    private BranchGroup scene;

    public SceneData(Matrix2 matrix) {
        this.matrix = matrix;
    }

    /** Sets the matrix placing the mesh in the world; null for none. */
    public void setMatrix(Matrix2 matrix) {
        this.matrix = matrix;
    }

    /** Sets the matrix placing the mesh in the world (the same as {@link #setMatrix}). */
    public void setTransform(Matrix2 matrix) {
        setMatrix(matrix);
    }

    /**
     * Gives the face texture coordinates by projecting its vertices on the face's plane, one
     * texture tile being width by height (non-positive sizes count as 1). The coordinates are
     * written to {@link #texCoords} from index next on (the array grows when needed) and become
     * the face's start ids; the face is named after its material (or its own name when the
     * material is blank). Returns the next free texture coordinate index.
     */
    public int addFace(IndexGroup face, Options options, String materialName, String faceName, int next,
            List<?> textures, boolean textured, double width, double height, int segments, boolean flip,
            Appearance2 appearance) {
        if (face == null || face.ids == null || face.ids.size() < 3 || vertices == null) {
            return next;
        }
        face.name = materialName != null && !materialName.isEmpty() ? materialName : faceName;
        if (appearance != null && face.name != null) {
            if (materials == null) {
                materials = new java.util.HashMap<>();
            }
            materials.put(face.name, appearance);
        }
        if (!textured) {
            return next;
        }
        Point33 p0 = vertices[face.ids.get(0)];
        double[] u = null;
        double[] n = faceNormal(face);
        for (int k = 1; k < face.ids.size() && u == null; k++) {
            Point33 p = vertices[face.ids.get(k)];
            double[] e = {p.x - p0.x, p.y - p0.y, p.z - p0.z};
            double len = Math.sqrt(e[0] * e[0] + e[1] * e[1] + e[2] * e[2]);
            if (len > 0) {
                u = new double[] {e[0] / len, e[1] / len, e[2] / len};
            }
        }
        if (u == null || n == null) {
            return next;
        }
        double[] v = {n[1] * u[2] - n[2] * u[1], n[2] * u[0] - n[0] * u[2], n[0] * u[1] - n[1] * u[0]};
        if (flip) {
            v[0] = -v[0];
            v[1] = -v[1];
            v[2] = -v[2];
        }
        double sw = width > 0 ? width : 1.0;
        double sh = height > 0 ? height : 1.0;
        int needed = next + face.ids.size();
        if (texCoords == null || texCoords.length < needed) {
            TexCoord2f[] grown = new TexCoord2f[needed];
            if (texCoords != null) {
                System.arraycopy(texCoords, 0, grown, 0, texCoords.length);
            }
            texCoords = grown;
        }
        face.startIds = new ArrayList<>();
        for (int id : face.ids) {
            Point33 p = vertices[id];
            double dx = p.x - p0.x, dy = p.y - p0.y, dz = p.z - p0.z;
            texCoords[next] = new TexCoord2f((float) ((dx * u[0] + dy * u[1] + dz * u[2]) / sw),
                    (float) ((dx * v[0] + dy * v[1] + dz * v[2]) / sh));
            face.startIds.add(next++);
        }
        return next;
    }

    /**
     * Completes the mesh: a mesh without normals gets one flat normal per face (the faces' end ids
     * then point at them), and a mesh without groups gets an empty list.
     */
    public void finish() {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        if (normals != null || vertices == null) {
            return;
        }
        List<Tuple3f> computed = new ArrayList<>();
        for (RecordSet group : groups) {
            if (group.records == null) {
                continue;
            }
            for (IndexGroup face : group.records) {
                double[] n = face.ids == null || face.ids.size() < 3 ? null : faceNormal(face);
                if (n == null) {
                    continue;
                }
                int index = computed.size();
                computed.add(new Vector3f((float) n[0], (float) n[1], (float) n[2]));
                face.endIds = new ArrayList<>();
                for (int k = 0; k < face.ids.size(); k++) {
                    face.endIds.add(index);
                }
            }
        }
        normals = computed.toArray(new Tuple3f[0]);
    }

    /**
     * Builds the Java 3D branch of the mesh: one shape per face group, with the material its faces
     * name, under a transform group holding the matrix. Normals are generated where the mesh has
     * none. The branch is kept: later calls return it.
     */
    public BranchGroup build() {
        if (scene != null) {
            return scene;
        }
        BranchGroup root = new BranchGroup();
        root.setCapability(BranchGroup.ALLOW_DETACH);
        TransformGroup placed = new TransformGroup();
        if (matrix != null) {
            placed.setTransform(new Transform3D((Matrix4d) matrix));
        }
        root.addChild(placed);
        if (vertices != null && groups != null) {
            for (RecordSet group : groups) {
                Shape3D shape = buildShape(group);
                if (shape != null) {
                    placed.addChild(shape);
                }
            }
        }
        scene = root;
        return root;
    }

    private Shape3D buildShape(RecordSet group) {
        if (group == null || group.records == null) {
            return null;
        }
        List<IndexGroup> faces = new ArrayList<>();
        int count = 0;
        for (IndexGroup face : group.records) {
            if (face.ids != null && face.ids.size() >= 3) {
                faces.add(face);
                count += face.ids.size();
            }
        }
        if (faces.isEmpty()) {
            return null;
        }
        double[] coords = new double[vertices.length * 3];
        for (int i = 0; i < vertices.length; i++) {
            Point33 p = vertices[i];
            if (p != null) {
                coords[3 * i] = p.x;
                coords[3 * i + 1] = p.y;
                coords[3 * i + 2] = p.z;
            }
        }
        int[] coordIndices = new int[count];
        int[] stripCounts = new int[faces.size()];
        boolean withNormals = normals != null;
        boolean withTex = texCoords != null;
        int[] normalIndices = new int[count];
        int[] texIndices = new int[count];
        int k = 0;
        for (int f = 0; f < faces.size(); f++) {
            IndexGroup face = faces.get(f);
            stripCounts[f] = face.ids.size();
            withNormals &= face.endIds != null && face.endIds.size() == face.ids.size();
            withTex &= face.startIds != null && face.startIds.size() == face.ids.size();
            for (int j = 0; j < face.ids.size(); j++, k++) {
                coordIndices[k] = face.ids.get(j);
                normalIndices[k] = withNormals ? face.endIds.get(j) : 0;
                texIndices[k] = withTex ? face.startIds.get(j) : 0;
            }
        }
        GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
        info.setCoordinates(coords);
        info.setCoordinateIndices(coordIndices);
        info.setStripCounts(stripCounts);
        if (withTex) {
            info.setTextureCoordinateParams(1, 2);
            info.setTextureCoordinates(0, texCoords);
            info.setTextureCoordinateIndices(0, texIndices);
        }
        if (withNormals) {
            Vector3f[] n = new Vector3f[normals.length];
            for (int i = 0; i < normals.length; i++) {
                n[i] = normals[i] == null ? new Vector3f(0f, 0f, 1f) : new Vector3f(normals[i]);
            }
            info.setNormals(n);
            info.setNormalIndices(normalIndices);
        } else {
            new NormalGenerator().generateNormals(info);
        }
        Shape3D shape = new Shape3D(info.getIndexedGeometryArray());
        Appearance appearance = materials == null ? null : materials.get(faces.get(0).name);
        shape.setAppearance(appearance != null ? appearance : new Appearance());
        return shape;
    }

    /** The unit normal of the face from its first vertices (Newell's method), or null when degenerate. */
    private double[] faceNormal(IndexGroup face) {
        double nx = 0, ny = 0, nz = 0;
        int size = face.ids.size();
        for (int i = 0; i < size; i++) {
            Point33 a = vertices[face.ids.get(i)];
            Point33 b = vertices[face.ids.get((i + 1) % size)];
            nx += (a.y - b.y) * (a.z + b.z);
            ny += (a.z - b.z) * (a.x + b.x);
            nz += (a.x - b.x) * (a.y + b.y);
        }
        double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
        return len == 0 ? null : new double[] {nx / len, ny / len, nz / len};
    }
}
