/*
 * Creates an OpenCL context, fills a large float buffer with seeded random values, and runs a
 * point-in-sphere test over it twice: first in a plain Java loop on the host, then with the
 * "inSphere" kernel built from the bundled OpenCL program resource. Each stage is timed with
 * System.nanoTime and printed with labels from a static string table built at class load. The host
 * loop and the kernel write their 0/1 flags into the same int buffer, so the second print of the
 * first 1000 flags shows the device results after the blocking read. The context is released in
 * the finally block whether or not a stage fails.
 */
package app.benchmark;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLProgram;

import geometry.Vector2;
import geometry.Point34;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;

public class OpenClBenchmark2 {

    /**
     * Sphere centre and radius; main reads them from sampleObj both for the host test and for the
     * kernel arguments.
     */
    private Point34 origin;
    private float radius;
    /**
     * Built once when the class loads, before main runs; main uses entries from this twelve-slot
     * table as print labels.
     */
    private static final String[] strings = decodeStrings();

    public OpenClBenchmark2(Point34 origin, float radius) {
        this.origin = origin;
        this.radius = radius;
    }

    public static void main(String[] args) throws IOException {
        CLContext context = CLContext.create();
        System.out.println(strings[6] + context);

        OpenClBenchmark2 sampleObj = new OpenClBenchmark2(new Point34(0f, 0f, 0f), 25f);

        try {
            // The max-flops device is the one that gets the command queue; the loop below only
            // lists every device in the context.
            CLDevice device = context.getMaxFlopsDevice();
            for(CLDevice clDevice : context.getDevices()) {
                System.out.println(strings[0] + clDevice);
            }

            System.out.println("");
            System.out.println(strings[4] + device);

            int elementCount = 10000000;
            int windowSize = 64;

            CLCommandQueue queue = device.createCommandQueue();
            // localSize is later passed as the global work size of the launch and windowSize as
            // the work-group size.
            int globalSize = Buffers.roundUp(windowSize, elementCount * Float.BYTES);
            int localSize  = Buffers.roundUp(windowSize, elementCount);

            CLProgram program = context.createProgram( OpenClBenchmark2.class.getResourceAsStream("OpenClBenchmark2.cl") ).build();
            CLBuffer<FloatBuffer> clBufferC = context.createFloatBuffer(globalSize, Buffers.inputFlags);
            CLBuffer<IntBuffer> intBufferC = context.createIntBuffer(localSize, Buffers.outputFlags);

            long time = System.nanoTime();
            // The fixed seed makes the values repeatable from run to run, and each float lies in
            // [0, 50) because nextFloat returns a value in [0, 1).
            fillRandom(clBufferC.getBuffer(), 12345);
            long duration = System.nanoTime() - time;
            System.out.println( strings[1] + duration / 1000000l + strings[5]);


            CLKernel kernel = program.createCLKernel("inSphere");
            FloatBuffer floatBuffer = clBufferC.getBuffer();
            IntBuffer intBuffer = intBufferC.getBuffer();

            Point34 origin = sampleObj.origin;
            // Squared distances are compared so that no square root is needed; a radius of 25
            // gives a threshold of 625, so a point at (3, 4, 0) from the origin has 25 <= 625 and
            // gets flag 1.
            float radius = sampleObj.radius * sampleObj.radius;
            Vector2 dx = new Vector2();

            int resultIndex = 0;
            long time2 = System.nanoTime();
            int i=0;
            while(true) {
                // Points are read with a stride of four: floats i, i+1 and i+2 are x, y and z, and
                // i+3 is skipped, so resultIndex advances by one flag for every four floats.
                if (i < floatBuffer.capacity()) {
                    dx.set(
                            floatBuffer.get(i+0),
                            floatBuffer.get(i+1),
                            floatBuffer.get(i+2)
                    );

                    dx.sub(origin);
                    boolean result = dx.lengthSquared() <= radius;
                    // The absolute put leaves the buffer's position unchanged.
                    intBuffer.put(resultIndex, result == true ? 1 : 0);
                    resultIndex++;
                    i = i + 4;
                } else {
                    break;
                }
            }

            long duration2 = System.nanoTime() - time2;
            System.out.println( strings[2] + duration2 / 1000000l + strings[7]);

            for(int k=0; k<1000; k++) {
                System.out.print(intBuffer.get(k) + " ");
            }

            System.out.println("");

            long argTime = System.nanoTime();
            // The argument order must match the kernel's parameter list: input buffer, output
            // buffer, origin x, y and z, radius, then element count.
            kernel.putArgs(clBufferC, intBufferC)
                    .putArg(sampleObj.origin.x)
                    .putArg(sampleObj.origin.y)
                    .putArg(sampleObj.origin.z)
                    .putArg(sampleObj.radius)
                    .putArg(elementCount);

            duration = System.nanoTime() - argTime;
            System.out.println( strings[10] + duration / 1000000l + strings[7]);

            // This start time covers the upload, the kernel launch and the read-back, so the later
            // total includes the copy that is also timed on its own.
            long globalCopyTime = System.nanoTime();

            long copyTime = System.nanoTime();
            // The true flag makes the write blocking, so copyTime measures the whole upload.
            queue.putWriteBuffer( clBufferC, true );

            duration = System.nanoTime() - copyTime;
            System.out.println( strings[8] + duration / 1000000l + strings[7]);

            // On this in-order queue the kernel runs after the write, and the blocking read
            // returns only once the kernel has finished, so the total includes execution.
            queue
                    .put1DRangeKernel(kernel, 0, localSize, windowSize)
                    .putReadBuffer( intBufferC, true );

            duration = System.nanoTime() - globalCopyTime;
            System.out.println( strings[3] + duration / 1000000l + strings[7]);

            intBufferC.getBuffer().rewind();

            for(int k=0; k<1000; k++) {
                System.out.print(intBufferC.getBuffer().get(k) + " ");
            }

            System.out.println();

        } catch(Throwable e) {
            System.err.println(e);
        } finally {
            context.release();
        }
    }


    /**
     * Writes 1f from the current position up to the limit, then rewinds so that a reader starts at
     * index 0.
     */
    private static void fillOnes(FloatBuffer b, Point34 origin) {
        while(true) {
            if(!(b.remaining() == 0)) {
                b.put(1f);
            } else {
                b.rewind();
                break;
            }
        }
    }

    /**
     * Writes random values from the current position up to the limit, then rewinds to position 0.
     */
    private static void fillRandom(FloatBuffer b, int seed) {
        Random random = new Random(seed);

        while(true) {
            if(!(b.remaining() == 0)) {
                b.put(random.nextFloat() * 50f);
            } else {
                b.rewind();
                break;
            }
        }
    }

    // Decodes the message table from two encoded blocks of length-prefixed chunks.
    private static String[] decodeStrings() {
        // The first block fills slots from index 0, and the second continues at the index the
        // first one returns.
        String[] out = new String[12];
        int count = decodeBlock(out, 0, "", 6, 126);
        decodeBlock(out, count, "", 14, 48);
        return out;
    }

    private static int decodeBlock(String[] out, int idx, String sx, int firstLength, int key) {
        // When a block has no data, the slots from idx to the end are filled and out.length is
        // returned, so a following block starts past the end and writes nothing.
        if (sx.isEmpty()) { java.util.Arrays.fill(out, idx, out.length, ""); return out.length; }
        int position = 0;
        int length = firstLength;

        // The first chunk's length is firstLength, and each later chunk is preceded by one char
        // whose code is its length; with firstLength 6, chars 0 to 5 form the first chunk, the
        // char at 6 gives the next length n, and chars 7 to 6+n form the next chunk.
        while(true) {
            out[idx++] = decodeChunk(sx.substring(position, position + length), key);
            position += length;
            if(position >= sx.length()) {
                return idx;
            }
            length = sx.charAt(position);
            position++;
        }
    }

    /**
     * Each char is XORed with the key combined with a mask that repeats every seven positions; the
     * do-while touches chars[0] before any check, so the chunk must not be empty.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int l = 0;
        do {
            int mask;
            switch(l % 7) {
                case 0:
                    mask = 0x9;
                    break;
                case 1:
                    mask = 0x63;
                    break;
                case 2:
                    mask = 0x6a;
                    break;
                case 3:
                    mask = 0x27;
                    break;
                case 4:
                    mask = 0x1;
                    break;
                case 5:
                    mask = 0x7f;
                    break;
                default:
                    mask = 0x5c;
            }
            chars[l] = (char) (chars[l] ^ (key ^ mask));
            l++;
        } while(l < chars.length);
        return new String(chars).intern();
    }
}
