/*
 * Click listener that forwards every click to the fragment's toggleFavorite, flipping the shown
 * program's favorite state.
 */
package app.programs;

import android.view.View;

public final class FavoriteClickListener implements View.OnClickListener {
    public final ShowProgramFragment fragment;

    public FavoriteClickListener(final ShowProgramFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {

        fragment.toggleFavorite();

    }
}
