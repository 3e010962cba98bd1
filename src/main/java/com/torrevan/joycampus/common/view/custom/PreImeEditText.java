/*
 * Calls a listener on BACK from onKeyPreIme, which the view receives before the input method does,
 * then passes the key on.
 */
package com.torrevan.joycampus.common.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that hears BACK before the soft keyboard does, so the screen can close the input
 * bar together with the keyboard.
 */
public class PreImeEditText extends EditText {

    public interface HideCommentUIListener {
        void hideCommentUI();
    }

    private HideCommentUIListener hideCommentUIListener;

    public PreImeEditText(Context context) {
        super(context);
    }

    public PreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHideCommentUIListener(HideCommentUIListener listener) {
        this.hideCommentUIListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release fires it, so one press calls the listener once; with no listener
        // set, nothing extra happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hideCommentUIListener != null) {
            hideCommentUIListener.hideCommentUI();
        }
        // The super result is returned, so the input method still receives BACK and closes the
        // keyboard as usual.
        return super.onKeyPreIme(keyCode, event);
    }
}
