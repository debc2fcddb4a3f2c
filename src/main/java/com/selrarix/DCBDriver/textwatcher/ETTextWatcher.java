package com.selrarix.DCBDriver.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框里的数字最多保留decimalDigits位小数
 */
public class ETTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int decimalDigits;

    public ETTextWatcher(EditText editText, int decimalDigits) {
        this.editText = editText;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        int dot = text.indexOf('.');
        if (dot >= 0 && text.length() - dot - 1 > decimalDigits) {
            text = text.substring(0, dot + decimalDigits + 1);
            editText.setText(text);
            editText.setSelection(text.length());
        } else if (text.startsWith(".")) {
            editText.setText("0" + text);
            editText.setSelection(text.length() + 1);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
