package evrofen.com.carcool.selfview.photopicker.entity;

/**
 * An image of the device: its MediaStore id and file path.
 */
public class Photo {

    public final int id;
    public final String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }
}
