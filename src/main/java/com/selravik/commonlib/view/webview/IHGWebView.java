package com.selravik.commonlib.view.webview;

import android.content.Context;

import com.selravik.commonlib.view.ComponentPage;

public interface IHGWebView {
	
	
	WebViewPage getPage();
	
	Context getActvitiy();
	
	/** The address of the page shown now, recorded on the main thread as each page starts. */
	String getPageUrl();
	
	
	interface WebViewPage extends ComponentPage {
	
	}
}
