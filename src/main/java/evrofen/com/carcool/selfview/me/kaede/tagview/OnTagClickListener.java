/*
 * Callback told which tag was clicked and at what position.
 */
package evrofen.com.carcool.selfview.me.kaede.tagview;

public interface OnTagClickListener {
    void onTagClick(Tag tag, int position);
}
