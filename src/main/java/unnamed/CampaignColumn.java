package unnamed;

/** The columns of the campaign list: a campaign's name, colour, whether it is the session's and whether its folder is there. */
public enum CampaignColumn implements Column {
    DISPLAY_NAME,
    COLOR,
    IS_ACTIVE,
    IS_LOADED;

    /** The campaign's value of this column (its colour as stored in its properties under the column's name). */
    public Object of(Options campaign) {
        switch (this) {
            case DISPLAY_NAME:
                return campaign.getDisplayName();
            case COLOR:
                return IntParser.parseColor(campaign.resolveValue(name()));
            case IS_ACTIVE:
                return Session.getOptions() == campaign;
            default:
                return campaign.isAvailable();
        }
    }
}
