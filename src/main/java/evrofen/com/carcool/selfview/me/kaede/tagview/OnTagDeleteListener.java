/*
 * Callback told which tag was deleted and at what position.
 */
package evrofen.com.carcool.selfview.me.kaede.tagview;

public interface OnTagDeleteListener {
    void onTagDeleted(Tag tag, int position);
}
