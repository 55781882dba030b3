package unnamed;

/** Where a change of a display setting comes from: its slider or check box, its preset box, or the loaded settings. */
enum UpdateSource {
    SpinnerUpdate,
    ComboUpdate,
    GUIUpdate
}
