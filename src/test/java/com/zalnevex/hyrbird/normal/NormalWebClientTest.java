/*
 * Runs NormalWebClient under Robolectric against a real WebView to check two things: which links
 * it hands to its listener, and that it answers requests from a cache. Each check builds a proxy
 * request for a URL, passes it to the client, and compares the return value and what the listener
 * heard with the expected text.
 */
package com.zalnevex.hyrbird.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NormalWebClientTest {
    private final List<String> heard = new ArrayList<>();
    private final WebView view = new WebView(RuntimeEnvironment.getApplication());
    /**
     * The listener joins url, type and trade number with spaces, so an empty trade number leaves a
     * trailing space, as in "... 1 ".
     */
    private final NormalWebClient client =
            new NormalWebClient((url, type, tradeNo) -> heard.add(url + " " + type + " " + tradeNo), view.getContext());

    /**
     * The proxy answers every WebResourceRequest method with the parsed Uri, so only getUrl()
     * gives a usable result.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    private String route(String url) {
        heard.clear();
        // Yields the override result followed by the listener's entries, for example "false []"
        // when the link was left to the WebView.
        return client.shouldOverrideUrlLoading(view, request(url)) + " " + heard;
    }

    @Test
    public void routesLinks() {
        // The url parameter of a chat link is percent-decoded and reported with type 1 and an
        // empty trade number.
        assertEquals("true [https://a.example/x?b=1 1 ]", route("mqqwpa://im/chat?v=1&url=https%3A%2F%2Fa.example%2Fx%3Fb%3D1"));
        // Without a url parameter the chat link is not taken over and nothing is reported.
        assertEquals("false []", route("mqqwpa://im/chat?v=1"));
        String url = "https://pay.alpha.example/pay/wx_checkout?out_trade_no=12&pay_type=2";
        assertEquals("true [" + url + " 2 12]", route(url));
        url = "https://pay.beta.example/pay/wx_checkout?out_trade_no=34&pay_type=3";
        // Checkout links on another host and with another pay_type still report out_trade_no as
        // the trade number.
        assertEquals("true [" + url + " 2 34]", route(url));
        url = "https://pay.alpha.example/pay/wx_checkout?a=1&out_trade_no=78&pay_type=3";
        // out_trade_no is still found when it is not the first parameter.
        assertEquals("true [" + url + " 2 78]", route(url));
        url = "https://pay.alpha.example/pay/wx_checkout?out_trade_no=56";
        // With no pay_type the link is still taken over, but the trade number comes back empty.
        assertEquals("true [" + url + " 2 ]", route(url));
        // A group link reports the path after qqgroup/ as its url, with type 3.
        assertEquals("true [abc 3 ]", route("pywapp://qqgroup/abc"));
        assertEquals("false []", route("https://example.com/"));
    }

    @Test
    public void servesRequestsFromCache() throws Exception {
        File file = File.createTempFile("page", ".html");
        Files.writeString(file.toPath(), "first");
        String url = file.toURI().toString();
        client.shouldInterceptRequest(view, request(url));
        // The file changes after the first request, so getting "first" back shows the second
        // answer came from the cached copy.
        Files.writeString(file.toPath(), "second");
        assertEquals("first", new String(client.shouldInterceptRequest(view, request(url)).getData().readAllBytes()));
        // A URL that cannot be fetched gives null.
        assertNull(client.shouldInterceptRequest(view, request(url + ".missing")));
    }
}
