package unnamed;

class Transform {
    public void setProperty(String name, Number number) {
        final int[] flags = Archive2.getFlags();
        int step;
        if (name.equals(STRINGS[9])) {
            this.height = number.intValue();
            return;
        } else if (name.equals(STRINGS[2])) {
            step = 0;
        } else if (name.equals(STRINGS[4])) {
            step = 1;
        } else if (name.equals(STRINGS[3])) {
            step = 2;
        } else if (name.equals(STRINGS[5])) {
            step = 3;
        } else if (name.equals(STRINGS[1])) {
            step = 4;
        } else if (name.equals(STRINGS[0])) {
            step = 5;
        } else if (name.equals(STRINGS[6])) {
            step = 6;
        } else if (name.equals(STRINGS[10])) {
            step = 7;
        } else {
            return;
        }
        // Without flags a matched step falls through to the ones after it.
        switch (step) {
            case 0:
                this.x = number.doubleValue();
                if (flags != null) {
                    return;
                }
            case 1:
                this.y = number.doubleValue();
                if (flags != null) {
                    return;
                }
            case 2:
                this.z = number.doubleValue();
                if (flags != null) {
                    return;
                }
            case 3:
                this.w = number.doubleValue();
                if (flags != null) {
                    return;
                }
            case 4:
                this.tx = number.doubleValue();
                if (flags != null) {
                    return;
                }
            case 5:
                this.ty = number.doubleValue();
                if (flags != null) {
                    return;
                }
            case 6:
                this.tz = number.doubleValue();
                if (flags != null) {
                    return;
                }
            case 7:
                this.width = number.intValue();
                if (flags != null) {
                    return;
                }
                this.height = number.intValue();
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return String.format(Transform.STRINGS[7], this.height, this.width, this.w);
    }

    public String describe() {
        return String.format(Transform.STRINGS[8], this.x, this.y, this.z, this.w, (int) this.tx, (int) this.ty, (int) this.tz).replace("", "");
    }

    double x;
    double y;
    double z;
    double w;
    double tx;
    double ty;
    double tz;
    int width;
    int height;
    private static final String[] STRINGS;

    static {
        // The strings are stored XOR-encoded in two packed runs of length-prefixed parts.
        final String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\n';
        int position = -1;
        int key = 45;
        boolean lastRun = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            final char[] chars = packed.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastRun) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u000b';
            position = -1;
            key = 20;
            lastRun = true;
        }
        STRINGS = decoded;
    }
}
