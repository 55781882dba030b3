package unnamed;

/** The outcome of an export: success or the reason it failed. */
public enum ExportResult {
    SUCCESS,
    ERROR_INVALID_SOURCE,
    ERROR_AT_LEAST_ONE_MASK,
    ERROR_CREATE_OUT_DIR,
    ERROR_PACK_UNAVAILABLE,
    ERROR_DATA_CREATION_FAILED,
    ERROR_WRITING_TO_FILE_FAILED
}
