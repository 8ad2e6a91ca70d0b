/*
 * Groups an id, prev and origin hong ids, a preview_pic and a BackGround with an ordered list of
 * StickerPropertyModel entries in paster.
 */
package evrofen.com.carcool.bean;

import evrofen.com.carcool.selfview.StickerPropertyModel;

import java.util.ArrayList;

public class StickerModelBean {
    public String id;
    public String prev_hong_id;
    public String origin_hong_id;
    public String preview_pic;
    public BackGround background;
    public ArrayList<StickerPropertyModel> paster;
}
