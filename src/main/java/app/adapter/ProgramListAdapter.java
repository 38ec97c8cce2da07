/*
 * Shows a list of programs in a RecyclerView, using a row layout chosen by the caller. Each row is
 * bound by GuideUi.bindProgramView and opens GuideUi.showProgramDetails when tapped.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.GuideUi;

import com.k3.tvguide.models.Program;

import java.util.List;

/**
 * RecyclerView adapter of one day's programs; a tap opens the program's details.
 */
public class ProgramListAdapter extends RecyclerView.Adapter<ProgramListAdapter.Holder> {
    private final int layoutId;
    /**
     * Holds the caller's list itself, not a copy, so its size at each call is the item count.
     */
    private final List<Program> programs;

    public ProgramListAdapter(int layoutId, List<Program> programs) {
        this.layoutId = layoutId;
        this.programs = programs;
    }

    /**
     * Holds nothing but the row view; binding reads holder.itemView directly.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent without attaching it, since RecyclerView adds the view itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Program program = programs.get(position);
        final View view = holder.itemView;
        GuideUi.bindProgramView(view.getContext(), view, program, false);
        // Casts the row's context, so the RecyclerView must sit in a FragmentActivity or a tap
        // throws ClassCastException.
        view.setOnClickListener(v -> GuideUi.showProgramDetails((FragmentActivity) v.getContext(), program, true));
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }
}
