/*
 * Empty class, used here only as the element type of TieZhiBean's tiezhi list.
 */
package evrofen.com.carcool.bean.Recommend;

public class TieZhiPhotoBean {
}
