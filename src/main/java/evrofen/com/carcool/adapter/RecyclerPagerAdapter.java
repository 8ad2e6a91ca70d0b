/*
 * Declares an empty public adapter class with no members.
 */
package evrofen.com.carcool.adapter;

public class RecyclerPagerAdapter {
}
