/*
 * Plain holder for one sticker entry; its string fields start as empty strings rather than null,
 * while the tiezhi list starts as null.
 */
package evrofen.com.carcool.bean.Recommend;

import java.util.List;

/**
 * 参与的贴纸
 */
public class TieZhiBean {

    public List<TieZhiPhotoBean> tiezhi;
    public String name = "";
    public String kabi = "";
    public String time = "";
    public String type = "";
    public String danwei = "";
    public String pic = "";

}
