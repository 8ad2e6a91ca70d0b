/*
 * Declares a class with no fields or methods.
 */
package evrofen.com.carcool.bean;

public class SystemNoticeBean{
}
