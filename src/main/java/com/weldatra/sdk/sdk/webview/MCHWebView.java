/*
 * Shows one web page whose URL, title and layout style all come from the starting Intent. The
 * Intent must be read before setContentView, because the JumpWebType value picks between two
 * layouts, and both must contain the wv_mch_pay and tv_person_center views that initWebView looks
 * up. JavaScript is not turned on here, and the page is loaded once with no extra headers. The
 * WebView is torn down in onDestroy.
 */
package com.weldatra.sdk.sdk.webview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.bean.SdkConfigs;
import com.weldatra.sdk.sdk.base.BaseMVPActivity;
import com.weldatra.sdk.utils.InflaterUtils;

public class MCHWebView extends BaseMVPActivity {

	private static final String TAG = "MCHWebView ";
	private TextView tvTitle;
	private WebView mWebView;
	private int type = 1;
	private String extra_or_url = "";
	private String title ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromIntent();
		// Type 1, which is also the default when the extra is missing, uses the framed layout; any
		// other value, such as the 2 sent by the account screen, uses the full variant.
		if(type == 1 ){
			setContentView(InflaterUtils.getLayout(this, "sdk_webview_none"));
		}else {
			setContentView(InflaterUtils.getLayout(this, "sdk_webview_none_full"));
		}
		initWebView();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Children are removed before destroy, and errors from destroy are swallowed so teardown
		// continues; the field is nulled so nothing reuses it.
		if(mWebView != null){
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			}catch (Throwable e){

			}
			mWebView = null;
		}
	}

	private void getDataFromIntent(){
		Intent intent = getIntent();
		type = intent.getIntExtra("JumpWebType",1);
		extra_or_url = intent.getStringExtra("JumpWebUrl");
		title = intent.getStringExtra("JumpWebTitle");
		Lg.d(TAG + "MCHWebView.getDataFromIntent "
				+ "extra_or_url : " + extra_or_url
				+ ", title : " + title);
	}

	private void initWebView(){
		mWebView = (WebView) findViewById(InflaterUtils.getId(this, "wv_mch_pay"));
		tvTitle = findViewById(InflaterUtils.getId(this, "tv_person_center"));
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));

		// Without a title extra the header falls back to a fixed privacy policy title.
		tvTitle.setText(TextUtils.isEmpty(title)?"隐私政策": title);

		TextView btn_no = findViewById(InflaterUtils.getId(this,"btn_mc_platform_quickregistertologin"));
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Passing null as the header map sends no extra request headers.
		mWebView.loadUrl(extra_or_url,null);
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

}
