package com.selravik.commonlib.view.webview;

import android.content.Context;

import com.selravik.commonlib.view.ComponentPage;

public interface IHGWebView {
	
	
	WebViewPage getPage();
	
	Context getActvitiy();
	
	
	interface WebViewPage extends ComponentPage {
	
	}
}
