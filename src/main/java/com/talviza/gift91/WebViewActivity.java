/*
 * Loads the wab_url extra into the R.id.webView WebView. The plain WebViewClient keeps navigation
 * inside that view instead of handing links to a browser.
 */
package com.talviza.gift91;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the "wab_url" extra; links open in the same view.
 */
public class WebViewActivity extends BaseActivityWithBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("wab_url"));
	}
}
