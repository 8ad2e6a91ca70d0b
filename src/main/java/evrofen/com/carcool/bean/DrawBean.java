/*
 * Serializable draw record: picture id and name, question id, question text and answer.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;

public class DrawBean implements Serializable {

	public String pic_id;
	public String pic;
	public String question_id;
	public String question;
	public String answer;
}
