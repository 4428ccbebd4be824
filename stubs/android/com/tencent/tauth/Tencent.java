// Stand-in for Tencent's QQ SDK (library not served): a plain instance; it contacts nothing.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
