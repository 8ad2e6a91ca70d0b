/*
 * Serializable text string with float width and height size ratios and x and y position ratios.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;

public class TextFieldBean implements Serializable {
    public String text;
    public float size_rate_w;
    public float size_rate_h;
    public float pos_rate_x;
    public float pos_rate_y;
}
