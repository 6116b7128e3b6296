/*
 * Forwards script injection into a WebView to OmidJsBridge: the two-argument a passes only the
 * script, and the four-argument a also passes the string set and callback through unchanged.
 */
package com.iab.omid.library.bytedance2.utils;

import android.webkit.WebView;

import bridge.OmidJsBridge;

import java.util.Set;

public class i_2 {

    // OM js 注入
    public void a(WebView webView, String script) {
        OmidJsBridge.injectScript(webView, script);
    }

    //OMID js 注入
    public void a(WebView webView, String script, Set<String> set, final OmidJsBridge.Callback callback) {
        OmidJsBridge.injectScriptWithContext(webView, script, set, callback);
    }
}
