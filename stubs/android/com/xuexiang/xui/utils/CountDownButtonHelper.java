// Stand-in for XUI's CountDownButtonHelper (library not served): only what the app calls.
package com.xuexiang.xui.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/** Disables the view and counts down from max seconds, one tick a second, then enables it again. */
public class CountDownButtonHelper {

    private final TextView mView;
    private final int mMax;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCountDownListener mListener;
    private int mRemaining;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRemaining > 0) {
                if (mListener != null) mListener.onCountDown(mRemaining);
                mRemaining--;
                mHandler.postDelayed(this, 1000);
            } else {
                mView.setEnabled(true);
                if (mListener != null) mListener.onFinished();
            }
        }
    };

    public CountDownButtonHelper(TextView view, int max) {
        mView = view;
        mMax = max;
    }

    public CountDownButtonHelper setOnCountDownListener(OnCountDownListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        mHandler.removeCallbacks(mTick);
        mView.setEnabled(false);
        mRemaining = mMax;
        mTick.run();
    }

    public void recycle() {
        mHandler.removeCallbacks(mTick);
    }

    public interface OnCountDownListener {
        void onCountDown(int time);

        void onFinished();
    }
}
