/*
 * Builds comments API request URLs from string resources, fetches the JSON text through
 * CommentsUtil, and hands that text back to CommentsUtil for parsing. Posting is passed straight
 * to CommentsUtil. Both read methods share the host and the url parameter and differ only in the
 * method path and the extra parameters.
 */
package net.renvivex.android.saudi.controller;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;

import net.renvivex.android.saudi.R;
import net.renvivex.android.saudi.model.Comments;
import net.renvivex.android.saudi.util.CommentsUtil;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class CommentsController {

	public Comments getArticleComments(Context context, String url, int page, boolean reverse) {

		Resources resources = context.getApplicationContext().getResources();
		// The article URL goes through Uri.encode so its own ?, & and = characters stay inside one
		// parameter value. The page is appended as a decimal number and reverse as the text true
		// or false. The result is the host, the method, a ?, then key=value pairs joined by &,
		// with every key name taken from resources.
		String urlString = new StringBuilder(resources.getString(R.string.api_host))
				.append(resources.getString(R.string.get_comments_method)).append("?")
				.append(resources.getString(R.string.query_item_url)).append("=").append(Uri.encode(url)).append("&")
				.append(resources.getString(R.string.query_item_page)).append("=").append(page).append("&")
				.append(resources.getString(R.string.query_item_reverse)).append("=").append(reverse).toString();

		String commentsJson = CommentsUtil.getJsonString(urlString);
		Comments comments = CommentsUtil.getComments(context, url, commentsJson);

		return comments;
	}

	public String postArticleComments(Context context, String articleUrl, String username, String title,
			String body) throws ClientProtocolException, IOException, JSONException {

		return CommentsUtil.postComment(context, articleUrl, username, title, body);

	}

	public Integer[] getArticleCommentsCount(Context context, String url) {

		Resources resources = context.getApplicationContext().getResources();
		String urlString = new StringBuilder(resources.getString(R.string.api_host))
				.append(resources.getString(R.string.get_comments_stats_method)).append("?")
				.append(resources.getString(R.string.query_item_url)).append("=").append(Uri.encode(url)).toString();

		// Same encoding as above but with only the url parameter.
		String commentsStatJson = CommentsUtil.getJsonString(urlString);
		return CommentsUtil.getCommentsCount(commentsStatJson);
	}
}
