package app.benchmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The OpenCL benchmarks run on the machine's OpenCL device (pocl on the CPU) and print what they measure. */
class OpenClBenchmarkTest {

    /** What the main prints, line by line. */
    private static List<String> output(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before main returns.
        System.setOut(new PrintStream(printed, true));
        try {
            main.run();
        } finally {
            // Restoring in finally keeps a failing main from leaving System.out captured for later
            // tests.
            System.setOut(out);
        }
        // \R matches \n as well as \r\n, so lines split the same on any platform.
        return Arrays.asList(printed.toString().split("\\R"));
    }

    @Test
    void timesEachKernelTenTimesAndReleasesTheDevice() {
        List<String> lines = output(() -> OpenClBenchmark.main(new String[0]));
        // every run of the three kernels prints its time in milliseconds; a run that fails prints none
        List<Long> times = lines.stream().filter(l -> l.matches("-?\\d+")).map(Long::valueOf).collect(Collectors.toList());
        // 30 is three kernels times ten runs. On failure the whole output is shown.
        assertEquals(30, times.size(), String.join("\n", lines));
        assertTrue(times.stream().allMatch(t -> t >= 0));
        // at its end the benchmark has released the device: no program can be built on it any more
        assertEquals(-2, OpenClBenchmark.timeKernelRun("copy"));
    }

    @Test
    void findsThePointsInTheSphereAsTheCpuDoes() {
        List<String> lines = output(() -> {
            try {
                OpenClBenchmark2.main(new String[0]);
            } catch (java.io.IOException e) {
                // Runnable cannot throw a checked exception, so the IOException is wrapped.
                throw new java.io.UncheckedIOException(e);
            }
        });
        // the first thousand answers, 1 inside and 0 outside: the CPU's, then the OpenCL kernel's
        List<String> answers = lines.stream().filter(l -> l.matches("([01] ){1000}")).collect(Collectors.toList());
        assertEquals(2, answers.size(), String.join("\n", lines));
        assertEquals(answers.get(0), answers.get(1));
        // The answer holds both a 1 and a 0, so two equal lines cannot come from an all-inside or
        // all-outside result.
        assertTrue(answers.get(0).contains("1") && answers.get(0).contains("0"));
    }
}
