/*
 * When the search view gains focus, asks the input method manager to show the soft keyboard for
 * whichever view inside the search view holds focus; losing focus does nothing.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SearchFocusListener implements View.OnFocusChangeListener {
	public final SearchFragment fragment;

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		View focused = fragment.searchView.findFocus();
		InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hasFocus && imm != null) {
			imm.showSoftInput(focused, 0);
		}
	}

	public SearchFocusListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
}
