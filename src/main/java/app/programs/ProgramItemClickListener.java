/*
 * Turns a list row click into GuideUi.showProgramDetails for the Program the adapter holds at the
 * clicked position. The type decides how host is read. Type 0 passes the fragment's activity with
 * false. Every other value casts host itself to the activity and passes true. A host of the other
 * class throws ClassCastException.
 */
package app.programs;

import android.view.View;
import android.widget.AdapterView;

import app.ui2.GuideUi;

import com.k3.tvguide.models.Program;
import com.k3.tvguide.programs.ProgramListActivity;

/**
 * Opens the details of a clicked program; the type tells whether the host
 * is a {@link ShowProgramFragment} (0) or a {@link ProgramListActivity}.
 */
public final class ProgramItemClickListener implements AdapterView.OnItemClickListener {
    public final Object host;
    public final int type;

    public ProgramItemClickListener(Object host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        switch (type) {
            case 0:
        GuideUi.showProgramDetails(
                ((ShowProgramFragment)host).getActivity(),
                (Program) parent.getItemAtPosition(position),
                false
        );
                break;
            default:
                GuideUi.showProgramDetails(
                        ((ProgramListActivity)host),
                        (Program) parent.getItemAtPosition(position),
                        true
                );
        }
    }
}
