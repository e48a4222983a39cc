/*
 * Runs the Taobao OAuth token-flow login in a WebView and returns the result to the calling
 * activity. It loads the authorize URL with response_type=token. When the WebView starts loading a
 * URL that contains "access_token", which is the redirect to CALLBACK_URL, it reads the token, the
 * user id and the nickname from that URL and finishes with RESULT_OK. The pull-to-refresh spinner
 * follows page starts and page finishes, and pulling the page down reloads it.
 */
package com.talviza.gift91;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class TaobaoAuthActivity extends BaseActivityWithBack implements PullToRefreshAttacher.OnRefreshListener{
	private static final String APP_ID = "YOUR_TAOBAO_APP_ID";
	private static final String CALLBACK_URL = "http://www.gift.example";
	
	/**
	 * Each of these constants is both a query parameter name in the redirect URL and the extra key
	 * used in the result intent.
	 */
	public static final String EXTRA_TOKEN = "access_token";
	public static final String EXTRA_USER_ID = "taobao_user_id";
	public static final String EXTRA_USER_NICK = "taobao_user_nick";

	/**
	 * Asks for the mobile "wap" view and the item scope, with a fixed state value and this app's
	 * id and redirect URI.
	 */
	private static final String TAOBAO_AUTH_URL = "https://oauth.taobao.com/authorize?"
			+ "response_type=token&client_id=" 
			+ APP_ID
			+ "&redirect_uri=" 
			+ CALLBACK_URL
			+ "&state=1212&scope=item&view=wap";
	
	private WebView mWebView;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		getSupportActionBar().setTitle("淘宝登录");
		
		mWebView = (WebView) findViewById(R.id.webView);
		
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		
		mPullToRefreshAttacher.addRefreshableView(mWebView, this);
        
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        
        mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// URLs are logged only when they carry no token, so the token itself never reaches
				// the log.
				if (!url.contains("access_token")) {
					Log.e("NULL", "url = " + url);
				}
				mPullToRefreshAttacher.setRefreshing(true);
				// The check runs in onPageStarted, so the redirect is caught as it begins and the
				// activity finishes at once.
				if (url.contains("access_token")) {
					// the token comes in the URL fragment; turn it into a query to parse it
					Uri uri = Uri.parse(url.replace('#', '?'));
					String token = uri.getQueryParameter(EXTRA_TOKEN);
					String userId = uri.getQueryParameter(EXTRA_USER_ID);
					String userNick = uri.getQueryParameter(EXTRA_USER_NICK);
					
					Intent data = new Intent();
					data.putExtra(EXTRA_TOKEN, token);
					data.putExtra(EXTRA_USER_ID, userId);
					data.putExtra(EXTRA_USER_NICK, userNick);
					
					setResult(RESULT_OK , data);
					finish();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mPullToRefreshAttacher.setRefreshComplete();
				super.onPageFinished(view, url);
			}
		});
        mWebView.loadUrl(TAOBAO_AUTH_URL);
	}

	@Override
	public void onRefreshStarted(View view) {
		// Reloads the current page, which fires onPageStarted again and restarts the spinner.
		mWebView.reload();
	}
}
