/*
 * Declares a single no-argument callback, onAgainClick, for implementing classes to supply.
 */
package com.torrevan.joycampus.teacher.ui.listener;

public interface OnDialogBtnListener {
	abstract void onAgainClick();
}
