/*
 * Base for view entrance animations: a subclass fills the shared AnimatorSet in setupAnimation,
 * then start runs that set on the given view.
 */
package com.selrarix.DCBDriver.animation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 *
 * 安卓版物流
 * 动画播放类
 */

public abstract class BaseEffects {
    private static final int DURATION = 700;

    /**
     * Starts at 700 ms; setDuration only takes effect if called before start, because subclasses
     * read this value while building their animators.
     */
    protected long mDuration = DURATION;

    /**
     * One set per effect object; getAnimatorSet hands out this same set, so callers can add
     * listeners to it or cancel it.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();

    //开始动画
    public void start(View view) {
        setupAnimation(view);
        mAnimatorSet.start();
    }

    protected abstract void setupAnimation(View view);

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }
}
