/*
 * Shows programs in ListView rows of a layout supplied by the caller, reusing recycled rows and
 * binding each one through GuideUi.bindProgramView.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import app.ui2.GuideUi;

import com.k3.tvguide.models.Program;

import java.util.List;

/**
 * ListView adapter of programs, each row bound by GuideUi.bindProgramView.
 */
public class ProgramAdapter extends ArrayAdapter<Program> {
    private final int layoutId;

    public ProgramAdapter(Context context, int layoutId, List<Program> programs) {
        super(context, layoutId, programs);
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        // Every call rebinds the whole row, so a recycled view shows only the current program.
        GuideUi.bindProgramView(getContext(), convertView, getItem(position), true);
        return convertView;
    }
}
