package app.guide.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.k3.tvguide.programs.FavoritesActivity;
import com.k3.tvguide.programs.ProgramListActivity;

import java.util.Objects;

public final class FavoritesItemClickListener
  implements AdapterView.OnItemClickListener
{
  public final FavoritesActivity activity;

  public FavoritesItemClickListener(FavoritesActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Objects.requireNonNull(activity);
    Intent intent = new Intent(activity, ProgramListActivity.class);
    // This key must match the one the receiving activity reads. The adapter must hold Strings;
    // any other item type throws ClassCastException here.
    intent.putExtra("program_name", (String)parent.getItemAtPosition(position));
    // Request code 1 identifies this launch when the result comes back.
    activity.startActivityForResult(intent, 1);
  }
}
