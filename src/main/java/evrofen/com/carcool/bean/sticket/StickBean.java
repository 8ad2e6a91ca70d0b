/*
 * Holds sticker data: two string lists (origins and thumbs), an icon string, info text and a
 * BubbleBean reference.
 */
package evrofen.com.carcool.bean.sticket;

import evrofen.com.carcool.bean.BubbleBean;

import java.util.ArrayList;

public class StickBean {

    /**
     * Both lists are created with the object, so callers can add to them without a null check.
     */
    public ArrayList<String> origins = new ArrayList<String>();
    public ArrayList<String> thumbs = new ArrayList<String>();

    public String icon;

    public String info;

   public BubbleBean bean;

    @Override
    public String toString() {
        // toString prints the lists, icon and info but leaves out bean.
        return "StickBean{" +
                "origins=" + origins +
                ", thumbs=" + thumbs +
                ", icon='" + icon + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
