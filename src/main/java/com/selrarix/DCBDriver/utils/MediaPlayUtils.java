package com.selrarix.DCBDriver.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放raw里的提示音
 */
public class MediaPlayUtils {

    public void play(Context context, int rawResId) {
        MediaPlayer player = MediaPlayer.create(context, rawResId);
        if (player == null) {
            LogUtils.e("提示音无法播放");
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
