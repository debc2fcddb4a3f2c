/* Small working replacement for the SwipeMenuListView library (not served): swipe a row left to show its menu. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
