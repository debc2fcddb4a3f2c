/*
 * Base for list-row holders; construction builds the row view and tags it with this holder.
 */
package com.selrarix.DCBDriver.holder;

import android.view.View;

public abstract class BaseHolder<HOLDERTYPE> {
     public View mHolderView ;
     public BaseHolder() {
         // Runs before subclass field initializers, so subclasses assign their view fields inside
         // initHolderView.
         mHolderView = initHolderView();
         mHolderView.setTag(this);
     }

     public abstract View initHolderView();

    public abstract void setDataAndRefreshUI(HOLDERTYPE data);
}
