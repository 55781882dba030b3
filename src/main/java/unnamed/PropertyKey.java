package unnamed;

/** Properties that a campaign tree answers: the number of campaigns and their list. */
public enum PropertyKey implements Column {
    NUM_CAMPAIGNS,
    CAMPAIGN_LIST
}
