/*
 * Lets xUtils inflate and bind the fragment's view, and forwards the screen transition to the
 * host, which must be a BaseActivity for the cast to work.
 */
package com.galravio.main;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * A fragment injected by xUtils (@ContentView, @ViewInject, @Event).
 */
public class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return x.view().inject(this, inflater, container);
	}

	public void showForwardAnim() {
		((BaseActivity) getActivity()).showForwardAnim();
	}
}
