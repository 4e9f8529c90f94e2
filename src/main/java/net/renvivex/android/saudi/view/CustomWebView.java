package net.renvivex.android.saudi.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view an article page is rendered in, created in code by the
 * article fragment and filled with the article's html.
 * 
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context) {
		super(context);
	}
}
