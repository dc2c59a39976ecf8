/*
 * Routes three kinds of URLs to the listener with a kind code (1, 2 or 3) and the data pulled from
 * them, and stops the WebView from loading those URLs. Resource requests are handed to the shared
 * cache interceptor. Both override variants go through the string version, so the URL rules live
 * in one method.
 */
package com.zalnevex.hyrbird.normal;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cache.WebViewCacheInterceptorInst;
import com.zalnevex.hyrbird.game.IOnOverrideUrlloading;

import java.net.URLDecoder;

public class NormalWebClient extends WebViewClient {
    private IOnOverrideUrlloading mLis;
    private Context  mContext;
    public NormalWebClient(IOnOverrideUrlloading lis, Context context) {
        mLis = lis;
        mContext = context;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The decoded "url" query parameter is passed with code 1. If parsing or decoding throws,
        // the failure is logged and the URL falls through to the checks below.
        if (url.startsWith("mqqwpa://im/chat")) {
            try {
                Uri uri = Uri.parse(url);
                String qq = uri.getQueryParameter("url");
                qq = URLDecoder.decode(qq);
                mLis.shouldOverrideUrlLoading(qq, 1,"");
                return true;
            } catch (Exception e) {
                Log.d("pyw","链接异常");
            }
        }
        if (url.contains("wx_checkout")) {
            // Extract the trade number from the checkout URL's query parts
            String[] parts = url.split("&");
            String tradeNo = "";
            int length = parts.length;
            // The last part containing out_trade_no wins, and the regex strips everything up to
            // "out_trade_no=". For example, "…&pay_type=2&out_trade_no=A1" yields "A1". Other
            // pay_type values leave tradeNo empty but still report code 2.
            if (url.contains("pay_type=2")) {
                for (int i = 0; i < length; i++) {
                    if (parts[i].contains("out_trade_no")) {
                        tradeNo = parts[i];
                    }
                }
                tradeNo = tradeNo.replaceAll(".*out_trade_no=", "");
            } else if (url.contains("pay_type=3")){
                for (int i = 0; i < length; i++) {
                    if (parts[i].contains("out_trade_no")) {
                        tradeNo = parts[i];
                    }
                }
                // The trade number can sit in the first part, still joined to the checkout base
                // URL. Known prefixes are removed first, then the regex catches any other host.
                if (tradeNo.contains("pay.alpha.example")) {
                    tradeNo = tradeNo.replace("https://pay.alpha.example/pay/wx_checkout?out_trade_no=", "");
                } else if (tradeNo.contains("pay.beta.example")) {
                    tradeNo = tradeNo.replace("https://pay.beta.example/pay/wx_checkout?out_trade_no=", "");
                }
                tradeNo = tradeNo.replaceAll(".*out_trade_no=", "");
            }
            mLis.shouldOverrideUrlLoading(url, 2, tradeNo);
            return true;
        }
        if (url.startsWith("pywapp://qqgroup/")) {
            // Only the text after the prefix is passed, with code 3.
            mLis.shouldOverrideUrlLoading(url.replace("pywapp://qqgroup/", ""), 3, "");
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The interceptor's result goes straight back to the WebView.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }

}
