/*
 * Builds an octree over a cube given by an origin corner, an edge length and a depth. insert
 * checks that the point lies inside the cube, then descends depth levels, each time choosing the
 * octant by comparing the point's offset with half the current edge. It creates missing nodes for
 * every level but the last, then marks the last level's octant as a mask bit on the node it
 * reached. getCorners and countCells read the tree back through OctNode, and insertAll replays
 * another tree's octant centres into this one.
 */
package unnamed;

import geometry.Vector3;

import java.util.ArrayList;

public class Octree {
    public OctNode root = null;
    /**
     * Number of levels insert walks; with 0, no node is ever marked.
     */
    public short depth = 0;
    public float[] origin = new float[3]; // NOTE: root origin
    /**
     * Edge length of the whole cube.
     */
    public float size = 0f;
    /**
     * parsePath reads this as at least three single-digit characters.
     */
    public String path = null;
    public Object payload = null;

    private static final String[] keys;

    // decode the string table
    static {
        String[] __k = new String[8];
        int i = 0;
        String s = "";
        int len = s.length();
        char key = 3;
        int pos = -1;
        int seed = 39;
        boolean second = false;
        while (true) {
            if (s.isEmpty()) { java.util.Arrays.fill(__k, i, __k.length, ""); break; }
            pos++;
            char[] charArr = s.substring(pos, pos + key).toCharArray();
            int j = 0;
            do {
                int mod = j % 7;
                if (mod == 0) {
                    charArr[j] ^= seed ^ 18;
                } else if (mod == 1) {
                    charArr[j] ^= seed ^ 13;
                } else if (mod == 2) {
                    charArr[j] ^= seed ^ 76;
                } else if (mod == 3) {
                    charArr[j] ^= seed ^ 112;
                } else if (mod == 4) {
                    charArr[j] ^= seed ^ 26;
                } else if (mod == 5) {
                    charArr[j] ^= seed ^ 3;
                } else {
                    charArr[j] ^= seed ^ 61;
                }
                j++;
            } while (j < charArr.length);
            String str = new String(charArr).intern();
            __k[i++] = str;
            pos += key;
            if (pos < len) {
                key = s.charAt(pos);
                continue;
            }
            if (second) {
                break;
            }
            // switch over to the second encoded block
            second = true;
            s = "";
            len = s.length();
            key = 3;
            pos = -1;
            seed = 120;
        }
        keys = __k;
    }

    /**
     * The first array becomes the origin corner and must hold at least three values. The root
     * starts with an empty child list, so insert can add to it directly.
     */
    public Octree(double[] _size, double _avgCubeSize, short _divisions) {
        root = new OctNode();
        root.children = new ArrayList<>();
        float[] offset = new float[3];
        offset[0] = (float) _size[0];
        offset[1] = (float) _size[1];
        offset[2] = (float) _size[2];
        origin = offset;
        size = (float) _avgCubeSize;
        depth = _divisions;
    }

    public int[] parsePath() {
        if (path == null) {
            return null;
        }
        // Splitting on "" gives one string per character, so "123" yields {1,2,3}. Fewer than
        // three characters throws ArrayIndexOutOfBoundsException, and a non-digit throws
        // NumberFormatException.
        String[] parts = path.split("");
        int a = Integer.parseInt(parts[0]);
        int b = Integer.parseInt(parts[1]);
        int c = Integer.parseInt(parts[2]);
        return new int[]{a, b, c};
    }

    /**
     * The bounds are half-open: with origin 0 and size 8, coordinates from 0 up to just under 8
     * are inside. Differences are narrowed to float before comparing.
     */
    public boolean contains(double x, double y, double z) {
        float dx = (float) (x - origin[0]);
        float dy = (float) (y - origin[1]);
        float dz = (float) (z - origin[2]);
        if (dx < 0 || dx >= size) {
            return false;
        }
        if (dy < 0 || dy >= size) {
            return false;
        }
        if (dz < 0 || dz >= size) {
            return false;
        }
        return true;
    }

    /**
     * Returns false only for points outside the cube. Otherwise it returns true, even when depth
     * is 0 and nothing gets marked.
     */
    public boolean insert(double x, double y, double z) {
        float dx = (float) (x - origin[0]);
        float dy = (float) (y - origin[1]);
        float dz = (float) (z - origin[2]);
        if (dx < 0 || dx >= size) {
            return false;
        }
        if (dy < 0 || dy >= size) {
            return false;
        }
        if (dz < 0 || dz >= size) {
            return false;
        }
        OctNode place = root;
        float c_px = origin[0];
        float c_py = origin[1];
        float c_pz = origin[2];
        float c_size = size;
        String facecode = null;
        for (int i = 0; i < depth; i++) {
            float half = c_size * 0.5f;
            // A side is true when the point lies in the lower half along that axis. For a cube at
            // 0 with size 8, x=5 gives 5 < 4, which is false.
            boolean x_side = (float) (x - c_px) < half;
            boolean y_side = (float) (y - c_py) < half;
            boolean z_side = (float) (z - c_pz) < half;
            String code = (x_side ? "" : "") + (y_side ? "" : "") + (z_side ? "" : "");
            facecode = code;
            // Only levels before the last descend into a child. At the last level the code is only
            // kept in facecode, so the octant is stored as a mask bit rather than as a child node.
            if (i < depth - 1) {
                // seek recursively
                OctNode match = null;
                // The first child with an equal label is reused, so repeated inserts along the
                // same path share nodes.
                for (OctNode candidate : place.children) {
                    if (candidate.label.equals(code)) {
                        match = candidate;
                        break;
                    }
                }
                if (match == null) {
                    match = new OctNode();
                    match.children = new ArrayList<>();
                    match.label = code;
                    place.children.add(match);
                }
                // The origin then shifts by half along the axes chosen by the matched entry, the
                // same offsets collectPoints applies, so later levels measure from the child's
                // corner. A code matching no entry leaves the origin unchanged.
                place = match;
                // prepare for the next iteration
                if (code.equals(keys[7])) {
                    // stays at the parent's origin
                } else if (code.equals(keys[3])) {
                    c_pz += half;
                } else if (code.equals(keys[2])) {
                    c_py += half;
                } else if (code.equals(keys[5])) {
                    c_py += half;
                    c_pz += half;
                } else if (code.equals(keys[6])) {
                    c_px += half;
                } else if (code.equals(keys[1])) {
                    c_px += half;
                    c_pz += half;
                } else if (code.equals(keys[0])) {
                    c_px += half;
                    c_py += half;
                } else if (code.equals(keys[4])) {
                    c_px += half;
                    c_py += half;
                    c_pz += half;
                }
            }
            // The edge halves every level, so the marked octant's edge is size / 2^depth: size 8
            // with depth 2 gives 2.
            c_size = half;
        }
        // mark the octant of the deepest level on the reached node
        if (facecode != null && place != null) {
            place.markFace(facecode);
        }
        return true;
    }

    public int countCells() {
        if (root == null) {
            return 0;
        }
        return root.countCells();
    }

    /**
     * Returns the centres of all marked octants, or null when none are marked.
     */
    public ArrayList<Vector3> getCorners() {
        if (root == null) {
            return null;
        }
        return root.collectPoints(origin[0], origin[1], origin[2], size);
    }

    /**
     * Each of nub's octant centres is inserted here; insert drops centres outside this cube, and
     * they land at this tree's depth and size.
     */
    public void insertAll(Octree nub) {
        ArrayList<Vector3> points = nub.getCorners();
        if (points == null) {
            return;
        }
        for (Vector3 p : points) {
            insert(p.x, p.y, p.z);
        }
    }
}
