/*
 * Shows a fixed web shop page in a WebView. The client loads every link the page follows into the
 * same view and returns true, so browsing stays inside this screen.
 */
package com.fenterex.kaka.activity.order;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka_lh.R;

/**
 * 展示网页的活动
 */
public class WebShop extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_xq_activity_for_wz);
        webView = (WebView) findViewById(R.id.order_web_view);
        webView.loadUrl("https://shop.example/v2/showcase/homepage?kdt_id=YOUR_KDT_ID");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
