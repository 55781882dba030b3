/*
 * Wraps a JogAmp OpenCL buffer together with its element count, component type and vector width,
 * fills its host-side NIO buffer from Java arrays, and renders its contents as text. The
 * constructor compares the element byte size times the length with the component count times the
 * vector width, and only logs a mismatch. Each write method sets position zero before and after
 * putting data, so later reads start at the beginning. The text renderers save and restore the
 * caller's position and stop after printLimit values. Messages come from a static table filled
 * once at class load.
 */
package app.benchmark;

import com.jogamp.opencl.CLBuffer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import unnamed.Log;

public class DeviceBuffer<T extends Buffer> implements AutoCloseable {

    /**
     * describe picks its reader from this class and casts the NIO buffer to match it, so it must
     * agree with T.
     */
    private final Class<T> elementClass;

    private final CLBuffer<T> buffer;
    private final int vectorWidth;
    private final int length;
    private final ClType type;
    /**
     * This value is shared by every instance and caps how many values describe prints. It is set
     * to 200 at class load and is public so callers can change it.
     */
    public static int printLimit;
    private static final String[] messages;

    static {
        // The table has 19 slots, and the second unpack call continues at the index the first one
        // returns.
        String[] table = new String[19];
        int next = unpack("", 24, 86, table, 0);
        unpack("", 49, 31, table, next);
        messages = table;
        printLimit = 200;
    }

    // strings are stored XOR-masked; every chunk after the first is preceded by its length
    private static int unpack(String packed, int firstLength, int key, String[] target, int next) {
        // With no packed input, every slot from next to the end is filled and target.length is
        // returned, so a later call writes nothing.
        if (packed.isEmpty()) { java.util.Arrays.fill(target, next, target.length, ""); return target.length; }
        int[] mask = {90, 29, 8, 68, 78, 8, 26};
        int length = firstLength;
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character is XORed with key combined with the mask entry, which repeats
                // every seven positions. XOR undoes itself, so the same step both masks and
                // unmasks.
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[next++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) return next;
            // The character after each chunk is read as the next chunk's length and then skipped.
            length = packed.charAt(start);
            start++;
        }
    }

    public int getVectorWidth() {
        return vectorWidth;
    }

    public int getLength() {
        return  length;
    }

    public int getComponentCount() {
        // For a struct, the length counts as the component count. Any other type uses
        // type.getSize(), whatever the length.
        return type==ClType.CL_STRUCT?length:type.getSize();
    }

    public int getByteSize(){
        // This is the element size in bytes times length, so a float buffer of length 8 gives 4 *
        // 8 = 32.
        return getBuffer().getElementSize() *  length;
    }

    public CLBuffer<T> getBuffer() {
        return buffer;
    }

    public T getNioBuffer() {
        return buffer.getBuffer();
    }

    public ClType getType() {
        return type;
    }

    public int getCapacity() {
        return getNioBuffer().capacity();
    }

    public long getDeviceSize() {
        return getBuffer().getCLSize();
    }

    public void release() {
        buffer.release();
    }

    public boolean isReleased() {
        return buffer.isReleased();
    }

    @Override
    public String toString() {
        // The contents are read as single bytes through CL_CHAR when the element class is
        // ByteBuffer.
        return describe(ClType.CL_CHAR);
    }

    protected DeviceBuffer(CLBuffer<T> buffer, int length, ClType type, int vectorWidth, Class<T> elementClass) {
        this.elementClass=elementClass;
        this.type=type;
        this.buffer = buffer;
        this.vectorWidth=vectorWidth;
        this.length=length;
        // A mismatch is only logged, so construction still succeeds with inconsistent sizes.
        if(buffer.getElementSize()*length!=getComponentCount()*vectorWidth) {
            Log.logger.error(String.format(messages[3], buffer.getElementSize(), length, type.getTypeName(), vectorWidth * type.getSize()));
        }
    }
    public String describe(ClType componentType) {
        // Byte buffers are decoded by componentType. Int, float and double buffers ignore
        // componentType and print their own elements. Any other element class returns an error
        // message, which is also logged.
        if(elementClass == ByteBuffer.class){
            return describeBytes((ByteBuffer)getNioBuffer(),componentType);
        } else if (elementClass == IntBuffer.class ||elementClass == FloatBuffer.class ||elementClass == DoubleBuffer.class ) {return describeBuffer();  }

        else{ String r=messages[8]+elementClass;Log.logger.error(r);return r;
        }

    }
    private String describeBuffer() {
        Buffer buffer = getNioBuffer();

        StringBuilder sb = new StringBuilder();
        // The position is saved and restored so rendering does not disturb the caller, and rewind
        // makes reading start at zero.
        int savedPos=buffer.position();
        buffer.rewind();
        sb.append(messages[5]+elementClass+ messages[18] +buffer.capacity() + messages[15]);
        while(buffer.position()<buffer.capacity()){
            if(buffer.position()>0)sb.append("\n");

            if(elementClass==IntBuffer.class) { sb.append(((IntBuffer)buffer).get());}
            if(elementClass==FloatBuffer.class) { sb.append(((FloatBuffer) buffer).get());}
            if(elementClass==DoubleBuffer.class) { sb.append(((DoubleBuffer) buffer).get());}
            // Position counts elements here, so a printLimit of 200 stops output after 200 values
            // and appends a truncation message.
            if(buffer.position()>=printLimit){
                sb.append(messages[10]);break;
            }
        }
        buffer.position(savedPos);

        sb.append("");
        return sb.toString();
    }

    private static String describeBytes(ByteBuffer buffer, ClType componentType) {

        StringBuilder sb = new StringBuilder();
        int savedPos=buffer.position();
        buffer.rewind();
        sb.append(messages[0]+componentType+ messages[11] +buffer.capacity() + messages[1]);
        // Only these four component types can be decoded. Any other type returns the logged error
        // text, and the header built so far is dropped.
        if(componentType != ClType.CL_CHAR && componentType != ClType.CL_INT && componentType != ClType.CL_FLOAT && componentType != ClType.CL_DOUBLE){
            String r=messages[14]+componentType;Log.logger.error(r);return r;
        }

        // The loop runs while one full component still fits. With capacity 10 and a component size
        // of 4, it reads at 0 and 4 and stops at 8, leaving two bytes unread.
        while(buffer.position()<=buffer.capacity()-componentType.getSize()) {
            if(buffer.position()>0)sb.append(messages[7]);

            switch(componentType){
                case CL_CHAR: sb.append(buffer.get()); break;
                case CL_INT: sb.append(buffer.getInt()); break;
                case CL_FLOAT: sb.append(buffer.getFloat()); break;
                case CL_DOUBLE: sb.append(buffer.getDouble()); break;
            }
            // Position is in bytes here, so it is divided by the component size to get the count
            // of values read before comparing with printLimit.
            if(buffer.position()/componentType.getSize()>=printLimit){
                sb.append(messages[9]);break;
            }
        }
        buffer.position(savedPos);

        sb.append("");
        return sb.toString();
    }


    @Override
    public void close() throws IOException {
        // This does the same as release(), but lets try-with-resources free the device memory.
        if (buffer != null)buffer.release();
    }

    public DeviceBuffer<T> writeBytes(byte[] input) throws Exception {
        // A null array or a buffer that is not a ByteBuffer throws. put throws
        // BufferOverflowException if input is longer than the capacity.
        if(input==null || !(getNioBuffer() instanceof ByteBuffer)) throw new Exception(messages[13]);
        ByteBuffer buffer=(ByteBuffer)this.getNioBuffer();
        // Writing starts at zero, and the position is reset afterward so the next reader sees the
        // data from the start.
        buffer.position(0);
        buffer.put(input);
        buffer.position(0);
        return this;
    }

    public DeviceBuffer<T> writeChars(char[] input) throws Exception {
        if(input==null || !(getNioBuffer() instanceof ByteBuffer)) throw new Exception(messages[6]);
        ByteBuffer buffer=(ByteBuffer)this.getNioBuffer();
        buffer.position(0);
        // Each char is narrowed to its low byte, and characters past the capacity are dropped
        // instead of throwing.
        for(int i=0;i<input.length && i<buffer.capacity();i++){
            buffer.put((byte)input[i]);
        }
        buffer.position(0);
        return this;
    }

    public DeviceBuffer<T> writeShorts(short[] input) throws Exception {
        if(input==null || !(getNioBuffer() instanceof ShortBuffer)) throw new Exception(messages[16]);
        ShortBuffer buffer=(ShortBuffer)this.getNioBuffer();
        buffer.position(0);
        buffer.put(input);
        buffer.position(0);
        return this;
    }


    /**
     * This follows the same zero, put, zero pattern as the other typed writers, and only accepts
     * an IntBuffer.
     */
    public DeviceBuffer<T> writeInts(int[] input) throws Exception {
        if(input==null || !(getNioBuffer() instanceof IntBuffer)) throw new Exception(messages[12]);
        IntBuffer buffer=(IntBuffer)this.getNioBuffer();
        buffer.position(0);
        buffer.put(input);
        buffer.position(0);
        return this;
    }

    public DeviceBuffer<T> writeLongs(long[] input) throws Exception {
        if(input==null || !(getNioBuffer() instanceof LongBuffer)) throw new Exception(messages[4]);
        LongBuffer buffer=(LongBuffer)this.getNioBuffer();
        buffer.position(0);
        buffer.put(input);
        buffer.position(0);
        return this;
    }

    public DeviceBuffer<T> writeFloats(float[] input) throws Exception {
        if(input==null || !(getNioBuffer() instanceof FloatBuffer)) throw new Exception(messages[2]);
        FloatBuffer buffer=(FloatBuffer)this.getNioBuffer();
        buffer.position(0);
        buffer.put(input);
        buffer.position(0);
        return this;
    }

    /**
     * As in every typed writer, an array longer than the capacity makes put throw after the type
     * check passes.
     */
    public DeviceBuffer<T> writeDoubles(double[] input) throws Exception {
        if(input==null || !(getNioBuffer() instanceof DoubleBuffer)) throw new Exception(messages[17]);
        DoubleBuffer buffer=(DoubleBuffer)this.getNioBuffer();
        buffer.position(0);
        buffer.put(input);
        buffer.position(0);
        return this;
    }

}
