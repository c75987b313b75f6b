/*
 * A stacked page with a title bar, a back button and a web view. createView loads the URL once and
 * fills the title from each page that finishes loading. releaseResource destroys the web view when
 * the page is popped.
 */
package com.fenrivik.happycontents.views;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.constants.ColorConstant;

/**
 * Page that shows an ad's or a pushed app's link in a web view; back closes it.
 */
public class AdWebView extends HappyContentsView {

	private String mUrl;
	private WebView webView;

	public AdWebView(Activity activity, String url) {
		super(activity);
		mUrl = url;
	}

	@Override
	public View createView() {
		View view = mLayoutInflater.inflate(R.layout.fragment_web, null);
		final TextView title = (TextView) view.findViewById(R.id.activity_web_title);
		title.setBackgroundColor(ColorConstant.ColorTitleBg);
		// Back pops the top page, which is this one while it is shown; the cast requires the page
		// to live in HappyContentsMainActivity.
		view.findViewById(R.id.activity_web_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HappyContentsMainActivity) mActivity).Back();
			}
		});
		webView = (WebView) view.findViewById(R.id.activity_web_webview);
		// With a client set, links followed inside the page load in this view, and each finished
		// load updates the title.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				title.setText(view.getTitle());
			}
		});
		webView.loadUrl(mUrl);
		return view;
	}

	@Override
	public void releaseResource() {
		// Relies on createView having run, which addContentsView ensures through getView.
		webView.destroy();
	}
}
