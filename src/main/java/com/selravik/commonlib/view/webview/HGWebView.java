/*
 * Wraps a JS-bridge WebView for app pages. Each constructor first pushes the user's token cookie
 * into CookieManager. loadPage does not load anything itself: it stores the url and page,
 * configures settings, registers the JavaMethod bridge object and installs both clients. The
 * WebViewClient records the current url, routes navigation through an optional UrlLoadInterceptor,
 * sends non-http schemes to an ACTION_VIEW intent, and injects dsbridge.js from assets after each
 * page finishes. The WebChromeClient forwards progress and titles to WebViewCallback and opens an
 * image picker, whose result the host must pass back through handleFileChooserResult.
 */
package com.selravik.commonlib.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.network.hg.HGConstant;
import com.selravik.commonlib.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * webview基本封装
 */
@SuppressLint("SetJavaScriptEnabled")
public class HGWebView extends DWebView implements IHGWebView {
	
	public UrlLoadInterceptor loadInterceptor;
	public OnPageLoadFinish pageLoadFinish;
	
	public WebViewPage page;
	public String url;
	public WebViewCallback callback;
	public JavaMethod javaMethod;
	
	public HGWebView(Context context) {
		// The view is built on the context returned by createConfigurationContext, so getContext
		// later returns that derived context rather than the one passed in. For that reason,
		// activity work goes through page.
		super(context.createConfigurationContext(new Configuration()));
		this.syncCookies();
	}
	
	public HGWebView(Context context, AttributeSet attrs) {
		super(context.createConfigurationContext(new Configuration()), attrs);
		this.syncCookies();
	}
	
	public void loadPage(String url, WebViewPage page) {
		this.url = url;
		this.page = page;
		
		// Created once and reused, so repeated loadPage calls register the same bridge object.
		if (this.javaMethod == null) {
			this.javaMethod = new JavaMethod(this);
		}
		
		
		this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = getSettings();
		// A fixed 100 percent zoom keeps page text from following the system font scale.
		webSettings.setTextZoom(100);
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		this.getSettings().setAllowUniversalAccessFromFileURLs(false);
		this.getSettings().setAllowFileAccessFromFileURLs(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持用javascript打开新的窗口
		webSettings.setDomStorageEnabled(true); //数据存储的设置
		webSettings.setDatabaseEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(this, true);
		}
		/**
		 * js bridge setup
		 */
		this.injectDsBridge();
		
		
		// The bridge object was registered just above, before any navigation. The JS side comes
		// from dsbridge.js, which is injected when each page finishes.
		this.setWebViewClient(new WebViewClient() {
			// Loading pages
			
			@Override
			public void onPageFinished(WebView view, String url) {
				HGLog.debug("url:", url);
				super.onPageFinished(view, url);
				// Runs on every finished page, so each new document gets the bridge script again.
				HGWebView.injectScriptFromAssets(view, "dsbridge.js");
				HGLog.debug("view.getTitle():", view.getTitle());
				StringUtils.isNullOrNullString(view.getTitle());
				if (HGWebView.this.pageLoadFinish != null) {
					HGWebView.this.pageLoadFinish.onPageLoadFinish(view);
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				HGLog.debug("url:", url);
				// Keeps url, and so getPageUrl, in step with the latest page that started,
				// including redirects.
				HGWebView.this.url = url;
				super.onPageStarted(view, url, favicon);
			}
			
			
			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
				HGLog.debug("error:", error.toString());
				// Any certificate error aborts the load; there is no path that proceeds.
				handler.cancel();    // 证书错误时中止加载
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Unless the interceptor claims the url, this overload reloads it in this same
				// view itself, re-registering the bridge first, and returns true so WebView does
				// not also navigate.
				HGLog.debug("url:", url);
				if (HGWebView.this.loadInterceptor != null) {
					if (HGWebView.this.loadInterceptor.shouldIntercept(view, url)) {
						return true;
					}
				}
				/**
				 * 注入JS
				 */
				HGWebView.this.injectDsBridge();
				view.loadUrl(url);
				VdsAgent.loadUrl(view, url);
				return true;
			}
			
			/**
			 * 判断跳转那种处理方式
			 * @param view
			 * @param req
			 * @return
			 */
			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
				HGLog.debug("request:" + req + ", method:", req.getMethod());
				Uri uri = req.getUrl();
				String url = uri.toString();
				HGLog.debug("uri:", uri.toString());
				/**
				 * 如果不是http开头 则认为是scheme 分发
				 */
				if (!url.startsWith("http")) {
					try {
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
						HGWebView.this.getPage().getContext().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				// Returning false lets WebView load the http url itself.
				if (HGWebView.this.loadInterceptor != null) {
					return HGWebView.this.loadInterceptor.shouldIntercept(view, url);
				}
				return false;
			}
		});
		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Alerts are confirmed at once without any dialog, so page scripts continue.
				result.confirm();
				return true;
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				VdsAgent.onProgressChangedStart(view, newProgress);
				HGLog.debug("newProgress:", String.valueOf(newProgress));
				if (HGWebView.this.callback != null) {
					HGWebView.this.callback.onProgress(newProgress);
				}
				VdsAgent.onProgressChangedEnd(view, newProgress);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				HGLog.debug("title:", title);
				HGLog.debug("onReceivedTitle==view.getTitle:", view.getTitle());
				super.onReceivedTitle(view, title);
				if (!StringUtils.isNullOrNullString(title) && !HGWebView.stripScheme(title).equals(HGWebView.stripScheme(view.getUrl()))) {
					HGWebView.this.notifyTitle(title);
				}
			}
			
			// file upload callback (Android 5.0 (API level 21) -- current) (public method)
			@Override
			@SuppressLint("NewApi")
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Only one chooser is tracked at a time; a new request replaces the stored
				// callback. Returning true commits to answering it later through
				// handleFileChooserResult or openImagePicker.
				HGWebView.this.filePathCallback = filePathCallback;
				openImagePicker();
				return true;
			}
		});
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote debugging follows the app's debuggable flag.
			DWebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
	}
	
	/**
	 * 注入JS
	 */
	public void injectDsBridge() {
		// javaMethod is null until loadPage creates it.
		this.addJavascriptObject(this.javaMethod, null);
	}
	
	
	@Override
	public WebViewPage getPage() {
		return this.page;
	}
	
	/**
	 * Returns the derived configuration context, not necessarily an Activity.
	 */
	@Override
	public Context getActvitiy() {
		return this.getContext();
	}
	
	@Override
	public String getPageUrl() {
		return this.url;
	}
	
	
	public void setWebViewCallback(WebViewCallback callback) {
		this.callback = callback;
	}
	
	public void setLoadInterceptor(UrlLoadInterceptor loadInterceptor) {
		this.loadInterceptor = loadInterceptor;
	}
	
	public void setPageLoadFinish(OnPageLoadFinish pageLoadFinish) {
		this.pageLoadFinish = pageLoadFinish;
	}
	
	
	public interface WebViewCallback {
		void onProgress(int progress);
		
		void onTitle(String title);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dropping the callback stops progress and title events from reaching the host after the
		// view leaves the window.
		this.callback = null;
	}
	
	/**
	 * 同步cookies到WebView
	 */
	public final void syncCookies() {
		// With no token, the method returns before touching cookies, so existing ones stay.
		String token = BaseApplication.getInstance().getComponent().userManager().getCookieJar().getToken();
		if (token == null) {
			return;
		}
		try {
			
			CookieSyncManager.createInstance(BaseApplication.getInstance());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// All cookies are cleared before the token is set, so each construction leaves only
			// the token cookie.
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
			
			String token_cookie = "token=" + token;
			cookieManager.setCookie(HGConstant.BASE_URL, token_cookie); //设置token
			// Same name and domain as the line above, so this HttpOnly version replaces the first
			// one.
			cookieManager.setCookie(HGConstant.BASE_URL, token_cookie + "; HttpOnly");
			// flush persists the cookies on API 21+; older releases need CookieSyncManager.sync.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.flush();
			} else {
				CookieSyncManager.getInstance().sync();
			}
		} catch (Exception e) {
			
		}
	}
	
	//////////////////////////////////////文件选择器/////////////////////////
	
	// the same thing for image choosing
	private final static int FILE_CHOOSER_REQ_CONSTANTS = 7002;
	
	static {
		String imageDirectory = Environment.getExternalStorageDirectory() + "/DCIM";
	}
	
	public final void openImagePicker() {
		// Without mounted storage, the chooser is answered with null, which WebView treats as a
		// cancel, so the file input can be used again.
		if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}
			return;
		}
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Needs page set by loadPage; the result comes back to the host activity, not to this
		// view.
		page.getHostActivity().startActivityForResult(intent, FILE_CHOOSER_REQ_CONSTANTS);
	}
	
	public ValueCallback<Uri[]> filePathCallback;
	
	/**
	 * The host activity must forward its onActivityResult arguments here.
	 */
	public void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILE_CHOOSER_REQ_CONSTANTS) {
			if (filePathCallback == null) {
				return;
			}
			Uri uri = null;
			if (intent != null && resultCode == Activity.RESULT_OK) {
				uri = intent.getData();
			}
		}
		if (filePathCallback != null) {
			if (requestCode == FILE_CHOOSER_REQ_CONSTANTS && filePathCallback != null) {
				// A cancelled or data-less result leaves uris null, which reports a cancel.
				Uri[] uris = null;
				
				if (resultCode == Activity.RESULT_OK && intent != null) {
					String dataString = intent.getDataString();
					ClipData clipData = intent.getClipData();
					if (clipData != null) {
						uris = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							uris[i] = item.getUri();
						}
					}
					// When a data string is present, it replaces any ClipData array, so a single
					// pick yields exactly one uri.
					if (dataString != null)
						uris = new Uri[]{Uri.parse(dataString)};
					
					
				}
				filePathCallback.onReceiveValue(uris);
				// Clearing the callback afterwards lets the next chooser start.
				filePathCallback = null;
				
			}
		} else {
			filePathCallback = null;
			
			
		}
	}
	
	
	/**
	 * Skips null or "null" titles, and silently does nothing once the callback is cleared on
	 * detach.
	 */
	public final void notifyTitle(final String title) {
		if (StringUtils.isNullOrNullString(title)) {
			return;
		}
		if (this.callback != null) {
			this.callback.onTitle(title);
		}
	}
	
	public static String stripScheme(final String url) {
		return url.replace("http://", "").replace("https://", "");
	}
	
	/**
	 * 读取assets里的js文件，然后插入到html
	 *
	 * @param webView
	 * @param file
	 */
	public static void injectScriptFromAssets(WebView webView, String file) {
		// Lines whose first non-space characters are "//" are dropped, and the rest are joined
		// with no separator. The script therefore must not rely on line breaks, such as a trailing
		// // comment after code or an omitted semicolon.
		String str = null;
		InputStream inputStream = null;
		try {
			Context context = webView.getContext();
			inputStream = context.getAssets().open(file);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder stringBuilder = new StringBuilder();
			String line;
			while (true) {
				line = bufferedReader.readLine();
				if (line != null) {
					if (line.matches("^\\s*\\/\\/.*")) {
						continue;
					}
					stringBuilder.append(line);
				} else {
					break;
				}
			}
			bufferedReader.close();
			inputStream.close();
			str = stringBuilder.toString();
		} catch (Exception localException1) {
			localException1.printStackTrace();
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException localException2) {
				}
		}
		// If reading failed, str is still null and the loaded url becomes "javascript:null".
		String url = "javascript:" + str;
		webView.loadUrl(url);
		VdsAgent.loadUrl(webView, url);
	}
	
	
}
