package com.weldatra.sdk.sdk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.bean.SdkConfigs;
import com.weldatra.sdk.sdk.base.BaseMVPActivity;
import com.weldatra.sdk.utils.InflaterUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class MCPayWebView extends BaseMVPActivity {



	private static final String TAG = "MCPayWebView ";

	/**
	 * Result codes passed to setResult: 298 means the user closed the page, 299 means the page
	 * reported a result.
	 */
	private final int HANDLER_CODE_298 = 298;
	private final int HANDLER_CODE_299 = 299;

	private WebView mWebView;

	private String param = "";

	private int payChannel;
	private String extra_or_url = "";
	/**
	 * Sent as the Referer header on every http(s) load, including links followed inside the page.
	 */
	private String referer = "";
	private boolean isShowTopView;

	/**
	 * Gives the same result as onBackPressed, so the header back button and system back are
	 * treated alike.
	 */
	private final View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("code", "0");
			setResult(HANDLER_CODE_298, intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(InflaterUtils.getLayout(this, "sdk_webview_pay"));
		param = getIntent().getStringExtra("zfbpay");
		// The top bar is shown unless the caller passes false.
		isShowTopView = getIntent().getBooleanExtra("isshowtop",true);
		Lg.d(TAG + "_MCPayWebView.onCreate param = " + param);
		// Must run before initView and initWebView, since both read payChannel and extra_or_url.
		getDataFromIntent();
		initView();
		initWebView();
	}

	//返回时作为用户主动关闭的处理
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("code", "0");
		setResult(HANDLER_CODE_298, intent);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(SdkConfigs.isTouTiaoOpen()){
			AppLog.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(SdkConfigs.isTouTiaoOpen()){
			AppLog.onResume(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mWebView != null){
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			}catch (Throwable e){

			}
			mWebView = null;
		}
	}

	private void getDataFromIntent() {
		Intent intent = getIntent();
		// The channel defaults to 2; a value other than 1 or 2 leaves the URL and referer empty,
		// while an absent extra for a known channel makes the URL null, which makes initWebView
		// finish the activity.
		payChannel = intent.getIntExtra("WapPayChannel", 2);
		Lg.d(TAG + "MCPayWebView.getDataFromIntent "
				+ "payChannel : " + payChannel);

		if (2 == payChannel) {// alipay
			extra_or_url = intent.getStringExtra("ZFBWapPayExtra");
			referer = intent.getStringExtra("ZFBWapPayRefresh");
		}
		if (1 == payChannel) {
			extra_or_url = intent.getStringExtra("WechatWapPayExtra");
			referer = intent.getStringExtra("WechatWapPayRefresh");
		}
		Lg.d(TAG + "MCPayWebView.getDataFromIntent "
				+ "extra_or_url : " + extra_or_url);
		Lg.d(TAG + "MCPayWebView.getDataFromIntent "
				+ "referer : " + referer);
	}

	// Referer header
	private Map<String, String> getExtraHeaders() {
		// Holds a single entry; a null referer is still stored as the value, and the loop only
		// logs it.
		Map<String, String> map = new HashMap<String, String>();
		map.put("Referer", referer);

		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String val = map.get(key);
			Lg.d(TAG + "MCPayWebView.getDataFromIntent "
					+ "getExtraHeaders : " + val);
		}
		return map;
	}




	private WebViewClient webViewClient = new WebViewClient() {

		// 重写父类的方法，让新打开的网页在当前的WebView中显示
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Lg.d(TAG + "MCPayWebView.shouldOverrideUrlLoading "
					+ "--url : " + url);

			if (url.startsWith("mengchuang://")) {
				Lg.d("MCPayWebView MCPayWebView.shouldOverrideUrlLoading 1--");
				int startIndex = "mengchuang://".length();
				String url2 = url.substring(startIndex, url.length());
				String[] splitUrl = url2.split("\\?");
				if (splitUrl.length == 2) {
					Lg.d("MCPayWebView MCPayWebView.shouldOverrideUrlLoading 2--");
					String methodName = splitUrl[0];
					String parameter = splitUrl[1];
					String methodNameCall = methodName.substring(0,
							methodName.indexOf("_"));
					String[] params = parameter.split("\\&");
					Lg.d("MCPayWebView MCPayWebView.shouldOverrideUrlLoading "
							+ "--methodName : " + methodName
							+ " parameter : " + parameter
							+ " methodNameCall : " + methodNameCall
							+ " params[0] : " + params[0]
							+ " params[1] : " + (params.length > 1 ? params[1] : null));

					// Links not matching this exact shape fall through to the checks below.
					if (params.length == 2 && methodNameCall.equals("showWapPayResult")) {
						Lg.d("MCPayWebView MCPayWebView.shouldOverrideUrlLoading 3--");
						showWapPayResult(params[0], params[1]);
						return true;
					}
				}
			}
			//判断是否是其他app的URL，交给外部安装的应用处理
			try {
				// Prefixes are matched case-insensitively by upper-casing the URL; if starting the
				// handling app throws, for example when none is installed, false lets the WebView
				// handle the URL itself.
				if (url.toUpperCase().startsWith("WEIXIN://") ||
						url.toUpperCase().startsWith("ALIPAY://") ||
						url.toUpperCase().startsWith("ALIPAYS://") ||
						url.toUpperCase().startsWith("MAILTO:") ||
						url.toUpperCase().startsWith("TEL:")) {
					Lg.d("MCPayWebView MCPayWebView.shouldOverrideUrlLoading "
							+ "---app-url : " + url);
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
					return true;
				}
			} catch (Exception e) {
				return false;
			}

			// The HTTP prefix test already covers HTTPS; every other URL is loaded as HTML data,
			// and returning true keeps all navigation in this WebView.
			if (url.toUpperCase().startsWith("HTTP") || url.toUpperCase().startsWith("HTTPS")) {
				mWebView.loadUrl(url, getExtraHeaders());
			} else {
				mWebView.loadData(url, "text/html;charset=UTF-8", null);
			}
			return true;
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (WebView) findViewById(InflaterUtils.getId(this, "wv_mch_pay"));
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// Page scripts reach the bridge under the name zfbPay.
		mWebView.addJavascriptInterface(new JavaScriptObject(this), "zfbPay");
		mWebView.setWebViewClient(webViewClient);
		// A null start value closes the screen at once; an empty one is loaded as empty HTML.
		if (extra_or_url != null) {
			if (extra_or_url.toUpperCase().startsWith("HTTP") || extra_or_url.toUpperCase().startsWith("HTTPS")) {
				mWebView.loadUrl(extra_or_url, getExtraHeaders());
			} else {
				mWebView.loadData(extra_or_url, "text/html;charset=UTF-8", null);
			}
		} else {
			finish();
		}

		if(!TextUtils.isEmpty(param)){
			// The Handler posts to the thread that created it, one second later; http(s) pages
			// then get the zfbpay value as an escaped string literal through submit, other content
			// is reloaded, and the null checks cover the screen being destroyed before the delay
			// ends.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Lg.d(TAG + "--------param---------= " + param);
					if (extra_or_url != null && mWebView != null) {
						if (extra_or_url.toUpperCase().startsWith("HTTP") || extra_or_url.toUpperCase().startsWith("HTTPS")) {
							mWebView.loadUrl("javascript:submit('" + toJsStringContent(param) + "')");
						} else {
							mWebView.loadData(extra_or_url, "text/html;charset=UTF-8", null);
						}
					}
				}
			},1000);
		}else {
			Lg.d(TAG + "--------param---------=== null");
		}
	}

	private static String toJsStringContent(String value) {
		StringBuilder sb = new StringBuilder(value.length() * 2);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private void initView() {
		LinearLayout webTop = findViewById(InflaterUtils.getId(this,"mch_webview_top"));

		if(isShowTopView){
			webTop.setVisibility(View.VISIBLE);
		}else {
			webTop.setVisibility(View.GONE);
		}
		TextView tvTitle = findViewById(InflaterUtils.getId(this,"tv_mch_header_title"));

		// Any channel other than 1 or 2 shows a prompt to pick a payment method.
		if(payChannel == 2){// 支付宝支付
			tvTitle.setText("支付宝付款");
		}else if (payChannel == 1){// 微信支付
			tvTitle.setText("微信付款");
		}else {
			tvTitle.setText("请选择充值方式");
		}

		TextView btnBack = findViewById(InflaterUtils.getId(this,"iv_mch_header_back"));
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(backClick);
	}


	/**
	 * Any code paired with action back returns result 299 carrying that code, for example 1 or 0;
	 * any other action leaves the screen open.
	 */
	private void showWapPayResult(String code, String action) {
		if (code.equals("1")) {
			if (action.equals("back")) {
				Intent intent = new Intent();
				intent.putExtra("code", code);
				setResult(HANDLER_CODE_299, intent);
				finish();
			}
		} else {
			if (action.equals("back")) {
				Intent intent = new Intent();
				intent.putExtra("code", code);
				setResult(HANDLER_CODE_299, intent);
				finish();
			}
		}
	}

	/**
	 * Loads every URL in the same view with no extra headers.
	 */
	public class ZFBWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	public class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		/**
		 * 此方法运行在webview线程中
		 */
		@JavascriptInterface
		public void noticepayresult(final String payResult) {
			// Runs on a background thread as a script bridge call; it closes the screen without
			// calling setResult, so the caller gets the default cancelled result unless one was
			// set earlier.
			finish();
		}
	}
}
