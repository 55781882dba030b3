package unnamed;

import annotations.Nullable;
import geometry.Matrix2;
import geometry.Point33;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Date;

/**
 * A marker of the project: a named point with a description, a link and tags, kept in an archive
 * (imported from a CSV of markers by {@link ImportTask}).
 * <p>
 * Binary form: the position (x, y, z), the link, the tags and the modification time.
 */
public class SelectionSource extends Entry {

    /** Type id of the kind (the code gives it none: one free among those the code gives). */
    public static final int TYPE_ID = 3416;

    private Point33 position = new Point33();
    @Nullable
    private ColorValue link;
    private String tags = "";
    @Nullable
    private Date modifiedDate;

    /** A marker outside any project (a row parsed alone). */
    public SelectionSource() {
    }

    public SelectionSource(@Nullable Workspace workspace, @Nullable Options options) {
        super(workspace, options);
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    public Point33 getPosition() {
        return new Point33(position);
    }

    /** Places the marker at the point, given in the frame whose transform to the world is given (null: the world). */
    public void setPosition(Point33 point, @Nullable Matrix2 frame, boolean notify) {
        Point33 p = new Point33(point);
        if (frame != null) {
            frame.transform(p);
        }
        position = p;
        notifyChanged(notify);
    }

    public void setModified(Date modified) {
        this.modifiedDate = modified;
    }

    @Nullable
    public Date getModifiedDate() {
        return modifiedDate;
    }

    /** Sets the description; marks the marker modified when asked. */
    public void setDescription(String description, boolean notify, boolean modified) {
        setDescription(description);
        if (modified) setModified(true);
        notifyChanged(notify);
    }

    @Nullable
    public ColorValue getLink() {
        return link;
    }

    public void setLink(@Nullable ColorValue link, boolean notify) {
        this.link = link;
        notifyChanged(notify);
    }

    public String getTags() {
        return tags;
    }

    /** Sets the tags; marks the marker modified when asked. */
    public void setTags(String tags, boolean notify, boolean modified) {
        this.tags = tags == null ? "" : tags;
        if (modified) setModified(true);
        notifyChanged(notify);
    }

    public void clearProperty(String key, boolean notify) {
        setProperty(key, null, notify);
    }

    /** Puts the marker in the archive (none: it stays where it is) under the key, when given. */
    public void setParent(@Nullable Archive archive, @Nullable String key) {
        if (key != null) setKey(key);
        if (archive != null) archive.addEntry(this);
    }

    @Override
    public void readDocument(PackSerializer out) {
        try {
            out.output().writeDouble(position.x);
            out.output().writeDouble(position.y);
            out.output().writeDouble(position.z);
            out.output().writeUTF(link == null ? "" : String.valueOf(link));
            out.output().writeUTF(tags);
            out.output().writeLong(modifiedDate == null ? -1 : modifiedDate.getTime());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public boolean loadStream(DataInputStream in, String parentPath, String version) {
        try {
            position = new Point33(in.readDouble(), in.readDouble(), in.readDouble());
            String text = in.readUTF();
            link = text.isEmpty() ? null : new ColorValue(text, URI.class);
            tags = in.readUTF();
            long time = in.readLong();
            modifiedDate = time < 0 ? null : new Date(time);
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
