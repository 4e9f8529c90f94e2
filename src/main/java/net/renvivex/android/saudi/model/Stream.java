package net.renvivex.android.saudi.model;

/**
 * A live stream of the live-stream list.
 */
public class Stream {

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
