/*
 * Shows a payment page in a WebView whose address is a base URL, a fixed path segment and the
 * string extra passed under the model key. Page start shows the progress dialog, while page finish
 * or a load error hides it. Every link click goes through one handler that either closes the
 * screen or reloads the link in the same view, and onDestroy releases the WebView.
 */
package com.brareto.sa.UIComponent.Common.Activities

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog

class WebViewSadadActivity : ParentActivity() {
    override fun shouldHideInput(): Boolean {
        return true
    }
    override fun initData() {
        setToolbarTitle(getString(R.string.sadad))
        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideProgressDialog()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgressDialog()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                hideProgressDialog()
            }

            // Returning true in both branches means the WebView never follows a link by itself;
            // either the activity closes or the link is loaded explicitly, so each navigation
            // starts a new load through onPageStarted and shows the dialog again.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                onPrintLog("" + url)
                // the page navigates to "finish" to close this screen
                if (url == "finish") {
                    finish()
                } else {
                    view?.loadUrl(url)
                }
                return true
            }
        }
        findViewById<WebView>(R.id.webview)?.settings?.setJavaScriptEnabled(true)
        findViewById<WebView>(R.id.webview)?.settings?.setUseWideViewPort(true)

        // The base comes from the sa.pages system property, with a fallback when it is unset, so
        // the address is base plus /hyper-index/ plus the extra; a missing extra is joined in as
        // the text null.
        findViewById<WebView>(R.id.webview)
                .loadUrl(System.getProperty("sa.pages", "https://payment.example") + "/hyper-index/" + intent.getStringExtra(Constant.PassingKeys.MODEL))
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun onClick(v: View?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<WebView>(R.id.webview).destroy()
    }
}
