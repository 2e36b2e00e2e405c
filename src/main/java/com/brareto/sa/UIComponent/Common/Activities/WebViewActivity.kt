/*
 * Shows a web page in a WebView under a toolbar titled from the MODEL extra, loading the URL taken
 * from the SCANMODEL extra. A progress dialog is shown when each page starts and hidden when it
 * finishes or an error is reported. Every link is loaded back into the same view, except a
 * navigation to the exact string "finish", which closes the activity instead.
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
import kotlinx.android.synthetic.main.activity_webview.*

class WebViewActivity : ParentActivity() {
    override fun shouldHideInput(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
    }

    override fun initData() {
        val title = intent.getStringExtra(Constant.PassingKeys.MODEL)
        setToolbarTitle(title)
        webview.webViewClient =  object : WebViewClient(){
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgressDialog()
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideProgressDialog()
            }
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                hideProgressDialog()
            }
            // Returning true keeps every navigation inside this view: the URL is either loaded
            // here explicitly or, when it equals "finish", the activity closes.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                onPrintLog("$url")
                    if (url == "finish") {
                        finish()
                    }
                else view?.loadUrl(url)
                return true
            }
        }
        // JavaScript is enabled so scripted pages run, and the wide viewport lets pages use their
        // own viewport width.
        webview?.settings?.javaScriptEnabled = true
        webview?.settings?.useWideViewPort = true
        webview.loadUrl(intent.getStringExtra(Constant.PassingKeys.SCANMODEL))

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



    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed after the base teardown, releasing its resources once the
        // activity is gone.
        webview.destroy()
    }
}
