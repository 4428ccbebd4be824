/*
 * Applies a font scale to a Context or Resources and restarts an Activity. attachBaseContext
 * returns a new configuration context, getResources updates the given Resources in place, and
 * recreate restarts the Activity.
 */
package com.example.cny.app.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources

object DisplayUtil {

    fun attachBaseContext(context: Context, fontScale: Float): Context {
        val configuration = context.resources.configuration
        // This changes the fontScale field on the context's own Configuration object before the
        // new context is built from it.
        configuration.fontScale = fontScale
        return context.createConfigurationContext(configuration)
    }

    fun getResources(res: Resources, fontScale: Float): Resources {
        val configuration = res.configuration
        // The update runs only when the current scale is not 1; otherwise res is returned
        // unchanged and fontScale is ignored.
        if (configuration != null && configuration.fontScale != 1f) {
            //非默认值
            configuration.fontScale = fontScale
            res.updateConfiguration(configuration, res.displayMetrics)
        }
        return res;
    }

    fun recreate(activity: Activity) {
        // 重新创建该Activity的实例
        activity.recreate()
    }

}
