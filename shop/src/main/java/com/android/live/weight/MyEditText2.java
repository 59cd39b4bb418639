/*
 * Number-only masked text box, capped at PWD_LENGTH characters, that calls its listener each time
 * the text reaches that length.
 */
package com.android.live.weight;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Box for a numeric pay password of PWD_LENGTH digits; reports the password once all are typed.
 */
public class MyEditText2 extends AppCompatEditText {
    public static final int PWD_LENGTH = 6;
    private OnEditTextListener mListener;

    public MyEditText2(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter keeps the text from going past six characters, so the equality check
        // below is the only completion case.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires again whenever the text returns to six characters, for example after
                // a digit is deleted and retyped. With no listener set, the input is dropped.
                if (s.length() == PWD_LENGTH && mListener != null) {
                    // The pay password belongs to no business type.
                    mListener.inputComplete(0, s.toString());
                }
            }
        });
    }

    public void setOnEditTextListener(OnEditTextListener listener) {
        // The listener is read when the text changes, so it may be set at any time after
        // construction.
        mListener = listener;
    }

    public interface OnEditTextListener {
        void inputComplete(int businessType, String pwd);
    }
}
