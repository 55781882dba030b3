package app.benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import lombok.SneakyThrows;

import unnamed.FileUtil;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;

public class OpenClBenchmark {
    private static ClPlatform platform;
    private static final String[] strings;

    // the string table is stored as two blocks of length-prefixed, XOR-masked chunks
    static {
        String[] decoded = new String[79];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
        int key = 65;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u001d';
            key = 60;
            pos = -1;
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        int[] masks = {95, 32, 44, 33, 74, 80, 99};
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static void main(String[] args) {
        Log.info(strings[58]);
        platform = ClPlatform.create();

        if (!platform.isAvailable()) {
            Log.logger.error(strings[48]);
            return;
        }

        int iter = 1;
        String[] kernelNames = new String[0];
        String[] descriptions = new String[0];

        String mode = strings[23];
        Function<String, Long> benchmark = OpenClBenchmark::unavailable;
        if (mode.equals(strings[16])) {
            kernelNames = new String[]{strings[45], strings[59], strings[74]};
            iter = 10;
            descriptions = new String[]{"copy", "rowSum", "columnSum"};
            benchmark = OpenClBenchmark::timeKernelRun;
        } else if (mode.equals(strings[25])) {
            kernelNames = new String[]{strings[8]};
            iter = 5;
            descriptions = new String[]{strings[65]};
            benchmark = OpenClBenchmark::runIntCounterTest;
        } else if (mode.equals(strings[44])) {
            kernelNames = new String[]{strings[6], strings[57]};
            descriptions = new String[]{strings[0], strings[60]};
            benchmark = OpenClBenchmark::runReduceSum;
        } else if (mode.equals(strings[36])) {
            kernelNames = new String[]{strings[62], strings[17]};
            descriptions = new String[]{strings[2], strings[72]};
            benchmark = OpenClBenchmark::renderImageKernel;
        }

        long[][] results = new long[descriptions.length][iter];
        float[] averages = new float[descriptions.length];
        for (int k = results.length - 1; k >= 0; k--) {
            for (int i = 0; i < iter; i++) {
                results[k][i] = benchmark.apply(descriptions[k]);
                if (results[k][i] <= 0) {
                    break;
                }
            }
        }
        System.out.println("");
        for (String name : kernelNames) {
            System.out.print(name);
        }
        System.out.println("");
        for (int i = 0; i < iter; i++) {
            for (int k = 0; k < results.length; k++) {
                System.out.printf(strings[20], results[k][i]);
            }
            System.out.println("");
        }
        for (int k = 0; k < results.length; k++) {
            System.out.print(strings[76]);
        }
        System.out.println("");

        for (int i = 0; i < results.length; i++) {
            averages[i] = average(results[i]);
            System.out.printf(strings[11], averages[i]);
        }

        System.out.println("");
        for (int i = 0; i < results.length; i++) {
            System.out.printf(strings[63], 100f * averages[i] / averages[0]);
        }
        System.out.println("");

        platform.release();
        System.out.println(strings[33]);
    }

    public static float average(long[] arr) {
        float avg = 0;
        for (int i = 0; i < arr.length; i++) {
            avg += arr[i];
        }
        return avg / arr.length;
    }

    public static long unavailable(String description) {
        Log.logger.error(strings[53]);
        return 0;
    }

    @SneakyThrows
    public static long timeKernelRun(String description) {
        int width = 7000;
        int height = 2000;

        CLProgram program = platform.getProgram();
        ClKernel kernel = null;

        int size = width * height;
        int groupSize = platform.roundUp(32, size);

        if (program == null) {
            final String bench = new String(OpenClBenchmark.class.getResourceAsStream("OpenClBenchmark.cl").readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            platform.addSource(bench);

            platform.addOption(strings[78], "");
            program = platform.buildProgram(strings[64]);
            if (program == null) {
                platform.release();
                return -2;
            }
        }


        kernel = platform.getKernel(description);
        if (kernel == null) {
            platform.release();
            return -3;
        }

        int[] data = new int[groupSize];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                data[x + y * width] = 1;
            }
        }

        DeviceBuffer buffIn = null;
        DeviceBuffer buffOut0 = null;
        try {
            buffIn = platform.createBuffer(groupSize, ClType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            buffOut0 = platform.createBuffer(groupSize, ClType.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);

            buffIn.writeInts(data);

            kernel.reset();
            kernel.addIntArg(width).addIntArg(height).pushBuffer(buffIn).pushBuffer(buffOut0);
        } catch (Exception e) {
            Log.logger.error(strings[56] + e.getMessage() + "\n" + Log.stackTrace(e));
            platform.free(buffIn);
            platform.free(buffOut0);
            return -1;
        }

        platform.enqueueWrite(buffIn, true);

        if (groupSize % platform.getMaxGroupSize() != 0) {
            Log.logger.error(strings[50]);
            platform.release();
            return -4;
        }

        long start = System.currentTimeMillis();
        try {

            for (int i = 0; i < 20; i++) {
                kernel.enqueue(0, groupSize, 0);
            }

        } catch (Exception e) {
            Log.logger.error(strings[52] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }

        platform.finishQueue();
        long time = System.currentTimeMillis() - start;

        platform.enqueueRead(buffOut0, true);
        System.out.println(strings[37] + time + strings[41]);

        int[] results = new int[size];

        platform.cleanup();
        return time;
    }

    @SneakyThrows
    public static long renderImageKernel(String description) {
        CLProgram program = platform.getProgram();
        ClKernel kernel = null;

        if (program == null) {
            platform.addOption(strings[55], "");
            platform.addSource(strings[1]);
            platform.addSource(strings[38]);
            platform.addSource(strings[73]);
            platform.addSource(strings[24]);
            platform.addSource(strings[30]);

            program = platform.buildProgram(strings[36]);
            if (program == null) {
                platform.release();
                return -2;
            }
        }

        kernel = platform.getKernel(description);
        if (kernel == null) {
            platform.release();
            return -3;
        }

        Image img = ImageUtil.load(strings[19]);

        BufferedImage workImg = ImageUtil.toBufferedImage(img);

        int width = workImg.getWidth();
        int height = workImg.getHeight();

        int size = width * height;
        int workCount = platform.workGroupCount(kernel, size);
        int lightCount = 2;

        float[] transform = new float[16];
        transform[0] = 1;
        transform[5] = 1;
        transform[10] = 1;
        transform[15] = 1;

        int lightsSize = 1 + lightCount * 6;

        DeviceBuffer outBuff = null;
        DeviceBuffer inBuff = null;
        DeviceBuffer lightBuff = null;
        DeviceBuffer transformBuff = null;
        DeviceBuffer intermediateDataBuff = null;
        try {
            outBuff = platform.createTypedBuffer(workCount, ClType.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
            inBuff = platform.createBuffer(workCount, ClType.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            lightBuff = platform.allocateBuffer(lightsSize, ClType.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            transformBuff = platform.createTypedBuffer(transform.length, ClType.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            intermediateDataBuff = platform.createSizedBuffer(workCount, Float.BYTES * 7, CLMemory.Mem.READ_WRITE);

            inBuff.writeInts(((DataBufferInt) workImg.getRaster().getDataBuffer()).getData());
        } catch (Exception e) {
            Log.logger.error(strings[70] + e.getMessage() + "\n" + Log.stackTrace(e));
            platform.cleanup();
            return -4;
        }

        try {
            ByteBuffer buffer = (ByteBuffer) lightBuff.getNioBuffer();
            buffer.rewind();

            // light count, then per light two ints followed by four floats
            buffer.putInt(lightCount);

            buffer.putInt(3408);
            buffer.putInt(4);
            buffer.putFloat(2);
            buffer.putFloat(0f);
            buffer.putFloat(0f);
            buffer.putFloat(1.5f);

            buffer.putInt(3408);
            buffer.putInt(4);
            buffer.putFloat(0);
            buffer.putFloat(0);
            buffer.putFloat(0.5f);
            buffer.putFloat(0.4999f);

            buffer.rewind();
        } catch (Exception e) {
            Log.logger.error(strings[61] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }


        try {
            transformBuff.writeFloats(transform);

            kernel.reset();
            kernel.pushBuffer(outBuff)
                    .pushBuffer(inBuff)
                    .pushBuffer(lightBuff)
                    .pushBuffer(intermediateDataBuff)
                    .pushBuffer(transformBuff)
                    .addIntArg(width)
                    .addIntArg(height);
        } catch (Exception e) {
            Log.logger.error(strings[42] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }

        platform.enqueueWrite(inBuff, false);
        platform.enqueueWrite(transformBuff, false);
        platform.enqueueWrite(lightBuff, false);

        int max = (description.equals(strings[3]) ? 2 : 1);

        long start = System.currentTimeMillis();
        try {
            kernel.enqueue(0, workCount, 0);
        } catch (Exception e) {
            Log.logger.error(strings[29] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }

        long time = System.currentTimeMillis() - start;
        System.out.println(strings[27] + time + strings[41]);

        platform.enqueueRead(outBuff, true);

        workImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        FloatBuffer nioBuffer = (FloatBuffer) outBuff.getNioBuffer();

        for (int i = 0; i < width * height; i++) {
            int x = i % width;
            int y = i / width;

            float z = nioBuffer.get(i);
            if (z == 0) {
                workImg.setRGB(x, y, Color.BLACK.getRGB());
            } else if (z == Float.POSITIVE_INFINITY) {
                workImg.setRGB(x, y, Color.CYAN.getRGB());
            } else if (z == Float.NEGATIVE_INFINITY) {
                workImg.setRGB(x, y, Color.RED.getRGB());
            } else if (z > 0) {
                workImg.setRGB(x, y, Color.GREEN.getRGB());
            } else if (z < 0) {
                workImg.setRGB(x, y, Color.YELLOW.getRGB());
            } else if (Float.isNaN(z)) {
                workImg.setRGB(x, y, Color.GRAY.getRGB());
            } else {
                workImg.setRGB(x, y, Color.WHITE.getRGB());
            }
        }

        platform.free(outBuff);
        platform.free(inBuff);
        platform.free(lightBuff);
        platform.free(transformBuff);
        platform.free(intermediateDataBuff);

        ImageUtil.write(workImg, FileUtil.path(strings[43]).resolve(strings[28] + max + ImageFormat.PNG.extension()), ImageFormat.PNG);
        return time;
    }

    @SneakyThrows
    public static long runIntCounterTest(String description) {
        int size = 16777216;

        ClKernel kernel = platform.getKernel(strings[67]);
        ClKernel clearKernel = platform.getKernel(strings[5]);
        platform.getKernel(strings[14]);

        int groups = platform.workGroupCount(kernel, size);
        int iterations = 4;

        CLProgram program = platform.getProgram();
        if (program == null) {
            platform.reset();

            platform.defineOption(strings[68]);
            platform.addSource(strings[39]);

            platform.addOption(strings[71], "");
            program = platform.buildProgram(strings[32]);
            if (program == null) {
                Log.logger.error(strings[77]);
                return -1;
            }
        }

        long startTime = System.currentTimeMillis();

        DeviceBuffer counterBuffer = null;
        DeviceBuffer buffIn = null;
        try {
            buffIn = platform.createBuffer(groups, ClType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            counterBuffer = platform.createBuffer(groups, ClType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception e) {
            Log.logger.error(strings[75] + e.getMessage() + "\n" + Log.stackTrace(e));
            platform.cleanup();
            return -4;
        }

        for (int i = 0; i < iterations; i++) {
            System.out.printf(strings[18], i);
            IntBuffer data = (IntBuffer) buffIn.getNioBuffer();
            data.rewind();
            for (int g = 0; g < groups; g++) {
                data.put(g, 0);
            }

            try {
                kernel.reset();
                kernel.setIntArg(0, 1);
                kernel.setBufferArg(1, buffIn);

                clearKernel.reset();
                clearKernel.setIntArg(0, 2);
                clearKernel.setBufferArg(1, buffIn);

            } catch (Exception e) {
                Log.logger.error(strings[47] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }

            platform.enqueueWrite(buffIn, false);

            if (groups % platform.getMaxGroupSize() != 0) {
                Log.logger.error(strings[22]);
                platform.release();
                return -4;
            }

            try {
                kernel.enqueue(0, groups, 0);
                clearKernel.enqueue(0, groups, 0);

                kernel.reset();
                kernel.setIntArg(0, 1);
                kernel.setBufferArg(1, counterBuffer);

                kernel.enqueue(0, groups, 0);
                platform.enqueueRead(buffIn, true);
            } catch (Exception e) {
                Log.logger.error(strings[54] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }
        }

        platform.free(counterBuffer);
        platform.free(buffIn);
        platform.cleanup();

        return System.currentTimeMillis() - startTime;
    }

    @SneakyThrows
    public static long runReduceSum(String description) {
        int numToSum = 2048;

        ClKernel sumKernel = platform.getKernel(strings[51]);
        ClKernel combineKernel = platform.getKernel(strings[12]);

        int workGroups = platform.workGroupCount(sumKernel, numToSum);
        int localSize = platform.getMaxGroupSize() / 4;
        int combineSize = workGroups / localSize;

        CLCommandQueue queue = platform.getQueue();

        CLProgram program = platform.getProgram();
        if (program == null) {
            platform.reset();

            platform.defineOption(strings[26]);
            platform.addSource(strings[34]);

            platform.addOption(strings[21], "");
            program = platform.buildProgram(strings[49]);
            if (program == null) {
                Log.logger.error(strings[13]);
                return -2;
            }
        }

        DeviceBuffer outAtom = null;
        DeviceBuffer outBuff = null;
        try {
            outAtom = platform.createBuffer(workGroups, ClType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            outBuff = platform.createBuffer(combineSize, ClType.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
        } catch (Exception e) {
            Log.logger.error(strings[35] + e.getMessage() + "\n" + Log.stackTrace(e));
            platform.cleanup();
            return -4;
        }

        try {
            sumKernel.reset();
            sumKernel.addIntArg(1).pushBuffer(outAtom);

            combineKernel.reset();
            combineKernel.pushBuffer(outAtom).pushBuffer(outBuff).pushLong(localSize);
        } catch (Exception e) {
            Log.logger.error(strings[10] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -3;
        }

        long start = System.currentTimeMillis();
        try {
            platform.enqueueWrite(outAtom, true);
            sumKernel.enqueue(0, workGroups, localSize);
            combineKernel.enqueue(0, workGroups, localSize);
        } catch (Exception e) {
            Log.logger.error(strings[69] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -4;
        }

        queue.finish();
        long elapsed = System.currentTimeMillis() - start;

        platform.enqueueRead(outBuff, true);

        IntBuffer nioBuffer = (IntBuffer) outBuff.getNioBuffer();
        nioBuffer.rewind();
        int sum = 0;
        for (int i = 0; i < combineSize; i++) {
            int val = nioBuffer.get(i);
            System.out.printf(strings[46], val);
            sum += val;
        }
        System.out.printf(strings[7], sum);
        platform.cleanup();
        System.out.println(strings[9] + elapsed + strings[40]);
        return elapsed;
    }

    public static byte[] floatToBytes(float value) {
        int intBits = Float.floatToIntBits(value);
        return new byte[]{
                (byte) (intBits >> 24),
                (byte) (intBits >> 16),
                (byte) (intBits >> 8),
                (byte) (intBits),
        };
    }
}
