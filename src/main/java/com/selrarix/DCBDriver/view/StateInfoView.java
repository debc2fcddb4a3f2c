/*
 * Compound view that inflates a single-label layout and sets the label from the first attribute of
 * the StateInfoView styleable given in XML; the one-argument constructor inflates nothing.
 */
package com.selrarix.DCBDriver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;

public class StateInfoView extends RelativeLayout {
    public StateInfoView(Context context) {
        super(context);
    }

    public StateInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.state_info_view, this);
        TextView tv = (TextView) view.findViewById(R.id.state_info);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateInfoView);
        // getString returns null when the attribute is absent, which leaves the label empty.
        String info = typedArray.getString(0);
        tv.setText(info);
        typedArray.recycle();

    }
}
