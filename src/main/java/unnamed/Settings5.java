package unnamed;

/** Static parameters of the sampling algorithm that SettingsPanel4 edits (epsilon in metres). */
public class Settings5 {
	public static int numSamples = 5;
	public static float samplingRatio = 0.25f;
	public static float lightCompensation = 0.5f;
	public static int numThreads = Math.min(50, Runtime.getRuntime().availableProcessors());
	public static float epsilon = 0.001f;
}
