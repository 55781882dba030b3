package unnamed;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Material;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

/**
 * The model and data file formats the program imports and exports, each known by its file
 * extension. MSZ2, the zipped pack of an MSZ model, has no extension of its own: it is told by
 * what it holds, never by its name. A readable format's {@link #open(ExportSettings)} runs an import
 * job through its reader.
 */
public enum ExportFormat implements FilterType, KeyProvider, ExportItem {
    /** The program's own model format: read and written. A file of it that holds a pack is read as MSZ2. */
    MSZ("msz", true, true) {
        @Override
        public boolean open(ExportSettings job) {
            return isPack(job.getFile()) && MSZ2.open(job);
        }
    },
    /** A packed (zipped) MSZ model: read, its archive tree under the job's target folder (PackLoader). */
    MSZ2(null, true, false) {
        @Override
        public boolean open(ExportSettings job) {
            return new PackLoader(job).load() != null;
        }
    },
    VSZ("vsz", true, false),
    /** Plant models: read and written. */
    RVM("rvm", true, true) {
        /** Reads the plant model into the job's target folder, with the ATT attributes beside it (RvmExporter). */
        @Override
        public boolean open(ExportSettings job) {
            return RvmExporter.execute(job) != null;
        }
    },
    /** Wavefront models: read (SceneParser). */
    OBJ("obj", true, false) {
        /**
         * Reads the model's meshes, placed by the job's transform, into a folder named after the file
         * under the job's target: a folder for each group of faces, each face's outline a closed
         * segment in it (as RVM facets are read), filled with the diffuse colour of its material.
         * False when the file holds no face.
         */
        @Override
        public boolean open(ExportSettings job) {
            SceneParser parser = new SceneParser();
            parser.setRootGroup(job.getAligner());
            try {
                parser.loadFile(job.getFile());
            } catch (IOException | RuntimeException e) {
                job.getLog().addEntry(job.getFile().getName(), String.valueOf(e.getMessage()));
                return false;
            }
            parser.setStrict(false);
            SceneData mesh = parser.toSceneData();
            List<Archive> groups = new ArrayList<>();
            for (RecordSet group : mesh.groups) {
                if (group.getRecords().isEmpty()) {
                    continue;
                }
                Archive faces = new Archive(job.getWorkspace());
                faces.setName(group.getName(), false);
                for (IndexGroup face : group.getRecords()) {
                    List<Point3d> outline = new ArrayList<>();
                    face.ids.forEach(i -> outline.add(new Point3d(mesh.vertices[i])));
                    Segment segment = new Segment(job.getWorkspace(), job.getOptions());
                    segment.setClosed(true);
                    segment.setPoints(outline);
                    Appearance2 look = mesh.materials.get(face.name);
                    Material material = look == null ? null : look.getMaterial();
                    if (material != null) {
                        Color3f diffuse = new Color3f();
                        material.getDiffuseColor(diffuse);
                        segment.setFill(new Color(diffuse.x, diffuse.y, diffuse.z), false, false);
                    }
                    faces.addEntry(segment);
                }
                groups.add(faces);
            }
            if (groups.isEmpty()) {
                return false;
            }
            Archive model = new Archive(job.getWorkspace());
            model.setName(job.getTitle(), false);
            Directory folder = Directory.create(job.getRootDirectory(), job.isDisplayEnabled(), job.getViewer(), job.getOptions(), model);
            groups.forEach(faces -> Directory.create(folder, job.isDisplayEnabled(), job.getViewer(), job.getOptions(), faces));
            return true;
        }
    },
    /** Tables: written. */
    CSV("csv", false, true),
    /** Attachments: read (AttachmentImportTask). */
    ATT("att", true, false) {
        @Override
        public boolean open(ExportSettings job) {
            return AttachmentImportTask.execute(job) != null;
        }
    },
    /** Data listings (PDMS/E3D attribute text): read into the job's target folder (DataImportTask). */
    DATAL("datal", true, false) {
        @Override
        public boolean open(ExportSettings job) {
            return DataImportTask.execute(job) != null;
        }
    };

    /** True if the file holds a zip (a pack): it starts with a zip's local header signature. */
    static boolean isPack(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            return in.readInt() == 0x504B0304;
        } catch (IOException e) {
            return false;
        }
    }

    private final String extension;
    private final boolean readable;
    private final boolean writable;

    ExportFormat(String extension, boolean readable, boolean writable) {
        this.extension = extension;
        this.readable = readable;
        this.writable = writable;
    }

    /** The file extension with its dot; "" for a format that no file name tells. */
    @Override
    public String getExtension() {
        return extension == null ? "" : "." + extension;
    }

    @Override
    public PathResolver[] getFormats() {
        return extension == null ? new PathResolver[0] : new PathResolver[] {new PathResolver(extension)};
    }

    @Override
    public boolean isReadable() {
        return readable;
    }

    @Override
    public boolean isWritable() {
        return writable;
    }

    /** True if the file's name ends with this format's extension (in any case). */
    public boolean matches(File file) {
        return extension != null && accepts(file);
    }

    /** True if the given format is this one. */
    public boolean matches(KeyProvider format) {
        return this == format;
    }

    /** True if some format of this list matches the file. */
    public static boolean isSupported(File file) {
        for (ExportFormat format : values()) {
            if (format.matches(file)) {
                return true;
            }
        }
        return false;
    }

    /** Names in the program's own model files may be corrected to their original case. */
    @Override
    public boolean supportsCaseCorrection() {
        return this == MSZ;
    }

    /** A file of this format read with the chosen coordinate system: any file it reads. */
    @Override
    public boolean acceptsDefaultSource(File file) {
        return readable && matches(file);
    }

    /** Lengths of a readable model or data file are in a unit to choose. */
    @Override
    public boolean supportsUnits() {
        return readable;
    }

    /** An OBJ file's objects may be split into entries of their own. */
    @Override
    public boolean supportsRecursive() {
        return this == OBJ;
    }

    @Override
    public FilterType getFormatInfo() {
        return this;
    }
}
