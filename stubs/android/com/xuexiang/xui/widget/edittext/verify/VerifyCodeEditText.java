// Stand-in for XUI's VerifyCodeEditText (library not served): only what the app calls.
package com.xuexiang.xui.widget.edittext.verify;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

/** A numeric field for a 4-digit code that reports each change, completion and clearing. */
public class VerifyCodeEditText extends AppCompatEditText {

    private static final int CODE_LENGTH = 4;

    private OnInputListener mOnInputListener;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The code length is fixed at four and layout attributes are ignored, unlike XUI's
        // VerifyCodeEditText, which reads its box count from attributes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOnInputListener == null) return;
                String input = s.toString();
                if (input.isEmpty()) {
                    mOnInputListener.onClear();
                } else if (input.length() >= CODE_LENGTH) {
                    mOnInputListener.onComplete(input);
                } else {
                    mOnInputListener.onChange(input);
                }
            }
        });
    }

    public String getInputValue() {
        return getText() == null ? "" : getText().toString();
    }

    public EditText getEditText() {
        // Returns this view itself, where XUI's widget returns its inner EditText.
        return this;
    }

    public void setOnInputListener(OnInputListener listener) {
        mOnInputListener = listener;
    }

    public interface OnInputListener {
        void onComplete(String input);

        void onChange(String input);

        void onClear();
    }
}
