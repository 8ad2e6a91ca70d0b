/*
 * Bubble set description: its sticker parameter models plus the set name, icon and banner
 * addresses.
 */
package evrofen.com.carcool.bean;

import evrofen.com.carcool.selfview.StickerPropertyModel;

import java.util.List;

public class BubbleBean {

    public List<StickerPropertyModel> content; /**泡泡的参数信息*/
    public String set_name; /**系统泡泡设置名称*/
    public String set_icon; /**系统泡泡设置头像地址*/
    public String set_banner; /**系统泡泡设置背景地址*/
}
