/*
 * Holds one kernel argument: name, access value, constant marker, component type, element count
 * and a flag, and renders them as a declaration string. Both constructors go through configure;
 * the no-argument one gives an unnamed private CL_VOID argument with count 1. getTotalSize
 * multiplies count by the type size and logs when the product is zero. Message text comes from a
 * static table filled at class load.
 */
package app.benchmark;

import unnamed.Log;

public class KernelArg {

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    String name;

    public NotNull getAccess() {
        return access;
    }
    public void setAccess(NotNull access) {
        this.access = access;
    }

    NotNull access;

    public boolean getConstant() {
        return constant;
    }
    public void setConstant(boolean constant) {
        this.constant = constant;
    }

    boolean constant;

    public ClType getType() {
        return type;
    }
    public void setType(ClType type) {
        this.type = type;
    }

    ClType type;

    public short getCount() {
        return count;
    }
    public void setCount(short count) {
        this.count = count;
    }

    short count;

    public boolean getFlag() {
        return flag;
    }
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    boolean flag;

    private static final String[] messages;

    static {
        String[] table = new String[3];
        // This fills all three slots, and the returned index is not needed.
        unpack("", 6, 120, table, 0);
        messages = table;
    }

    // strings are stored XOR-masked; every chunk after the first is preceded by its length
    private static int unpack(String packed, int firstLength, int key, String[] target, int next) {
        if (packed.isEmpty()) { java.util.Arrays.fill(target, next, target.length, ""); return target.length; }
        int[] mask = {30, 10, 6, 104, 19, 123, 46};
        int length = firstLength;
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character is XORed with key and the mask entry for its position modulo
                // seven.
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[next++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) return next;
            length = packed.charAt(start);
            start++;
        }
    }


    KernelArg(String name, NotNull access, boolean constant, ClType type, short count, boolean flag){
        configure(name,access,constant,type,count,flag);
    }

    KernelArg(){
        configure(null, NotNull.PRIVATE,false,ClType.CL_VOID,(short)1,false);
    }

    /**
     * No argument is checked, so a null access or type only fails later, in toString or
     * getTotalSize.
     */
    public void configure(String name, NotNull access, boolean constant, ClType type, short count, boolean flag){
        this.access=access;
        this.constant=constant;
        this.type=type;
        this.flag=flag;
        this.count=count;
        this.name=name;
    }

    @Override
    public String toString() {
        // The name is looked up by enum ordinal, so ClKernel.accessNames must list names in
        // NotNull declaration order.
        String r="" + ClKernel.accessNames[access.ordinal()]+" ";

        if(this.constant) r+=messages[0];
        r+=type.getTypeName();
        // A count above 1 is formatted through a message template, and a count of 1 or less adds
        // nothing.
        if(count> 1)   r+=String.format(messages[2],count);
        if(flag)r+="";
        r+=" " +name;
        return r;
    }

    public int getTotalSize() {
        // For example, count 4 with a type size of 4 gives 16. A zero count or zero type size
        // gives 0, which is logged but still returned.
        int r=count*type.getSize();
        if(r==0){
            Log.logger.error(messages[1]);
        }
        return r;
    }
}
