// Stand-in for XUI's SuperTextView (library not served): only what the app calls.
package com.xuexiang.xui.widget.textview.supertextview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A row of text: the left top string (android:text from the layout), the left bottom string below it,
 * and the right string on its own line, aligned to the right edge.
 */
public class SuperTextView extends AppCompatTextView {

    private CharSequence mLeftTop;
    private CharSequence mLeftBottom;
    private CharSequence mRight;
    private Integer mRightColor;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftTop = getText();
    }

    public SuperTextView setLeftTopString(String s) {
        mLeftTop = s;
        return update();
    }

    public SuperTextView setLeftBottomString(String s) {
        mLeftBottom = s;
        return update();
    }

    public SuperTextView setRightString(String s) {
        mRight = s;
        return update();
    }

    public SuperTextView setRightTextColor(int color) {
        mRightColor = color;
        return update();
    }

    private SuperTextView update() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(mLeftTop)) sb.append(mLeftTop);
        if (!TextUtils.isEmpty(mLeftBottom)) sb.append(sb.length() > 0 ? "\n" : "").append(mLeftBottom);
        if (!TextUtils.isEmpty(mRight)) {
            if (sb.length() > 0) sb.append("\n");
            int start = sb.length();
            sb.append(mRight);
            sb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mRightColor != null) {
                sb.setSpan(new ForegroundColorSpan(mRightColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(sb);
        return this;
    }
}
