/*
 * Builds a focusable PopupWindow from a layout: the Builder stores the layout, size, outside-touch
 * flag and ViewInterface, and create inflates the layout, builds the window and hands the view to
 * the ViewInterface for wiring.
 */
package com.galravio.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup of one layout, built by its Builder; the ViewInterface sets up the inflated view.
 */
public class CommonPopupWindow extends PopupWindow {

	public interface ViewInterface {
		void getChildView(View view, int layoutResId);
	}

	private CommonPopupWindow(View contentView, int width, int height) {
		// true makes the popup focusable, so it takes key input and back presses.
		super(contentView, width, height, true);
	}

	/** The measured width of the content, also for WRAP_CONTENT. */
	@Override
	public int getWidth() {
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return getContentView().getMeasuredWidth();
	}

	public static class Builder {
		private final Context context;
		/**
		 * Stays 0 unless setView is called, and create cannot inflate resource 0.
		 */
		private int layoutResId;
		private int width;
		private int height;
		private ViewInterface listener;
		private boolean outsideTouchable;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setView(int layoutResId) {
			this.layoutResId = layoutResId;
			return this;
		}

		public Builder setWidthAndHeight(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public Builder setViewOnclickListener(ViewInterface listener) {
			this.listener = listener;
			return this;
		}

		public Builder setOutsideTouchable(boolean outsideTouchable) {
			this.outsideTouchable = outsideTouchable;
			return this;
		}

		public CommonPopupWindow create() {
			View view = LayoutInflater.from(context).inflate(layoutResId, null);
			CommonPopupWindow window = new CommonPopupWindow(view, width, height);
			window.setOutsideTouchable(outsideTouchable);
			if (listener != null) {
				// Runs after the window exists, so the listener can find child views and wire
				// clicks; the id lets one listener tell layouts apart.
				listener.getChildView(view, layoutResId);
			}
			return window;
		}
	}
}
