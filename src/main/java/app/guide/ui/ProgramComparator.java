/*
 * Orders programs by start time; the two shared instances differ only in their mode value.
 */
package app.guide.ui;

import com.k3.tvguide.models.Program;

import java.util.Comparator;

public final class ProgramComparator
  implements Comparator<Program>
{
  public static final ProgramComparator BY_START = new ProgramComparator(0);
  public static final ProgramComparator BY_START_CHANNEL = new ProgramComparator(1);
  /**
   * Mode 0 takes the first case, and any other value, including 1, takes the default.
   */
  public final int mode;

  public ProgramComparator(int mode) { this.mode = mode; }

  // Both modes order programs by their start time.
  @Override
  public final int compare(Program first, Program second)
  {
          switch (this.mode) {
          case 0:
          return first.start.compareTo(second.start);
          default:
          return first.start.compareTo(second.start);
        }
    }
  }
