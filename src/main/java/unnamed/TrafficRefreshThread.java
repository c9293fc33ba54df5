/*
 * Every five seconds, at minimum priority, increments the panel's tickCount. While the panel is
 * displayable, it also queues a TrafficRepaintTask on the Swing event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

public class TrafficRefreshThread 
extends Thread {

  public final TrafficMeterPanel panel;

  public TrafficRefreshThread(TrafficMeterPanel panel) {
    super("");
    this.panel = panel;
    setPriority(Thread.MIN_PRIORITY);
  }

  public final void run() {
    while (true) {
      try {
        sleep(5000);
      } catch (InterruptedException e) {
        // After an interrupt, tickCount is reset to 1 and then incremented below, giving 2.
        panel.tickCount = 1;
      }
      panel.tickCount++;
      if (panel.isDisplayable()) {
        SwingUtilities.invokeLater(new TrafficRepaintTask(this));
      }
    }
  }
}
