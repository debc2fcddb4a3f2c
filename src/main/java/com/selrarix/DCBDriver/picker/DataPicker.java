/*
 * Shows a dialog with one wheel over a list of strings. Builder collects the list, the starting
 * index and a listener. create inflates the shared picker layout, drops its date picker and fills
 * the wheel. A tap on confirm dismisses the dialog and hands back the string at the wheel's
 * current index.
 */
package com.selrarix.DCBDriver.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.wheel.ArrayWheelAdapter;
import com.selrarix.DCBDriver.wheel.WheelView;

import java.util.List;

/**
 * 从一组文字里选一项的对话框:一个滚轮和确定按钮
 */
public class DataPicker extends Dialog {

    public interface OnDataSelectedListener {
        void onDataSelected(String itemValue);
    }

    /**
     * Private, so dialogs are made only through Builder.
     */
    private DataPicker(Context context) {
        super(context, R.style.DialogTheme);
    }

    public static class Builder {
        private final Context context;
        private List<String> data;
        /**
         * Defaults to 0, the first item, when setSelection isn't called.
         */
        private int selection;
        private OnDataSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(List<String> data) {
            this.data = data;
            return this;
        }

        public Builder setSelection(int selection) {
            this.selection = selection;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public DataPicker create() {
            final DataPicker dialog = new DataPicker(context);
            View view = View.inflate(context, R.layout.dialog_picker, null);
            final WheelView wheel = (WheelView) view.findViewById(R.id.picker_wheel);
            // setData must be called before create, because the list is read here; the wheel gets
            // its items as a new array.
            wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, data.toArray(new String[data.size()])));
            wheel.setCurrentItem(selection);
            ((LinearLayout) view).removeView(view.findViewById(R.id.picker_date));
            TextView ensure = (TextView) view.findViewById(R.id.picker_ensure);
            ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, and the value is taken from the
                    // list handed to setData, so that list has to still match what the wheel
                    // shows.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDataSelected(data.get(wheel.getCurrentItem()));
                    }
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
