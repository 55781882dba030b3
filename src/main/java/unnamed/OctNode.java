/*
 * Holds one octree node: inner nodes keep labelled children, while a leaf records its occupied
 * octants as bits of an 8-bit mask. Insertion sets bits through markFace, which matches a code
 * against the string table. collectPoints walks down the tree, shifts each child's origin by half
 * the edge according to its label, and returns the centre of every marked octant. countCells sums
 * the set bits over all leaves.
 */
package unnamed;

import geometry.Vector3;

import java.util.ArrayList;

public class OctNode {
    /**
     * Compared with table entries to choose this node's offset inside its parent cube.
     */
    public String label;
    public ArrayList<OctNode> children = null;
    /**
     * One bit per octant of a leaf, bit 0 through bit 7.
     */
    public byte mask = 0;

    private static final String[] keys;

    // decode the string table
    static {
        String[] __k = new String[16];
        int i = 0;
        String s = "";
        int len = s.length();
        char key = 3;
        int pos = -1;
        int seed = 25;
        boolean second = false;
        while (true) {
            if (s.isEmpty()) { java.util.Arrays.fill(__k, i, __k.length, ""); break; }
            pos++;
            // Each chunk's length is the character just after the previous chunk; the first chunk
            // uses 3, and the pos++ above skips over that length character.
            char[] charArr = s.substring(pos, pos + key).toCharArray();
            int j = 0;
            do {
                // Each character is XORed with the seed combined with one of seven constants,
                // chosen by its index mod 7.
                int mod = j % 7;
                if (mod == 0) {
                    charArr[j] ^= seed ^ 77;
                } else if (mod == 1) {
                    charArr[j] ^= seed ^ 72;
                } else if (mod == 2) {
                    charArr[j] ^= seed ^ 9;
                } else if (mod == 3) {
                    charArr[j] ^= seed ^ 75;
                } else if (mod == 4) {
                    charArr[j] ^= seed ^ 78;
                } else if (mod == 5) {
                    charArr[j] ^= seed ^ 108;
                } else {
                    charArr[j] ^= seed ^ 2;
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
            // Two source blocks are read in turn, each with its own seed; after the second block
            // the table is complete.
            if (second) {
                break;
            }
            // switch over to the second encoded block
            second = true;
            s = "";
            len = s.length();
            key = 3;
            pos = -1;
            seed = 36;
        }
        keys = __k;
    }

    public boolean isLeaf() {
        return children == null || children.size() == 0;
    }

    /**
     * Sets at most one bit: the first table entry equal to c picks it, and a code matching no
     * entry leaves mask unchanged. c must not be null.
     */
    public void markFace(String c) {
        int bit = 0;
        if (c.equals(keys[11])) {
            // -128 is the byte with only bit 7 set. The int sign-extends, but the compound |=
            // narrows the result back to a byte, so only bit 7 changes.
            bit = -128;
        } else if (c.equals(keys[2])) {
            bit = 64;
        } else if (c.equals(keys[7])) {
            bit = 32;
        } else if (c.equals(keys[3])) {
            bit = 16;
        } else if (c.equals(keys[9])) {
            bit = 8;
        } else if (c.equals(keys[14])) {
            bit = 4;
        } else if (c.equals(keys[6])) {
            bit = 2;
        } else if (c.equals(keys[4])) {
            bit = 1;
        }
        mask |= bit;
    }

    /**
     * Returns null rather than an empty list when nothing below this node is marked, so callers
     * must check for null.
     */
    public ArrayList<Vector3> collectPoints(float px, float py, float pz, float size) {
        ArrayList<Vector3> acc = null;
        float half = size * 0.5f;
        if (!CollectionUtil.isEmpty(children)) {
            for (OctNode child : children) {
                float c_px = px;
                float c_py = py;
                float c_pz = pz;
                // A label matching no entry keeps the parent's origin, the same as the first case.
                if (child.label.equals(keys[15])) {
                    // stays at the parent's origin
                } else if (child.label.equals(keys[10])) {
                    c_pz += half;
                } else if (child.label.equals(keys[5])) {
                    c_py += half;
                } else if (child.label.equals(keys[13])) {
                    c_py += half;
                    c_pz += half;
                } else if (child.label.equals(keys[8])) {
                    c_px += half;
                } else if (child.label.equals(keys[1])) {
                    c_px += half;
                    c_pz += half;
                } else if (child.label.equals(keys[12])) {
                    c_px += half;
                    c_py += half;
                } else if (child.label.equals(keys[0])) {
                    c_px += half;
                    c_py += half;
                    c_pz += half;
                }
                // Each child cube has half the edge. For example, size 8 at origin 0 gives a child
                // whose label shifts x an origin of (4,0,0) and a size of 4.
                ArrayList<Vector3> branch = child.collectPoints(c_px, c_py, c_pz, half);
                if (branch != null) {
                    if (acc == null) {
                        acc = new ArrayList<>();
                    }
                    acc.addAll(branch);
                }
            }
        } else {
            // centre of each marked octant
            float quarter = half * 0.5f;
            // Bit 0 is the octant offset by half on all three axes, and bit 7 is the octant at the
            // origin. Adding a quarter puts each point at its octant's centre: size 8 at origin 0
            // with bit 0 gives (6,6,6).
            if (isBitSet(mask, 0)) {
                float _px = half;
                float _py = half;
                float _pz = half;
                if (acc == null) {
                    acc = new ArrayList<>();
                }
                acc.add(new Vector3(px + _px + quarter, py + _py + quarter, pz + _pz + quarter));
            }
            if (isBitSet(mask, 1)) {
                float _px = half;
                float _py = 0;
                float _pz = half;
                if (acc == null) {
                    acc = new ArrayList<>();
                }
                acc.add(new Vector3(px + _px + quarter, py + _py + quarter, pz + _pz + quarter));
            }
            if (isBitSet(mask, 2)) {
                float _px = 0;
                float _py = half;
                float _pz = half;
                if (acc == null) {
                    acc = new ArrayList<>();
                }
                acc.add(new Vector3(px + _px + quarter, py + _py + quarter, pz + _pz + quarter));
            }
            if (isBitSet(mask, 3)) {
                float _px = 0;
                float _py = 0;
                float _pz = half;
                if (acc == null) {
                    acc = new ArrayList<>();
                }
                acc.add(new Vector3(px + _px + quarter, py + _py + quarter, pz + _pz + quarter));
            }
            if (isBitSet(mask, 4)) {
                float _px = half;
                float _py = half;
                float _pz = 0;
                if (acc == null) {
                    acc = new ArrayList<>();
                }
                acc.add(new Vector3(px + _px + quarter, py + _py + quarter, pz + _pz + quarter));
            }
            if (isBitSet(mask, 5)) {
                float _px = half;
                float _py = 0;
                float _pz = 0;
                if (acc == null) {
                    acc = new ArrayList<>();
                }
                acc.add(new Vector3(px + _px + quarter, py + _py + quarter, pz + _pz + quarter));
            }
            if (isBitSet(mask, 6)) {
                float _px = 0;
                float _py = half;
                float _pz = 0;
                if (acc == null) {
                    acc = new ArrayList<>();
                }
                acc.add(new Vector3(px + _px + quarter, py + _py + quarter, pz + _pz + quarter));
            }
            if (isBitSet(mask, 7)) {
                float _px = 0;
                float _py = 0;
                float _pz = 0;
                if (acc == null) {
                    acc = new ArrayList<>();
                }
                acc.add(new Vector3(px + _px + quarter, py + _py + quarter, pz + _pz + quarter));
            }
        }
        return acc;
    }

    /**
     * Counts set mask bits in leaves only. A node with children adds nothing of its own, even if
     * its mask has bits.
     */
    public int countCells() {
        if (!CollectionUtil.isEmpty(children)) {
            int acc = 0;
            for (OctNode child : children) {
                acc += child.countCells();
            }
            return acc;
        } else {
            int acc = 0;
            // For example, mask 0b00000101 counts 2.
            for (int i = 0; i < 8; i++) {
                acc += (isBitSet(mask, i) ? 1 : 0);
            }
            return acc;
        }
    }

    /**
     * Shifting a negative byte sign-extends, but masking with 1 keeps only the tested bit, so bit
     * 7 of -128 reads as set.
     */
    public static boolean isBitSet(byte b, int bit) {
        return ((byte) ((b >> bit) & 1) == 1);
    }
}
