/*
 * Reports every selection to a two-argument listener as the position plus a flag that is false
 * only for a selection started through setSelectionSilently. The spinner registers itself as its
 * own platform selection listener and keeps the flag in notifyEnabled. setSelectionSilently clears
 * the flag, and onItemSelected resets it after each callback. The setSelection overrides call
 * onItemSelected directly when the position is already selected.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class Spinner2 extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {
    private Function2<? super Integer, ? super Boolean, Unit> itemSelectedListener;
    private boolean notifyEnabled;

  public Spinner2(Context context, AttributeSet attrs) {
      super(context, attrs);
        this.notifyEnabled = true;
        // Routes the platform selection callbacks to this object; outside code registers through
        // setItemSelectedListener instead.
        super.setOnItemSelectedListener(this);
  }

  // The next selection is reported to the listener with false as its second argument.
  public final void setSelectionSilently(int position, boolean animate) {
        this.notifyEnabled = false;
      setSelection(position, animate);
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      Function2<? super Integer, ? super Boolean, Unit> listener = this.itemSelectedListener;
        if (listener != null) {
            listener.invoke(Integer.valueOf(position), Boolean.valueOf(this.notifyEnabled));
        }
        // Resetting after each callback means only the one selection following a silent call is
        // reported with false.
        this.notifyEnabled = true;
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {
  }

  /**
   * A null listener stops reports, but onItemSelected still resets the flag.
   */
  public final void setItemSelectedListener(Function2<? super Integer, ? super Boolean, Unit> itemSelectedListener) {
      this.itemSelectedListener = itemSelectedListener;
  }

  // Re-selecting the current position does not trigger the platform callback, so it is reported here.
  @Override
  public void setSelection(int position) {
      // Read before super.setSelection, which would otherwise already show the new position as
      // current.
      boolean reselected = position == getSelectedItemPosition();
      super.setSelection(position);
        if (this.notifyEnabled && reselected) {
            this.notifyEnabled = true;
            View selectedView = getSelectedView();
              // Example: position 2 is selected and setSelection(2) is called, so reselected is
              // true, the platform stays silent and this reports (2, true).
              onItemSelected(this, selectedView, position, getSelectedItemId());
        }
  }

  @Override
  public void setSelection(int position, boolean animate) {
      boolean reselected = position == getSelectedItemPosition();
      super.setSelection(position, animate);
        if (this.notifyEnabled && reselected) {
            this.notifyEnabled = true;
            View selectedView = getSelectedView();
              onItemSelected(this, selectedView, position, getSelectedItemId());
        }
  }
}
