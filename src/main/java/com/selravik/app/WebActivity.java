/*
 * Shows a web page under a common title bar. The page address and initial title arrive as the
 * "protocol" and "title" intent extras, and the page's own title later replaces that title through
 * the web view callback. Both the title bar's left button and the back key step back through the
 * web view history, and they finish the activity only when there is no history left. File-chooser
 * results go to the web view, and the activity supplies itself as the context and host activity
 * that the page interface requires.
 */
package com.selravik.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.app.comm.CommonTitleAppActivity;
import com.selravik.commonlib.view.title.CommonTitleView;
import com.selravik.commonlib.view.webview.HGWebView;
import com.selravik.commonlib.view.webview.IHGWebView;

/**
 * app级使用ARouter路由
 */
@Route(path = "/web/activity")
public class WebActivity extends CommonTitleAppActivity implements
    IHGWebView.WebViewPage {

  public HGWebView webView;
  public String    protocol;
  public String    title;

  @Override public void initView() {
    webView = findViewById(R.id.webView);
    // Either extra is null if the caller left it out, and the value is used as it stands.
    protocol = getIntent().getStringExtra("protocol");
    title = getIntent().getStringExtra("title");

    titleView.setTitle(title);
    titleView.setLeftListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        goBackOrFinish(WebActivity.this);
      }
    });
  }

  @Override public int getLayoutId() {
    return R.layout.activity_web;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The web view gets every activity result so that it can finish a pending file-chooser
    // request.
    webView.handleFileChooserResult(requestCode, resultCode, data);
  }

  /**
   * Relies on initView having already assigned webView and protocol. The same protocol string is
   * handed to loadPage with this page, and then it is loaded as the URL.
   */
  @Override public void loadData() {
    webView.loadPage(protocol, this);
    webView.loadUrl(protocol);
  }

  @Override public void initListener() {
    webView.setWebViewCallback(new HGWebView.WebViewCallback() {
      @Override public void onTitle(String title) {
        getTitleView(WebActivity.this).setTitle(title);
      }

      // Progress updates are received but not shown.
      @Override public void onProgress(int progress) {

      }
    });
  }

  public static void goBackOrFinish(WebActivity webActivity) {
    if (webActivity.webView.canGoBack()) {
      webActivity.webView.goBack();
    } else {
      webActivity.finish();
    }
  }

  /**
   * Gives the anonymous callback in initListener access to the inherited titleView.
   */
  public static CommonTitleView getTitleView(WebActivity webActivity) {
    return webActivity.titleView;
  }

  @Override public void onBackPressed() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      finish();
    }
  }

  @Override public Context getContext() {
    return this;
  }

  @Override public Activity getHostActivity() {
    return this;
  }
}
