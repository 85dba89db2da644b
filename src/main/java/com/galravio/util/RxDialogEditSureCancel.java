package com.galravio.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galravio.widget.RxDialogSureCancel;

/**
 * A dialog with a title, a number field and sure and cancel buttons.
 */
public class RxDialogEditSureCancel extends RxDialogSureCancel {

	public RxDialogEditSureCancel(Context context, int theme) {
		super(context, theme);
		editText.setVisibility(View.VISIBLE);
	}

	public EditText getEditText() {
		return editText;
	}
}
