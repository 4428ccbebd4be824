package com.example.cny.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.example.cny.R

/**
 * One-line input dialog for the nickname. OK hands the entered text to callBack.onOk, cancel calls
 * callBack.onCancel; both then close it.
 */
class EditInfoDialog(context: Context) : Dialog(context, R.style.MyDialog) {

    private var callBack: CallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            View.inflate(context, R.layout.dialog_edit_info, null),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        val etInfo = findViewById<EditText>(R.id.et_info)
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            callBack?.onCancel()
            dismiss()
        }
        findViewById<View>(R.id.tv_ok).setOnClickListener {
            callBack?.onOk(etInfo.text.toString())
            dismiss()
        }
    }

    /**
     * Returns this so show() can be chained.
     */
    fun setClicklistener(callBack: CallBack): EditInfoDialog {
        this.callBack = callBack
        return this
    }
}
