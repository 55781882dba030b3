package unnamed;

import annotations.Nullable;

import java.io.File;
import java.util.function.BiConsumer;

/**
 * The last step of a model import or export: puts the archive made from a file under the target
 * node of the project tree (unless it is already in a tree), keeps the file's name and content in the
 * archive's state, copies the files the model refers to beside the file and reports the job done to
 * its progress callback.
 */
public class AssemblyProcessor {
    private final Archive archive;
    private final File file;
    private final ExportFormat format;
    private final boolean visible;
    @Nullable
    private final Directory target;
    @Nullable
    private final Object content;
    @Nullable
    private final BiConsumer<Long, Long> callback;

    /**
     * @param archive  the archive the job made
     * @param file     the file it was read from or written to
     * @param format   the format of the file
     * @param visible  whether the archive is shown
     * @param target   the node the archive goes under, or null
     * @param content  the file's bytes to keep with the archive, or null
     * @param callback told when the job is done, or null
     */
    private java.util.Map<java.nio.file.Path, java.nio.file.Path> pathMap = new java.util.HashMap<>();

    public AssemblyProcessor(Archive archive, File file, ExportFormat format, boolean visible, Object option5,
                             boolean register, Object option7, Object option8, @Nullable Directory target,
                             Object option10, Object option11, Object option12, @Nullable Object content,
                             boolean notify, Object source, Object pathMap, @Nullable BiConsumer<Long, Long> callback) {
        this.archive = archive;
        this.file = file;
        this.format = format;
        this.visible = visible;
        this.target = target;
        this.content = content;
        this.callback = callback;
    }

    /** The files the model refers to, and where they go beside it. */
    public void setPathMap(java.util.Map<java.nio.file.Path, java.nio.file.Path> pathMap) {
        this.pathMap = pathMap == null ? new java.util.HashMap<>() : pathMap;
    }

    public void execute() {
        if (archive == null) {
            return;
        }
        if (target != null && archive.getDirectory() == null && archive != target.getArchive()) {
            Directory.create(archive, archive.toConfig(), null, target.getOwner(), null, null, target, null, null);
        }
        ItemState state = archive.getState();
        if (state == null) {
            state = new ItemState(file != null ? file.toPath() : null, null);
            archive.setState(state);
        }
        if (file != null) {
            state.name = file.getName();
        }
        if (content instanceof byte[]) {
            state.data = (byte[]) content;
        }
        if (file != null && file.getParentFile() != null) {
            for (java.util.Map.Entry<java.nio.file.Path, java.nio.file.Path> f : pathMap.entrySet()) {
                SourceExporter.copyFileWithParent(f.getKey(), file.getParentFile().toPath(), f.getValue().getParent());
            }
        }
        if (!visible) {
            archive.applyState(false, false);
        }
        if (callback != null) {
            callback.accept(1L, 1L);
        }
    }
}
