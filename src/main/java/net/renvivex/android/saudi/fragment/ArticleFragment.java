/*
 * Shows one article as an HTML page in a CustomWebView. onCreate reads the article from the
 * arguments. onCreateView fills placeholder tokens in two HTML template fields, a style header and
 * a body, with article data, joins them and loads the result with JavaScript enabled. A play link
 * in the page calls back into the JSEventPage object registered under the name Android, which
 * starts MediaActivity for the video. The templates are instance fields that onCreateView
 * overwrites in place.
 */
package net.renvivex.android.saudi.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import net.renvivex.android.saudi.MediaActivity;
import net.renvivex.android.saudi.R;
import net.renvivex.android.saudi.app.MainApplication;
import net.renvivex.android.saudi.model.FeedObject;
import net.renvivex.android.saudi.util.GenUtils;
import net.renvivex.android.saudi.view.CustomWebView;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Articles fragment holds full reading view of the article, this article is
 * rendered using {@link CustomWebView} class
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class ArticleFragment extends Fragment {

	private static final String LOG_TAG = "ArticleFragment";

	/**
	 * the article to be displayed
	 */
	private FeedObject article;

	/**
	 * the main layout which holds the {@link CustomWebView}
	 */
	private RelativeLayout relativeLayout;

	/**
	 * Stores css and styles
	 */
	private String htmlHeader = "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
			+ "<head><meta content=\'text/html; charset=utf-8\' http-equiv=\'Content-Type\'>"
			+ "<style>"
			+ "@font-face{font-family: DroidKufi;src: url(file:///android_asset/fonts/DroidKufi-Regular.ttf);}"
			+ "		body { "
			+ "			padding:0px;"
			+ "			margin:0px;  "
			+ "			text-align:right; "
			+ "			direction:rtl; "
			+ "			background:#ffffff;  "
			+ "			color:#000000; "
			+ "			width:100%; "
			+ "			font-family: DroidKufi;"
			+ "			font-size: "
			+ GenUtils.getTextSize(MainApplication.getAppContext())
			+ "pt;"
			+ "			line-height:150%; "
			+ "			} "
			+ "		h5 { "
			+ "			display:block;  "
			+ "			height:auto;  "
			+ "			max-width:90%; "
			+ "			margin:2px 15px; "
			+ "			color:#c1c0bc; "
			+ "			padding-right:10px; "
			+ "			border-right:5px solid #a40707; "
			+ "			font-weight:bolder; "
			+ "			font-size:14pt; "
			+ "			line-height:180%; "
			+ "			} "
			+ "		h4 { "
			+ "			margin-right:15px; "
			+ "			color:#000000; "
			+ "			line-height:120%; "
			+ "			} "
			+ "		.article { "
			+ "			max-width:95%; "
			+ "			padding:0 20px 10px 20px; "
			+ "			padding-top:0; "
			+ "			} "
			+ "		.figure { "
			+ "			margin:0 auto; "
			+ "			display:block; "
			+ "			text-align:center; "
			+ "			color:#fff; "
			+ "			padding:0px; "
			+ "			position:relative;  "
			+ "			width:100%; "
			+ "			} "
			+ "		img { "
			+ "			width: IMAGE_WIDTH; "
			+ "			height: auto; "
			+ "			} "
			+ "		.white-bg { "
			+ "			background:#fff; "
			+ "			color:#000; "
			+ "			} "
			+ "		.white-bg h5 { "
			+ "			color:#222; "
			+ "			} "
			+ "		.white-bg figure:first-child { "
			+ "			border-bottom:	1px solid #222; "
			+ "			} "
			+ "		.white-bg h4 { "
			+ "			color:#73337d; "
			+ "		} "
			+ "			/****************/ "
			+ "			.section { "
			+ "				padding:0px; "
			+ "				margin:0 auto; "
			+ "				text-align:right; "
			+ "				direction:rtl; "
			+ "				position:relative; "
			+ "				color:#fff; "
			+ "				main-width:98%; "
			+ "				overflow:hidden; "
			+ "				padding:10px 5px 10px 0px; "
			+ "			} "
			+ "			.section .title span { "
			+ "				float:right; "
			+ "			} "
			+ "			.section .header { "
			+ "				font-weight:bold; "
			+ "				border-right:5px solid #a40707; "
			+ "				padding:2px 6px; "
			+ "				clear:both; "
			+ "			} "
			+ "			.section .header div { "
			+ "				clear:both; "
			+ "				line-height:150%; "
			+ "				overflow:hidden;          } "
			+ "			.date-time, .section .header .name span { "
			+ "				font-size:11px; "
			+ "				font-weight:normal; "
			+ "				color:#b6b5b2; "
			+ "			} "
			+ "			.date-time { "
			+ "				line-height:30px; "
			+ "			} "
			+ "			.even { "
			+ "				background:#2f2f2f; "
			+ "				border-width:1px 0px 1px 0px; "
			+ "				border-color:#373737; "
			+ "				border-style:solid; "
			+ "			} "
			+ "			.play_icon { "
			+ "				position:absolute; "
			+ "				border:none !important; "
			+ "				left:40%; "
			+ "				top:35%; "
			+ "				background:url('play_button.png') center no-repeat; "
			+ "				display:block;  "
			+ "				width:68px; " + "				height:68px;} "
			+ "			.article p{padding-top:0;margin-top:0;} " + "	</style>"
			+ "	</head>";

	/**
	 * Stores article body, title, and subtitle
	 */
	private String htmlBody = "	<body  id=\"container\"> "
			+ "		<div class=\"figure\"><a VIDEO_HREF ></a><img src=\"file:///android_res/drawable/place_holder_large.png\" /></div> "
			+ "		<div class=\"hgroup\"> "
			+ "		  <h4>TITLE</h4> "
			+ "		  <h5>SUB_TITLE</h5>"
			+ "		  <h5>SOURCE</h5> "
			+ "		</div> "
			+ "		<div class=\"article\">BODY</div>"
			+ "	<br/>" + "	</body>" + "	</html>";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "article fragment created");

		// Requires arguments that hold a Serializable FeedObject under the key currentArticle.
		// Without arguments, getArguments() returns null and this line throws.
		article = (FeedObject) getArguments().getSerializable(
				"currentArticle");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		CustomWebView mWebView = null;

		View articleView = inflater.inflate(
				R.layout.article_view, null);
		relativeLayout = (RelativeLayout) articleView
				.findViewById(R.id.articleFullView);

		try {
			String mainImage = article.getFields().getMainImage();

			// The bundled placeholder image stays in the page when the article has no main image
			// or the connection check fails. Otherwise the image URL replaces the placeholder path
			// in the img src.
			if (StringUtils.isNotBlank(mainImage)) {
				if (GenUtils.checkConnectionStatus(LOG_TAG)) {
					htmlBody = htmlBody
							.replaceAll(
									"file:///android_res/drawable/place_holder_large.png",
									mainImage);
				}
			}

			// Only the type view gives images their natural width. Every other type, including
			// null or empty, stretches them to the full page width through the IMAGE_WIDTH token
			// in the style block.
			if (article.getFields().getType() != null
					&& !article.getFields().getType().equals("")
					&& article.getFields().getType().equals("view")) {
				htmlHeader = htmlHeader.replaceAll("IMAGE_WIDTH", "auto");
			} else {
				htmlHeader = htmlHeader.replaceAll("IMAGE_WIDTH", "100%");
			}

			// literal replacement, the article text may contain '$' or '\'
			// a missing value leaves its place empty
			htmlBody = htmlBody.replace("SUB_TITLE", StringUtils.defaultString(StringEscapeUtils
					.escapeHtml4(article.getFields().getSubtitle())));
			// TITLE must be replaced after SUB_TITLE, because TITLE is part of SUB_TITLE.
			// Replacing it first would turn that token into SUB_ followed by the title.
			htmlBody = htmlBody.replace("TITLE", StringUtils.defaultString(StringEscapeUtils
					.escapeHtml4(article.getFields().getTitle())));
			htmlBody = htmlBody.replace("SOURCE", StringUtils.defaultString(StringEscapeUtils
					.escapeHtml4(article.getFields().getSource())));
			// Unlike the title, subtitle and source, the body is inserted without escaping, so its
			// HTML markup renders. The lower-case body tag is untouched because replace is
			// case-sensitive.
			htmlBody = htmlBody.replace("BODY", StringUtils.defaultString(article.getFields().getBody()));

			if (StringUtils.isNotEmpty(article.getFields().getVideo())) {
				Log.d(LOG_TAG, article.getFields().getVideo());
				
				// escape the values for use inside the JavaScript strings of
				// the onclick handler attribute
				String videoUrl = escapeForOnclick(article.getFields().getVideo());
				// A null publication date becomes empty, and each hyphen becomes a slash before
				// escaping.
				String videoPubDate = escapeForOnclick(StringUtils.defaultString(article.getFields().getPubDate())
						.replaceAll("-", "/"));
				String videoTitle = escapeForOnclick(article.getFields().getTitle());
				// The onclick passes three single-quoted strings to Android.openVideo, the name
				// JSEventPage is registered under below. It returns false so the
				// javascript:void(0) href does nothing, and the class play_icon places the play
				// image over the figure.
				htmlBody = htmlBody
						.replace(
								"VIDEO_HREF",
								" onclick=\"Android.openVideo('"
										+ videoUrl
										+ "','"
										+ videoPubDate
										+ "','"
										+ videoTitle
										+ "');return false\" class='play_icon' href=\"javascript:void(0);\"");
			} else {
				Log.d(LOG_TAG, "no video");
				htmlBody = htmlBody.replaceAll("VIDEO_HREF", "");
			}

			// This runs after every substitution and only on the body. Each percent sign in the
			// inserted text and in the image URL becomes a character reference, which the parser
			// decodes back inside attributes. The CSS widths in htmlHeader keep their percent
			// signs.
			htmlBody = htmlBody.replaceAll("%", "&#37;");

			String articlePage = htmlHeader + htmlBody;

			mWebView = new CustomWebView(getActivity());
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(new JSEventPage(getActivity()),
					"Android");
			mWebView.setClickable(true);
			// Using the asset folder as the base URL lets relative references such as
			// play_button.png in the style block load from the app's assets.
			mWebView.loadDataWithBaseURL("file:///android_asset/",
					articlePage, "text/html", "UTF-8", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		relativeLayout.addView(mWebView);
		return relativeLayout;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	/**
	 * Escapes for ECMAScript first and then for HTML, because the attribute is HTML-decoded before
	 * the script reads it. For a"b, the first step gives a\"b and the second gives a\&quot;b. The
	 * attribute decodes this back to a\"b, which the script reads as a"b.
	 */
	private static String escapeForOnclick(String value) {
		return StringEscapeUtils.escapeHtml4(StringEscapeUtils
				.escapeEcmaScript(value));
	}

	/**
	 * This bridge object is exposed to the page's JavaScript and keeps the activity context it was
	 * given, which it uses to start MediaActivity.
	 */
	private class JSEventPage {

		Context mContext;

		public JSEventPage(Context c) {
			mContext = c;
		}

		/**
		 * On newer platform versions, only methods with this annotation can be called from page
		 * JavaScript. The arguments arrive in the order the onclick handler passes them, and the
		 * section extra is always videos.
		 */
		@JavascriptInterface
		public void openVideo(String video, String pubDate, String title) {

			Intent intent = new Intent(mContext, MediaActivity.class);
			intent.putExtra("video", video);
			intent.putExtra("videoSection", "videos");
			intent.putExtra("videoPubDate", pubDate);
			intent.putExtra("videoTitle", title);
			mContext.startActivity(intent);

		}
	}
}
