/*
 * Serializable holder for a question's id, text, type and is_selected flag, all stored as strings.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {
    public String id;
    public String question;
    public String type;
    public String is_selected;
}
