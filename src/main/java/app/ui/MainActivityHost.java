package app.ui;

/**
 * The activity that hosts MainFragment.
 */
public interface MainActivityHost {
}
