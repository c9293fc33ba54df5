package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Tells a handler when a selection change has settled. */
public class SelectionChangeListener implements ListSelectionListener {

  public final SelectionHandler handler;

  public SelectionChangeListener(SelectionHandler handler) {
    this.handler = handler;
  }

  /**
   * Runs only once the change has settled; events sent while getValueIsAdjusting is true (mid
   * drag) are dropped.
   */
  public final void valueChanged(ListSelectionEvent event) {
    // do NOT call when selection is adjusting
    if (!event.getValueIsAdjusting()) {
      handler.selectionChanged();
    }
  }
}
