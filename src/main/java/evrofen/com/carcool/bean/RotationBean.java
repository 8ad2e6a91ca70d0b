/*
 * Serializable triple of package-private int x, y and z values.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;

public class RotationBean implements Serializable {
    int x;
    int y;
    int z;
}
