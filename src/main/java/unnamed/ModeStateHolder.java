package unnamed;

/** The display mode the colour tab last showed (tinted or grey), null until it was shown once. */
class ModeStateHolder {
    Boolean value;

    ModeStateHolder(SettingsDialog dialog) {
    }
}
