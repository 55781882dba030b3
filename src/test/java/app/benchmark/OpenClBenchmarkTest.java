package app.benchmark;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The OpenCL kernel benchmark runs on the CPU OpenCL device to its end (its kernel source and names
 * are blank strings, so its runs find no kernel) and releases the device: a run after that reports
 * the program that cannot be built (-2).
 */
class OpenClBenchmarkTest {

    @Test
    void runsAndReportsTheUnbuildableProgram() {
        OpenClBenchmark.main(new String[0]);
        assertEquals(-2, OpenClBenchmark.timeKernelRun(""));
    }
}
