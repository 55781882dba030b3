package unnamed;

class MethodDescriptor {

    final String className;
    final String methodName;
    final String[] paramTypeNames;
    final boolean cached;
    private final String signature;
    boolean inUse = false;
    private static final String[] strings;

    // Decodes the string table from a chunked, xor-masked string
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (21 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    MethodDescriptor(Class<?> cls, String method, boolean cached, Class<?>[] arguments) {
           this(cls.getCanonicalName(), method, cached, arguments);
    }

    public void release() {
        this.inUse = false;
        if(AttributeLookup.releasedDescriptors.size() < 100) AttributeLookup.releasedDescriptors.add(this);
    }

    public void acquire() {
        this.inUse = true;
        if(AttributeLookup.acquiredDescriptors.size() < 100) AttributeLookup.acquiredDescriptors.add(this);
    }

    MethodDescriptor(String classPath, String method, boolean cached, Class<?>[] arguments) {
        inUse = false;
        this.className = classPath;
        this.methodName = method;
        this.cached = cached;
        StringBuilder localSig = new StringBuilder(200);
        this.paramTypeNames = new String[arguments.length];
        for(int i = 0; i < arguments.length; i++){
            Class<?> current = arguments[i];
            paramTypeNames[i] = current.getSimpleName();
        }
        String cachedID = cached ? strings[1] : "";
        String parameterTypes = String.join(strings[0], paramTypeNames);
        String separator = "";
        String sigString = cachedID + this.className + separator + methodName + separator;
        localSig.append(sigString).append(parameterTypes).append(separator);
        this.signature = localSig.toString();
    }

    @Override
    public String toString(){
        return this.signature;
    }

    public String getKey() {
        return this.signature;
    }

    @Override
    public int hashCode(){
        return this.signature.hashCode();
    }

    public boolean sameKeyAs(MethodDescriptor other) {
        return this.signature.equals(other.signature);
    }

    public boolean matchesKey(String key) {
        return this.signature.equals(key);
    }
}
