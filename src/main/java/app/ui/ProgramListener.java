/*
 * Callbacks for a screen that follows channel and date selection changes.
 */
package app.ui;

import java.util.Date;

public interface ProgramListener {
    void onChannelSelected(int channel);

    void onDateChanged(Date date);
}
