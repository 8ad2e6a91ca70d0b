/*
 * Serializable holder for four string lists, mine, like, favorite and car.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StringBean implements Serializable {
    /**
     * Each list starts as an empty ArrayList, so a new bean never holds null here unless a field
     * is reassigned.
     */
    public ArrayList<String> mine = new ArrayList<>();
    public ArrayList<String> like = new ArrayList<>();
    public ArrayList<String> favorite = new ArrayList<>();
    public ArrayList<String> car = new ArrayList<>();

    @Override
    public String toString() {
        // Prints all four lists using ArrayList's own toString.
        return "StringBean{" +
                "mine=" + mine +
                ", like=" + like +
                ", favorite=" + favorite +
                ", car=" + car +
                '}';
    }
}
