/*
 * Contract for a pull-to-refresh loading view: its content size, current State, pull progress and
 * changes between states.
 */
package com.selrarix.DCBDriver.pullrefresh;

public interface ILoadingLayout {
    int getContentSize();

    State getState();

    void onPull(float scale);

    void setState(State status);

    enum State {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        @Deprecated LOADING, NO_MORE_DATA
    }
}
