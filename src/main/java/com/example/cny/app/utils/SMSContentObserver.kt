package com.example.cny.app.utils

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import java.util.regex.Pattern

/**
 * Watches the SMS store. When the newest inbox message holds a 4-digit code, keeps it in
 * strContent and sends message 1 to the handler.
 */
class SMSContentObserver(private val context: Context, private val handler: Handler) :
    ContentObserver(handler) {
    var strContent: String? = null

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        context.contentResolver.query(
            Uri.parse("content://sms/inbox"), arrayOf("body"), null, null, "date desc"
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val matcher = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)").matcher(cursor.getString(0) ?: "")
                if (matcher.find()) {
                    strContent = matcher.group()
                    handler.sendEmptyMessage(1)
                }
            }
        }
    }
}
