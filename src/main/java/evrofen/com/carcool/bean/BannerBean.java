/*
 * Empty type; HotWrapper checks for instances of it to choose the banner view type.
 */
package evrofen.com.carcool.bean;

public class BannerBean {

}
