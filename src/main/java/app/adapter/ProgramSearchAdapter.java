/*
 * Shows program names in ArrayAdapter's TextView rows. When bolding is on, it sets each row's
 * typeface from the repository's favorite names.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.data.AppRepository;

import java.util.List;

/**
 * List of program names; with boldFavorites the favorite names show bold.
 */
public class ProgramSearchAdapter extends ArrayAdapter<String> {
    private final boolean boldFavorites;

    public ProgramSearchAdapter(Activity activity, int layoutId, List<String> names, boolean boldFavorites) {
        super(activity, layoutId, names);
        this.boldFavorites = boldFavorites;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The row layout's root must be a TextView for this cast to succeed.
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The favorite check goes to the shared repository on every bind, so a change to its
        // favorites shows on the next redraw.
        boolean bold = boldFavorites && AppRepository.getInstance(getContext()).isFavorite(getItem(position));
        // The typeface is set on every bind, bold or normal, so a recycled row never keeps the
        // weight of the name it showed before.
        view.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
