/*
 * Holds one header text with a fixed default; RecFriendBean tags instances of it as the Title
 * kind.
 */
package evrofen.com.carcool.bean.Recommend;

/**
 * 已成为咖库的好友中的好友
 */
public class TitleBean{
    public String title = "已成为咖库的好友";
}
