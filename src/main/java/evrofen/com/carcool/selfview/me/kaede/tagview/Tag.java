package evrofen.com.carcool.selfview.me.kaede.tagview;

import android.graphics.Color;

/**
 * One tag of a TagView and how it looks: text size in sp, border size and radius in dp, colours
 * as ARGB (layoutColor 0 is transparent). isCheck is the caller's selection flag.
 */
public class Tag {

    public String text;
    public boolean isCheck;
    public float tagTextSize = 14F;
    public int tagTextColor = Color.WHITE;
    public int layoutColor = Color.rgb(255, 122, 0);
    public float layoutBorderSize;
    public int layoutBorderColor;
    public float radius = 5F;

    public Tag(String text) {
        this.text = text;
    }
}
