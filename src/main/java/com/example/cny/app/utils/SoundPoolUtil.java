package com.example.cny.app.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPoolUtil {
    private static SoundPool mSoundPool;

    /**
     * 创建播放音频，只能短音频文件提示
     *
     * @param context 上下文
     * @param resId   音频资源文件
     * @return SoundPool
     */
    public static SoundPool create(Context context, int resId) {
        // One shared pool, up to five streams at once.
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        mSoundPool.load(context, resId, 1);
        // Plays each sound when it has loaded: left volume 1, right 0.5, no loop.
        mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            if (status == 0) soundPool.play(sampleId, 1f, 0.5f, 1, 0, 1f);
        });
        return mSoundPool;
    }

    /**
     * 释放SoundPool
     */
    public static void dismisSoundPool() {
        if (mSoundPool != null) {
            mSoundPool.release();
            // Cleared so the next create builds a new pool.
            mSoundPool = null;
        }
    }

    public static void play() {

    }
}
