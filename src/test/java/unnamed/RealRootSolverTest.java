package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** The real roots of a quartic. */
class RealRootSolverTest {

    @Test
    void findsTheRealRootsOfAQuarticBesideAComplexPair() {
        // (x + 2)(x + 3)(x^2 - 2x + 2) = x^4 + 3x^3 - 2x^2 - 2x + 12
        assertArrayEquals(new double[] {-2, -3}, RealRootSolver.solveRealRoots(1, 3, -2, -2, 12), 1e-9);
    }
}
