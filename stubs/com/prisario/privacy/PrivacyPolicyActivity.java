// Stands in for the privacy library's PrivacyPolicyActivity (com.prisario.privacy, not served): shows a policy
// page under its title.
package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import privacy.PrivacyLinkBuilder;

public class PrivacyPolicyActivity extends Activity {

    public static void open(Activity activity, PrivacyLinkBuilder builder) {
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        intent.putExtra("title", builder.getTitle());
        intent.putExtra("link", builder.getLink());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        String link = getIntent().getStringExtra("link");
        if (link != null) {
            webView.loadUrl(link);
        }
    }
}
