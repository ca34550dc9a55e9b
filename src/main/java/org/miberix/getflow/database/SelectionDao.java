/*
 * Reads and writes the selected flags that the statistics use. getActivities and getCheckedStates
 * both order by id, so index i of one matches index i of the other; setSelected rewrites every row
 * in one statement.
 */
package org.miberix.getflow.database;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;
import java.util.Set;

import org.miberix.getflow.statistics.piechart.ActivityInfo;

/** Which activities the statistics count, in the order of getActivities. */
@Dao
public abstract class SelectionDao {
  @Query("SELECT id FROM activity WHERE selected ORDER BY id")
  public abstract int[] getSelectedIds();

  @Query("SELECT id, name FROM activity ORDER BY id")
  public abstract List<ActivityInfo> getActivities();

  @Query("SELECT selected FROM activity ORDER BY id")
  abstract List<Boolean> getSelectedColumn();

  /** One state per activity of getActivities, in the same order. */
  public boolean[] getCheckedStates() {
    List<Boolean> column = getSelectedColumn();
    boolean[] checked = new boolean[column.size()];
    // Unboxes each row's value into the array, keeping the order by id.
    for (int i = 0; i < checked.length; i++) {
      checked[i] = column.get(i);
    }
    return checked;
  }

  /** Selects exactly the given activities. */
  @Query("UPDATE activity SET selected = id IN (:ids)")
  public abstract void setSelected(Set<Integer> ids);
}
