package unnamed;

import geometry.Transform;

import java.util.LinkedHashMap;

/** An archive's metadata by name (a copy), through which the archive's frame can be set from text. */
public class ArchiveProperties extends LinkedHashMap<String, Object> {

    private final transient Archive archive;

    ArchiveProperties(Archive archive) {
        this.archive = archive;
    }

    /**
     * Sets the archive's frame from the text form of a transform (the lines of {@link Angles#format});
     * null leaves it as it is.
     */
    public void setTransform(String text) {
        if (text == null) {
            return;
        }
        Transform transform = new Transform();
        transform.setIdentity();
        for (String line : text.split("\n")) {
            Angles.parse(new String[] {line}, transform);
        }
        archive.setMatrix(transform);
    }
}
