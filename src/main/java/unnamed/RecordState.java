package unnamed;

/** Review state written into a shared document's status when it is saved. */
public enum RecordState {
    Pending, Refused, Validated;

    /** The review state of a status text (the state it names), or null. */
    public static Subscription subscriptionOf(String status) {
        if (status == null) return null;
        if (status.contains(Validated.name())) return Subscription.VALIDATED;
        if (status.contains(Refused.name())) return Subscription.REFUSED;
        return status.contains(Pending.name()) ? Subscription.PENDING : null;
    }
}
