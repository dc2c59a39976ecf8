// Stand-in for the outside WebView cache library: keeps the first fetch of each URL and answers
// every later request for it from that copy.
package com.cache;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private final Map<String, Object[]> mCache = new HashMap<>();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public synchronized WebResourceResponse interceptRequest(String url) {
        Object[] kept = mCache.get(url);
        if (kept == null) {
            try {
                URLConnection conn = new URL(url).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    kept = new Object[] {conn.getContentType(), in.readAllBytes()};
                }
            } catch (Exception e) {
                return null;
            }
            mCache.put(url, kept);
        }
        return new WebResourceResponse((String) kept[0], null, new ByteArrayInputStream((byte[]) kept[1]));
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptRequest(request.getUrl().toString());
    }
}
