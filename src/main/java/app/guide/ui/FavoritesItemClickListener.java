package app.guide.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.activity.ComponentActivity;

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
    ComponentActivity localActivity = this.activity;
    Objects.requireNonNull(localActivity);
    // The adapter must hold Strings; any other item type throws ClassCastException here.
    String str = (String)parent.getItemAtPosition(position);
    Intent intent = new Intent(localActivity, ProgramListActivity.class);
    // This key must match the one the receiving activity reads.
    intent.putExtra("program_name", str);
    // Request code 1 identifies this launch when the result comes back.
    localActivity.startActivityForResult(intent, 1);
  }
}
