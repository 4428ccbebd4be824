// Stand-in for XUI's MaterialEditText (library not served): only what the app calls.
package com.xuexiang.xui.widget.edittext.materialedittext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The entered text without surrounding blanks. */
    public String getEditValue() {
        return getText() == null ? "" : getText().toString().trim();
    }

    /** An empty field fails and shows its hint as the error; otherwise the error is cleared. */
    public boolean validate() {
        boolean valid = !TextUtils.isEmpty(getEditValue());
        setError(valid ? null : getHint());
        return valid;
    }
}
