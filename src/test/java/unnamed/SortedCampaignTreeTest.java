package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class SortedCampaignTreeTest {

    /** The data set of one id is gathered from each campaign holding it, in campaign order, one tree node each. */
    @Test
    void gathersTheDatasetAcrossCampaigns() {
        Options first = new Options("first", null, false);
        Options second = new Options("second", null, false);
        Options third = new Options("third", null, false);
        // An item of another id in the first campaign must not be gathered.
        first.getFormatTable().createItem("other");
        Dataset inFirst = first.getFormatTable().createItem("d1");
        Dataset inThird = third.getFormatTable().createItem("d1");

        SortedCampaignTree tree = new SortedCampaignTree("d1", List.of(first, second, third));

        // The second campaign has no d1, leaving first and third, in list order.
        assertEquals(2, tree.readProperty(PropertyKey.NUM_CAMPAIGNS));
        assertEquals(List.of(first, third), tree.readProperty(PropertyKey.CAMPAIGN_LIST));
        assertSame(inFirst, tree.getFirstEntry());
        TreeNode3 node = tree.createTree(true);
        assertEquals(2, node.getChildren().size());
        // Child nodes follow campaign order, so the second child is the third campaign's.
        Output last = (Output) node.getChildren().get(1).getItem().getNode();
        assertSame(inThird, last.getDataset());
    }

    /** A plain campaign tree counts its campaigns once each; a sorted one with no match has no first entry. */
    @Test
    void emptyAndRepeatedCampaigns() {
        Options campaign = new Options("c", null, false);
        // The same campaign listed twice counts once.
        CampaignTree plain = new CampaignTree(CampaignType.POINT_CLOUD, List.of(campaign, campaign));
        assertEquals(1, plain.readProperty(PropertyKey.NUM_CAMPAIGNS));
        assertTrue(plain.createTree(false).getChildren().isEmpty());

        SortedCampaignTree none = new SortedCampaignTree("d1", List.of(campaign));
        assertEquals(0, none.readProperty(PropertyKey.NUM_CAMPAIGNS));
        assertFalse(none.hasMatchingEntry(null));
        // With no match, getFirstEntry throws instead of answering null.
        assertThrows(NoSuchElementException.class, none::getFirstEntry);
    }
}
