package unnamed;

/** What an export runs in, for Workspace.createOptions. */
public class ExportContext {
}
