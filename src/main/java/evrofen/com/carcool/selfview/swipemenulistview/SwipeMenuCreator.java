package evrofen.com.carcool.selfview.swipemenulistview;

/**
 * Swipe menu creator.
 *
 */
public interface SwipeMenuCreator {

	/**
	 * Fills the given SwipeMenu with its items when asked to populate it.
	 */
	void create(SwipeMenu menu);

}
