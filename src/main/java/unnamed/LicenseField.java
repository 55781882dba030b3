package unnamed;

/** The fields of a project licence, read by their names: project id, refresh code, machine id, volume serial, key. */
public enum LicenseField {
    PROJECTID,
    LICCODE,
    LICDNS,
    LICHWID,
    KEYSTRING
}
