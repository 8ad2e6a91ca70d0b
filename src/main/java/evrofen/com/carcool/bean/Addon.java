/*
 * Data holder carrying a single integer id.
 */
package evrofen.com.carcool.bean;

public class Addon {
    public int id;
}
