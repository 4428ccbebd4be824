/*
 * Shows a blocking privacy-policy consent dialog whose message links to the full policy. onCreate
 * inflates the layout and stops the dialog from being cancelled by the back key or an outside tap.
 * It then calls init to bind the title, message and buttons. Both buttons report to the optional
 * CallBack and then dismiss, so pressing one of them is the only way out.
 */
package com.example.cny.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.cny.R
import com.example.cny.activity.AgreementActivity

class UseProtocolDialog(context: Context) : Dialog(context, R.style.MyDialog) {

    /**
     * Both views are set in init, so they stay null until the dialog is first created.
     */
    var tvMsg: TextView? = null
    var tvTitle: TextView? = null
    /**
     * Set through setCallBack. While it is null, the buttons only dismiss the dialog.
     */
    private var callBack: CallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            View.inflate(context, R.layout.dialog_use_protocol, null),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        init()
    }

    private fun init() {
        tvMsg = findViewById(R.id.tv_msg)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle?.text = "隐私政策"
        tvMsg?.text = getClickable("请你务必审慎阅读、充分理解服务协议和隐私政策各条款,包括但不限于:为了向你提供蓝牙通讯、获取短信验证码、设备管理等服务我们需要收集你的设备信息、操作日志等个人信息。\n\r\r\r\r你可阅读《隐私政策》了解详细信息。如你同意,请点击同意开始接受我们的服务。")
        // LinkMovementMethod is what passes taps on the text to the ClickableSpan. Without it the
        // link would be drawn but would not respond.
        tvMsg?.movementMethod = LinkMovementMethod.getInstance();
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            if (callBack != null) {
                callBack?.onCancel()
            }
            dismiss()
        }
        findViewById<View>(R.id.tv_ok).setOnClickListener {
            if (callBack != null) {
                // The OK result always carries an empty string.
                callBack?.onOk("")
            }
            dismiss()
        }
    }

    /**
     * Wraps the text and makes the first bracketed 《隐私政策》 in it clickable. The string must be
     * non-null and must contain that marker. In this message, the earlier unbracketed 隐私政策 inside
     * 服务协议和隐私政策 does not match, so only the bracketed one near the end gets the span.
     */
    private fun getClickable(string: String?): CharSequence? {
        val span: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens AgreementActivity on the privacy policy.
                val intent = Intent(context, AgreementActivity::class.java)
                intent.putExtra(
                    "AgreementType",
                    AgreementActivity.AGREEMENT_TYPE_PRIVACY_POLICY
                );
                context.startActivity(intent)
            }

            // Draws the link orange and underlined in place of the default link styling.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF9800")
                ds.isUnderlineText = true
            }
        }

        val result = SpannableStringBuilder(string)

        // The span runs from the marker's start index to that index plus the marker's 6
        // characters. It is end-exclusive, so it covers both brackets.
        result.setSpan(
            span,
            string!!.indexOf("《隐私政策》", 0, false),
            string.indexOf("《隐私政策》", 0, false) + "《隐私政策》".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return result
    }

    /**
     * Returns the dialog itself so this call can be chained before show().
     */
    fun setCallBack(callBack: CallBack?): UseProtocolDialog {
        this.callBack = callBack
        return this
    }

}
