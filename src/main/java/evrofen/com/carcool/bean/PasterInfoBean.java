/*
 * Serializable holder pairing an id, an int type, an alpha_color string and a width ratio with a
 * nested TextFieldBean and SequenceBean.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;

public class PasterInfoBean implements Serializable {
    public int id;
    public int type;
    public String alpha_color;
    public float size_rate_w;
    public TextFieldBean text_field;
    public SequenceBean sequence;
}
