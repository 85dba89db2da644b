/*
 * Sets up the dialog_sure_cancel layout once in the constructor and keeps its title, message and
 * edit views; callers fill the texts and attach their own listeners to the sure and cancel views.
 */
package com.galravio.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galravio.cloud_zhbd.R;

/**
 * A dialog with a title, a message and sure and cancel buttons.
 */
public class RxDialogSureCancel extends Dialog {

	/**
	 * Protected so subclasses such as RxDialogEditSureCancel can show and read it.
	 */
	protected final EditText editText;
	private final TextView title;
	private final TextView content;

	public RxDialogSureCancel(Context context) {
		this(context, R.style.cartdialog);
	}

	public RxDialogSureCancel(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_sure_cancel);
		title = findViewById(R.id.dialog_sure_cancel_title);
		content = findViewById(R.id.dialog_sure_cancel_content);
		editText = findViewById(R.id.dialog_sure_cancel_edit);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setContent(String text) {
		content.setText(text);
		// The message view becomes visible only once text is set.
		content.setVisibility(View.VISIBLE);
	}

	public View getSureView() {
		return findViewById(R.id.dialog_sure_cancel_sure);
	}

	public View getCancelView() {
		return findViewById(R.id.dialog_sure_cancel_cancel);
	}
}
