package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Tells the cache-archive page when a selection change has settled. */
public class SelectionChangeListener implements ListSelectionListener {

  public final CacheArchivePanel archivePanel;

  public SelectionChangeListener(CacheArchivePanel archivePanel) {
    this.archivePanel = archivePanel;
  }

  /**
   * Runs only once the change has settled; events sent while getValueIsAdjusting is true (mid
   * drag) are dropped.
   */
  public final void valueChanged(ListSelectionEvent event) {
    // do NOT call when selection is adjusting
    if (!event.getValueIsAdjusting()) {
      archivePanel.selectionChanged();
    }
  }
}
