/*
 * Pairs an article's url with its list of comments; the list reference is stored and returned as
 * given.
 */
package net.renvivex.android.saudi.model;

import java.util.List;

/**
 * The comments of one article.
 */
public class Comments {

	private String articleUrl;
	private List<Comment> comments;

	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
