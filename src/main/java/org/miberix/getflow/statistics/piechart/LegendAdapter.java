/*
 * RecyclerView adapter that binds a list of LegendItem to legend_item rows. It keeps the list it
 * was given, so changes to that list show only after the adapter is notified of them.
 */
package org.miberix.getflow.statistics.piechart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import org.miberix.getflow.R;

/** Shows one legend row per item: name, percentage and time. */
public class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.LegendViewHolder> {
  /**
   * Looks up the three text views once per row view, so binding does not search the view tree
   * again.
   */
  static class LegendViewHolder extends RecyclerView.ViewHolder {
    final TextView name;
    final TextView percentage;
    final TextView time;

    LegendViewHolder(View view) {
      super(view);
      name = view.findViewById(R.id.legend_name);
      percentage = view.findViewById(R.id.legend_percentage);
      time = view.findViewById(R.id.legend_time);
    }
  }

  private final List<LegendItem> items;

  public LegendAdapter(List<LegendItem> items) {
    this.items = items;
  }

  @Override
  public LegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new LegendViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.legend_item, parent, false));
  }

  @Override
  public void onBindViewHolder(LegendViewHolder holder, int position) {
    final LegendItem item = items.get(position);
    holder.name.setText(item.getName());
    // One decimal and a literal percent sign in the device locale: 12.345 shows as "12.3 %", or
    // "12,3 %" where a comma is the decimal separator.
    holder.percentage.setText(String.format(Locale.getDefault(), "%.1f %%", item.getPercentage()));
    // The time is already text, so it is shown as it is.
    holder.time.setText(item.getTime());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
