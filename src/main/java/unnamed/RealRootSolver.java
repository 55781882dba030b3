package unnamed;

import java.io.IOException;

import org.apache.commons.math3.analysis.solvers.LaguerreSolver;
import org.apache.commons.math3.complex.Complex;

/**
 * Solver to find all real roots (zeros) of a fourth-order polynomial of the form
 * <code>ax<sup>4</sup> + bx<sup>3</sup> + cx<sup>2</sup> + dx + e</code>.
 * This code uses Apache Commons Math.
 */
public class RealRootSolver {
	/**
	 * Returns an array of real roots (zeros) of a fourth-order polynomial of the
	 * form <code>ax<sup>4</sup> + bx<sup>3</sup> + cx<sup>2</sup> + dx + e</code>.
	 * <p>Specific algorithm is the Laguerre solver.</p>
	 * @param a quartic term
	 * @param b cubic term
	 * @param c quadratic term
	 * @param d linear term
	 * @param e constant term
	 * @return an array of the real roots, or null if there are none or the solver fails
	 */
public static double[] solveRealRoots (
			double a, double b, double c,
			double d, double e
	) {
		LaguerreSolver solver = new LaguerreSolver ();

		double[] parameters = {e, d, c, b, a};
		Complex[] complexRoots;
		try {
			complexRoots = solver.solveAllComplex (
					parameters,
					0.0
			);
		} catch (Exception exp) {
			Log.LOGGER.error(exp.getMessage());
			return null;
		}

		double[] realRoots = new double[complexRoots.length]; // oversized
		int count = 0;
		for (int i = 0; ((realRoots != null) && (i < complexRoots.length)); i++) {
			if (Math.abs(complexRoots[i].getImaginary ()) <= solver.getAbsoluteAccuracy()) {
				realRoots[count] = complexRoots[i].getReal();
				count++;
			}
		}
		if (count == 0) return null;
		double[] output = new double[count];
		for (int i = 0; i < count; i++) {
			output[i] = realRoots[i];
		}
		return output;
	}

	/**
	 * Simple testing routine.
	 */
	public static void main(String[] args) throws IOException {
		// 4x^4 + x^3 - 3x^2 + 10x = 0
		double a = 4;
		double b = 1;
		double c = -3;
		double d = 10;
		double solver = 0;
		double[] values = RealRootSolver.solveRealRoots(a, b, c, d, solver);
		if (values == null) {
			System.out.println(RealRootSolver.messages[2]);
			return;
		} else {
			System.out.println(values.length+RealRootSolver.messages[0]);
		}
		for (int i = 0; i < values.length; i++) {
			System.out.println (RealRootSolver.messages[1] + values[i]);
		}

		return;
	}

private static final String[] messages;

	static {
		// The messages are stored XOR-encoded in length-prefixed chunks.
		String[] decoded = new String[3];
		int decodedCount = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\f';
		int pos = -1;
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, decodedCount, decoded.length, ""); break; }
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 78;
						break;
					case 1:
						mask = 10;
						break;
					case 2:
						mask = 103;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 24;
						break;
					case 5:
						mask = 15;
						break;
					default:
						mask = 12;
						break;
				}
				chars[k] = (char) (chars[k] ^ (34 ^ mask));
				k++;
			} while (k < chars.length);
			decoded[decodedCount++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}
		messages = decoded;
	}

}
