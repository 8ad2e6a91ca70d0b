/*
 * Serializable set of int grid and size settings plus a float duration; isvertical and isloop are
 * ints rather than booleans, so callers compare them numerically.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;

public class SequenceBean implements Serializable {
    public int totalframe;
    public int cell_width;
    public int cell_height;
    public int isvertical;
    public int width;
    public int height;
    public int isloop;
    public float duration;
    public int numX;
    public int numY;


}
