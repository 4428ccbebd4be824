/*
 * Shows the user agreement, privacy policy, about text or usage guide in one WebView, chosen by
 * the int extra "AgreementType". The title comes from the type. The guide type loads a fixed web
 * page, and every other type asks AgreementViewModel.getInfo for content. createObserver
 * URL-decodes the returned content and renders it as HTML.
 */
package com.example.cny.activity

import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.LogUtils
import com.example.cny.R
import com.example.cny.app.utils.click
import com.example.cny.viewmodel.AgreementViewModel
import java.net.URLDecoder

/**
 *@描述 中间页WebView
 **/
class AgreementActivity : BaseActivity<AgreementViewModel>() {
    /**
     * Callers pass these values as the AgreementType extra; for example, ActiveDevicesActivity
     * sends 22 to open the guide.
     */
    companion object {
        const val AGREEMENT_TYPE_USER         = 18        // 用户协议
        const val AGREEMENT_TYPE_PRIVACY_POLICY = 19        // 隐私政策
        const val AGREEMENT_TYPE_ABOUT = 20                    // 关于
        const val AGREEMENT_TYPE_GUIDE = 22                 // 使用指南
    }
    override fun layoutId() = R.layout.activity_agreement

    override fun initView() {
        val backView: TextView = findViewById(R.id.tv_title_and_back)
        backView.click{ finish() }
        // The default 8 matches no constant, so the title stays as laid out and the else branch
        // still requests type 8.
        val agreementType = intent.getIntExtra("AgreementType", 8)

        when(agreementType) {
            AGREEMENT_TYPE_USER        -> findViewById<TextView>(R.id.tv_title_and_back).text = getString(
                R.string.user_agreement)
            AGREEMENT_TYPE_PRIVACY_POLICY -> findViewById<TextView>(R.id.tv_title_and_back).text = getString(
                R.string.privacy_policy)
            AGREEMENT_TYPE_ABOUT -> findViewById<TextView>(R.id.tv_title_and_back).text = getString(
                R.string.about)
            AGREEMENT_TYPE_GUIDE-> findViewById<TextView>(R.id.tv_title_and_back).text = getString(
                R.string.guide)
        }

        when(agreementType) {
            AGREEMENT_TYPE_GUIDE -> {
                // 请求使用指南网页
                initWebView()
            }
            else -> {
                // 请求后台协议
                mViewModel.getInfo(agreementType)
            }
        }
    }

    /**
     * 初始化WebView
     */
    fun initWebView() {
        val wvChromeClient = WebChromeClient()
        val webSettings = findViewById<WebView>(R.id.webView).settings
        //支持JS
        webSettings.javaScriptEnabled = true
        //设置宽度
        webSettings.useWideViewPort = true
        //文件权限
        webSettings.allowFileAccess = true
        //支持缩放
        webSettings.setSupportZoom(true)
        webSettings.loadWithOverviewMode = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        findViewById<WebView>(R.id.webView).webChromeClient = wvChromeClient

        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // Every link is loaded in this same WebView, and returning true tells WebView the
            // navigation has been handled.
            override fun shouldOverrideUrlLoading( view:WebView?, url:String?):Boolean {
                findViewById<WebView>(R.id.webView).loadUrl(url!!)
                return true
            }
        }
        // This replaces the client set above, so requests to show or hide a fullscreen custom view
        // do nothing.
        findViewById<WebView>(R.id.webView).webChromeClient  = object  :WebChromeClient() {
            override fun onShowCustomView(view: View?, callback:CustomViewCallback?) {

            }
            override fun onHideCustomView() {
            }
        }
        //使用指南界面
        findViewById<WebView>(R.id.webView).loadUrl("https://guide.example/v/")
    }

    /**
     * 创建livedata观察
     */
    override fun createObserver() {
        super.createObserver()
        mViewModel.agreementInfo.observe(this, Observer {

            // Null or empty content leaves the WebView as it was.
            if (!TextUtils.isEmpty(it.content)) {
                // Decoding uses the platform default charset and turns "+" into spaces.
                LogUtils.e("单页内容："+ URLDecoder.decode(it.content))
                // With a null base URL, the decoded string is rendered as a standalone HTML page.
                findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, URLDecoder.decode(it.content), "text/html", "utf-8", null)
            }

        })
    }

}
