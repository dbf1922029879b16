/*
 * Portrait screen that shows a web page with JavaScript enabled, reached in one of two ways. A
 * push payload in the com.parse.Data extra supplies a title, a message and an optional url to
 * load. Otherwise the url query parameter of the intent's data URI is loaded only if it starts
 * with the app site's https prefix, and any other value closes the screen. The back key goes to
 * BillMenu rather than closing the page.
 */
package com.evlelor.mesharj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.network.PrefsHelper;
import com.flurry.android.FlurryAgent;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {

	private WebView webView;
	private PrefsHelper appSettings;
	BillMenu menuHelper;

	@Override
	protected void onStart() {
		super.onStart();
		// Start Flurry Session
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryAgent.logEvent(this.getClass().getSimpleName(), true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop Flurry Session
		FlurryAgent.onEndSession(this);
		FlurryAgent.endTimedEvent(this.getClass().getSimpleName());
	}

	/**
	 * This method handles the click for back button
	 * 
	 * @param view
	 *            The view object for back click
	 */
	public void goBack(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// get UI elements
		final RelativeLayout msgView = (RelativeLayout) this
				.findViewById(R.id.rlMessage);
		final TextView titleView = (TextView) this.findViewById(R.id.titlePage);
		final TextView msgBodyView = (TextView) this
				.findViewById(R.id.tvMessage);

		// init web view
		webView = (WebView) this.findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		appSettings = new PrefsHelper(this);
		menuHelper = new BillMenu(this, appSettings.getUsername());

		// check if no intent
		if (this.getIntent() == null) {
			finish();
		}

		appSettings.applyFont(findViewById(android.R.id.content));
		this.findViewById(R.id.wrapmenu).setOnClickListener(
				new WebBackClickListener(this));
		updateSignoutVisibility(appSettings.getUsername());

		// handle download request
		webView.setDownloadListener(new WebViewDownloadListener(this));

		Intent intent = this.getIntent();
		// The push path shows the message panel before parsing, so if title or alert is missing
		// the JSONException is only printed and the panel stays visible with its texts unset.
		if (intent.hasExtra("com.parse.Data")) {
			// get json
			try {
				msgView.setVisibility(View.VISIBLE);

				JSONObject jobj = new JSONObject(intent.getExtras().getString(
						"com.parse.Data"));
				String title = jobj.getString("title");
				String msgBody = jobj.getString("alert");
				// show message and title
				titleView.setText(title);
				msgBodyView.setText(msgBody);

				// Without a url key only the title and message are shown and no page is loaded.
				if (jobj.has("url")) {
					String url = jobj.getString("url");
					webView.loadUrl(url);
					webView.setWebViewClient(new WebLoadingClient(this));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// With neither the push extra nor a data URI, nothing is loaded.
			Uri data = intent.getData();
			if (data != null) {
				// hide msg view
				msgBodyView.setVisibility(View.GONE);
				// getQueryParameter returns null when the url parameter is absent, which closes
				// the screen just like a non-matching prefix.
				String targetPage = data.getQueryParameter("url");
				// Only pages of the app's own site open here, over https.
				if (targetPage == null || !targetPage.startsWith("https://www.mobile-topup.example/")) {
					finish();
				} else if (appSettings.isNetworkConnected()) {
					webView.loadUrl(targetPage);
					webView.setWebViewClient(new WebLoadingClient(this));
				} else {
					appSettings.showNoInternetDialog();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the activity does not finish here; what
			// back does is left to handleBackPress.
			this.menuHelper.handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showMenu(View v) {
		this.menuHelper.toggleMenu(v);
	}

	private void updateSignoutVisibility(String username) {
		// Usernames up to 200, e.g. "150", hide the sign-out view, and 201 and above show it.
		int userId = Integer.parseInt(username);
		if (userId < 201) {
			this.findViewById(R.id.signout).setVisibility(View.GONE);
		} else {
			this.findViewById(R.id.signout).setVisibility(View.VISIBLE);
		}
	}

}
