/*
 * Ties a view's enabled state to the length of an EditText's text. The state is set once from the
 * current text, then again after every edit through a TextWatcher.
 */
package com.torrevan.joycampus.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Enables a view only while the text of an EditText has the wanted length.
 */
public final class ViewEnableListener {

    private ViewEnableListener() {
    }

    /** Enabled while the text has at least minLength characters. */
    public static void listenViewByMinLength(EditText editText, final View view, final int minLength) {
        // Setting it now gives the right state for text already in the field, or none, before the
        // first edit. For example, with minLength 6, "abcde" leaves the view disabled and "abcdef"
        // enables it.
        view.setEnabled(editText.length() >= minLength);
        editText.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                view.setEnabled(s.length() >= minLength);
            }
        });
    }

    /** Enabled while the text has exactly length characters. */
    public static void listenViewByFixedLength(EditText editText, final View view, final int length) {
        view.setEnabled(editText.length() == length);
        editText.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                view.setEnabled(s.length() == length);
            }
        });
    }

    /**
     * Fills in the two other TextWatcher callbacks with no-ops, so the listeners above only write
     * afterTextChanged.
     */
    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
