/*
 * Holds a name together with an ArrayList of icon strings.
 */
package evrofen.com.carcool.bean;

import java.util.ArrayList;

public class StickIconBean {
    public String name;
    public ArrayList<String> icons;
}
