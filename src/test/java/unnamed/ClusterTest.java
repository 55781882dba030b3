package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class ClusterTest {

    @Test
    void similarClustersMatchAndMergeIntoTheOneWithMorePoints() {
        Cluster small = new Cluster(null, 1, 1, 2, List.of(0, 1, 2), null);
        // It is 0.05 off in x and in the third value, within the 0.1 tolerance. The far one is 8
        // off.
        Cluster large = new Cluster(null, 1.05, 1, 2.05, List.of(3, 4, 5, 6), null);
        Cluster far = new Cluster(null, 9, 9, 2, List.of(7, 8, 9), null);
        assertTrue(small.matches(large, 0.1));
        assertFalse(small.matches(far, 0.1));
        // The merge keeps the larger cluster: 4 points against 3.
        assertSame(large, Cluster.mergeClusters(List.of(small, large)));
    }
}
