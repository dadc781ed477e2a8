package lanrelia.control.core.drive;

/**
 * One PDF of the library list, filled from a media store row.
 */
public final class FileItem {
    /** File name without the ".pdf" extension. */
    public String name;
    public String path;
    public String folderName;
    /** Folder shown with its storage label, e.g. "My device/Download". */
    public String location;
    public int parentId;
    public String date;
    public String size;
    public int type;
    public boolean selected;
}
