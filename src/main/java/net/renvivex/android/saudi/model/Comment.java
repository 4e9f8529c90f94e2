/*
 * Holds one comment as plain mutable fields: the author's name and id, title, body, date, time and
 * an item number, each filled through its own setter.
 */
package net.renvivex.android.saudi.model;

/**
 * A user comment on an article.
 */
public class Comment {

	private int userId;
	private String userName;
	private String title;
	private String body;
	/**
	 * Date and time are two separate strings kept exactly as set; nothing here parses or checks
	 * them.
	 */
	private String date;
	private String time;
	private int itemNumber;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setItemNumber(int itemNumber) {
		this.itemNumber = itemNumber;
	}
}
