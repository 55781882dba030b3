package unnamed;

/** Kinds of plant-design components (RVM/PDMS element types); NULL for an unknown kind. */
public enum ComponentType {
    NULL, ARCHIV, ATTACHMENT, BEGIN, BEND, BOX, BRANCH, CAP, CBOX, CTOR, CYLINDER, DAMPER, ELBOW, END,
    EQUIPMENT, FBLI, FILTER, FINISH, FLANGE, FRMWORK, FTUBE, GASKET, GENPRI, GENSEC, HACC, HVAC, INSTRUMENT,
    NBOX, NCYLINDER, NOZZLE, OLET, PCOMPONENT, PIPE, POINSP, REDUCER, SILENCER, SITE, SPINE, STRUCTURE,
    SUBEQUIPMENT, TEE, TUBING, VALVE, WELD, ZONE;

    /** Whether the type text names this kind (case ignored). */
    public boolean matches(String type) {
        return name().equalsIgnoreCase(type);
    }
}
