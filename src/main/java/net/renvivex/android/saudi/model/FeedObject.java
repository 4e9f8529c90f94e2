/*
 * Carries one feed entry as a serializable object graph: a code and title at the top level and a
 * nested Fields object with the article's content. Fields is Serializable too, so writing a
 * FeedObject also writes its fields. Every member is a plain getter and setter pair with no
 * checks, so any value may be null.
 */
package net.renvivex.android.saudi.model;

import java.io.Serializable;
import java.util.Date;

/**
 * An item of a feed: a section of the sections feed (code and title) or an article of a section
 * feed (its fields). Jackson maps the feed JSON onto it.
 */
public class FeedObject implements Serializable {

	/**
	 * Fixed version id: serialized objects stay readable after compatible field changes, while
	 * changing the id rejects those written before.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	private String title;
	/**
	 * Stays null until set, so a reader must check it before reading any article field.
	 */
	private Fields fields;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Fields getFields() {
		return fields;
	}

	public void setFields(Fields fields) {
		this.fields = fields;
	}

	/**
	 * The article's own fields.
	 */
	public static class Fields implements Serializable {

		/**
		 * Fields needs its own version id because it is written as part of its enclosing
		 * FeedObject.
		 */
		private static final long serialVersionUID = 1L;

		private String title;
		private String subtitle;
		private String type;
		private String video;
		/**
		 * pubDate stays as raw text, while upDate below is held as a Date, so its JSON value has
		 * to be one the mapper can turn into a date.
		 */
		private String pubDate;
		private Date upDate;
		private String mainImage;
		private String thumbnail;
		private String url;
		private String source;
		private String body;
		private String author;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getVideo() {
			return video;
		}

		public void setVideo(String video) {
			this.video = video;
		}

		public String getPubDate() {
			return pubDate;
		}

		public void setPubDate(String pubDate) {
			this.pubDate = pubDate;
		}

		public Date getUpDate() {
			return upDate;
		}

		public void setUpDate(Date upDate) {
			this.upDate = upDate;
		}

		public String getMainImage() {
			return mainImage;
		}

		public void setMainImage(String mainImage) {
			this.mainImage = mainImage;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}
	}
}
