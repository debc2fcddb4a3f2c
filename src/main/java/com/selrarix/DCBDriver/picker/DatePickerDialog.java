/*
 * Shows a dialog built on the same picker layout as DataPicker, with the wheel removed so only the
 * date picker remains. A tap on confirm dismisses it and passes the listener a three-element array
 * of year, month and day.
 */
package com.selrarix.DCBDriver.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;

/**
 * 选日期的对话框,选好后给出{年, 月, 日}(月从1开始)
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);
    }

    /**
     * Private, so the Builder is the only way to make one.
     */
    private DatePickerDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePickerDialog create() {
            // No starting date is set here, so the picker shows whatever the layout or the
            // platform gives it.
            final DatePickerDialog dialog = new DatePickerDialog(context);
            View view = View.inflate(context, R.layout.dialog_picker, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.picker_date);
            ((LinearLayout) view).removeView(view.findViewById(R.id.picker_wheel));
            TextView ensure = (TextView) view.findViewById(R.id.picker_ensure);
            ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        // DatePicker months are zero-based, so adding 1 turns March from 2 into 3;
                        // nothing is reported when no listener is set.
                        listener.onDateSelected(new int[]{datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()});
                    }
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
