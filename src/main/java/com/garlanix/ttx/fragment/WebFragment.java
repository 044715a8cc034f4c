/*
 * Hosts a WebView with pull-to-refresh, an error panel and a title bar, and reacts to the pages it
 * loads. WebClient routes each navigation: phone links go to the dialer and share links start
 * ShareTask. News, buy and login pages are reported through OnSelectChangeListener, and payment
 * pages reveal the title bar. All panel and title-bar changes pass through the Handler as numbered
 * messages. onKeyDown lets the host decide, per index, whether a back press navigates inside the
 * page.
 */
package com.garlanix.ttx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.garlanix.ttx.R;
import com.garlanix.ttx.activity.ShareActivity;
import com.garlanix.ttx.bean.ShareResult;
import com.garlanix.ttx.crop.ConstanstUrl;
import com.garlanix.ttx.http.HttpRequest;
import com.garlanix.ttx.ui.LoadingDialog;
import com.garlanix.ttx.util.zToast;

import java.util.List;

@SuppressLint("InlinedApi") public class WebFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

	
	private String url;
	private WebView web;
	private Activity context;
	private SwipeRefreshLayout swipe;
	private LinearLayout ll_error;
	/**
	 * True from a failed load until bt_reconnect is pressed; while true, onPageFinished does not
	 * swap the content back in.
	 */
	private boolean error = false;
	private Button bt_reconnect;
	private LoadingDialog load;
	private OnSelectChangeListener onSelectChangeListener;
	private static final int MESSAGE_REMOVE = 1;
	private static final int MESSAGE_SHOW = 2;
	private static final int MESSAGE_SHARE = 3;
	private static final int MESSAGE_TITLEBAR_SHOW = 4;
	private static final int MESSAGE_TITLEBAR_HIDE = 5;
	private RelativeLayout titleBar;
	
	
	/**
	 * Both panel messages check the current visibility first, so sending MESSAGE_REMOVE or
	 * MESSAGE_SHOW twice has no further effect.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			if(msg.what==MESSAGE_REMOVE){
				if (swipe.getVisibility()==View.VISIBLE) {
					swipe.setAlpha(0);
					swipe.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
				}
			}else if(msg.what==MESSAGE_SHOW){
				if(ll_error.getVisibility()==View.VISIBLE){
					swipe.setAlpha(1);
					ll_error.setVisibility(View.GONE);
					swipe.setVisibility(View.VISIBLE);
				}
			}else if(msg.what == MESSAGE_SHARE){
				new ShareTask().execute();
			}else if(msg.what == MESSAGE_TITLEBAR_SHOW){
				titleBar.setVisibility(View.VISIBLE);
			}else if(msg.what == MESSAGE_TITLEBAR_HIDE){
				titleBar.setVisibility(View.GONE);
			}
		};
	};
	
	
	/**
	 * Before the view exists only the field is stored and initView loads it later; afterwards the
	 * page loads at once.
	 */
	public void setUrl(String url){
		this.url = url;
		if (web!=null) {
			web.loadUrl(url);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_web, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	
	private void initView(View view){
		web = (WebView)view.findViewById(R.id.webview);
		swipe  = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
		ll_error = (LinearLayout)view.findViewById(R.id.ll_error);
		bt_reconnect = (Button)view.findViewById(R.id.bt_reconnect);
		titleBar = (RelativeLayout)view.findViewById(R.id.titlebar);
		TextView tv_title = (TextView)titleBar.findViewById(R.id.tv_title);
		tv_title.setText("支付");
		
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web.getSettings().setDomStorageEnabled(true);
		web.getSettings().setDatabaseEnabled(true);
		web.getSettings().setAppCacheEnabled(true);
		
		web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		web.getSettings().setAllowFileAccess(true);
		web.getSettings().setAppCacheEnabled(false);
		web.getSettings().setSupportMultipleWindows(true);
		web.getSettings().setSupportZoom(true);
		
		swipe.setColorSchemeResources(android.R.color.holo_blue_bright,   
				android.R.color.holo_green_light,      
				android.R.color.holo_orange_light,   
				android.R.color.holo_red_light);
		
		web.setWebViewClient(new WebClient());
		web.setWebChromeClient(new WebChrome());
		
		swipe.setOnRefreshListener(this);
		bt_reconnect.setOnClickListener(this);
		web.loadUrl(url);

		load = new LoadingDialog(getActivity());
		tv_title.setOnClickListener(this);
	}
	
	
	
	private void callPhone(String phone){
		boolean isPer = false;
		PackageManager pm = context.getPackageManager();
		// The dialer opens only when CALL_PHONE is granted; phone is the full tel: URL from the
		// page, passed to ACTION_DIAL as is.
		if(pm.checkPermission("android.permission.CALL_PHONE", context.getPackageName())==PackageManager.PERMISSION_GRANTED){
			isPer = true;
		}
		if (isPer) {
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(phone));
			startActivity(intent);
		} else {
			zToast.showShort(context, "拨号权限未打开");
		}
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each time the fragment is shown again it reloads the URL given to setUrl, not the last
		// page visited. It then drops cached content and back history, so back presses cannot
		// return to the earlier session.
		if (!hidden) {
			web.loadUrl(url);
			web.clearCache(true);
			web.clearHistory();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		web.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		web.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	@Override
	public void onRefresh() {
		// Reloads the page now in the WebView rather than the starting url; the check only skips
		// the reload when setUrl was never called.
		if (url!=null) {
			web.loadUrl(web.getUrl());
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_reconnect:
			if (url!=null) {
				web.loadUrl(web.getUrl());
			}
			error = false;
			break;
		case R.id.tv_title:
			// Tapping the title acts as a back press with index 1, the payment-flow case.
			onKeyDown(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when it moved back in the WebView, so the caller can skip its own back
	 * handling. Index 0 moves back only on URLs containing "buy", and index 1 only on URLs without
	 * it. Index 2 moves back on any page except the login page and the exact user URL. Any other
	 * index, or no loaded page, returns false.
	 */
	public boolean onKeyDown(int index){
		boolean result = false;
		if (web!=null&&web.getUrl()!=null) {
			if(index==0&&web.getUrl().contains("buy")){
				if (web.canGoBack()) {
					web.goBack();
					result = true;
				}
			}else if(index==1&&!web.getUrl().contains("buy")){
				if (web.canGoBack()) {
					if(web.getUrl().contains("ehkpay")||web.getUrl().contains("allinpay")){
						// On a payment page two entries are skipped, for example from the third
						// history entry back to the first, and the title bar is hidden again.
						web.goBackOrForward(-2);
						handler.sendEmptyMessage(MESSAGE_TITLEBAR_HIDE);
					} else {
						web.goBack();
					}
					result = true;
				}
			}else if(index==2&&!web.getUrl().contains("Userlogin")&&!web.getUrl().equals(ConstanstUrl.USERURL)){
				if (web.canGoBack()) {
					web.goBack();
					result = true;
				}
			}
		}
		return result;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (web!=null) {
			web.destroy();
		}
	}
	
	
	
	
	
	private class WebClient extends WebViewClient{

		
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			load.dismiss();
			// The listener is called without a null check, so it must be set before any buy, login
			// or news page loads.
			if(url.contains("buy")){
				onSelectChangeListener.onSelect(url);
			}else if(url.contains("Userlogin")){
				onSelectChangeListener.onSelect(url);
			}else if(web.getUrl().contains("ehkpay")||web.getUrl().contains("allinpay")){
				handler.sendEmptyMessage(MESSAGE_TITLEBAR_SHOW);
			}
			// After a failure the error panel stays until bt_reconnect clears error.
			if (!error) {
				handler.sendEmptyMessage(MESSAGE_SHOW);
			}
		};
		
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Set before the message is sent, so any later onPageFinished sees it and does not
			// show the content again.
			error = true;
			handler.sendEmptyMessage(MESSAGE_REMOVE);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The checks run in order, so a tel link containing "Share" still goes to the dialer.
			// Returning true stops the WebView from loading on its own, so the plain case loads
			// the URL explicitly into the same view.
			if ("tel".equalsIgnoreCase(Uri.parse(url).getScheme())) {
				callPhone(url);
			}else if(url.contains("Share")){
				handler.sendEmptyMessage(MESSAGE_SHARE);
			}else if(url.contains("news")){
				onSelectChangeListener.onSelect(url);
			}else{
				web.loadUrl(url);
			}
    		return true;
		}
	}
	
	private class WebChrome extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The spinner runs for every progress value below 100, so it also shows for loads not
			// started by pull-to-refresh.
			if(newProgress==100){
				swipe.setRefreshing(false);
			}else {
				if (!swipe.isRefreshing()) {
					swipe.setRefreshing(true);
				}
			}
		}
		
	}
	
	
	
	
	public interface OnSelectChangeListener{
		public void onSelect(String url);
	}
	
	public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener){
		this.onSelectChangeListener = onSelectChangeListener;
	}
	
	public interface ChangeUrl{
		public void onChangeUrl(String url);
	}
	
	
	/**
	 * Posts to the share address off the main thread, then opens ShareActivity with the first
	 * parsed result.
	 */
	private class ShareTask extends AsyncTask<Void, Void, ShareResult>{
		LoadingDialog dialog = null;

		@Override
		protected void onPreExecute() {
			if (dialog==null) {
				dialog = new LoadingDialog(getActivity());
			}
		}
		
		@Override
		protected ShareResult doInBackground(Void... params) {
			HttpRequest request = new HttpRequest();
			String url = ConstanstUrl.SHAREURL;
			String result = request.doPost(url);
			try {
				List<ShareResult> list = JSON.parseArray(result, ShareResult.class);
				// A null or empty list, like a JSON parse error, yields null, which onPostExecute
				// reports with a short failure toast.
				return list == null || list.isEmpty() ? null : list.get(0);
			} catch (JSONException e) {
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(ShareResult result) {
			dialog.dismiss();
			if (result!=null) {
				Intent intent = new Intent(getActivity(),ShareActivity.class);
				intent.putExtra("result", result);
				startActivity(intent);
			} else {
				zToast.showShort(getActivity(), "分享失败");
			}
		}
	}
	
}
