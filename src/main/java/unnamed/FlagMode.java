package unnamed;

/**
 * The network provider type of a shell link's network location (its WNNC_NET_* value); IGNORE when
 * the link records none or one this list does not know.
 */
public enum FlagMode {
    IGNORE(0), LANMAN(0x20000), NETWARE(0x30000), SUN_PC_NFS(0x70000), DAV(0x2E0000), RDR2SAMPLE(0x250000),
    CSC(0x260000), TERMSRV(0x360000), MS_NFS(0x420000), GOOGLE(0x430000);

    private final int value;

    FlagMode(int value) {
        this.value = value;
    }

    public static FlagMode fromValue(int value) {
        for (FlagMode mode : values()) {
            if (mode.value == value) return mode;
        }
        return IGNORE;
    }
}
