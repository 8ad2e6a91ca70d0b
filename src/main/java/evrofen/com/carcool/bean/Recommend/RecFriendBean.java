/*
 * Wraps one list row item and tags it with a kind code chosen from the item's runtime class.
 */
package evrofen.com.carcool.bean.Recommend;

public class RecFriendBean {
    public int type;
    public static final int Title = 0;
    public static final int Friends = 1;
    public static final int Contact = 2;
    public Object object;

    /**
     * An object that is none of FriendsBean, ContactBean or TitleBean, or is null, leaves type at
     * its default 0, which is the same value as Title.
     */
    public RecFriendBean(Object object) {
        this.object = object;
        if(object instanceof FriendsBean){
            type = Friends;
        }else if (object instanceof ContactBean){
            type = Contact;
        }else if(object instanceof TitleBean){
            type = Title;
        }
    }
}
