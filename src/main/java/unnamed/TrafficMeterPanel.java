package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Shows the session count, the active count, the total in kilobytes and a rate. The constructor
 * starts the thread that advances tickCount every five seconds.
 */
public class TrafficMeterPanel extends JComponent {

  public TaskQueue taskQueue;

  public int tickCount = 1;
  public long totalBytes = 0L;
  public Dimension preferredSize = new Dimension(190, 45);
  
  public TrafficMeterPanel(TaskQueue taskQueue) {
    this.taskQueue = taskQueue;
    new TrafficRefreshThread(this).start();
  }

  public final Dimension getPreferredSize() {
    return preferredSize;
  }

  public final void paintComponent(Graphics g) {
    int traffic = HttpSessionBase.bytesReceived;
    g.drawString(HttpSessionBase.sessions.size() + 
      HtmlPages.getStringDefault(583), 5, 20);
    g.drawString(taskQueue.activeCount + 
      HtmlPages.getStringDefault(582), 5, 40);
    // The interval not yet folded in is counted here, so 2048 folded plus 1024 pending prints "3 K
    // Byte".
    g.drawString((totalBytes + traffic) / 1024L + " K Byte", 120, 20);
    // A tick is five seconds; tickCount starts at 1 and is only ever reset to 1, so this never
    // divides by zero.
    g.drawString(traffic / (tickCount * 5) + " Bytes/s", 120, 40);
    // after 24 ticks the interval's traffic is folded into the total
    if (tickCount >= 24) {
      totalBytes += traffic;
      resetTick();
      HttpSessionBase.bytesReceived = 0;
    }
  }

  public final void resetTick() {
    tickCount = 1;
  }

}
