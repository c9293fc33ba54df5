package unnamed;

/**
 * Repaints the traffic meter on the event thread after each tick of its refresh thread.
 */
public class TrafficRepaintTask implements Runnable {

  public final TrafficRefreshThread owner;

  public TrafficRepaintTask(TrafficRefreshThread owner) {
    this.owner = owner;
  }

  public final void run() {
    owner.panel.repaint();
  }
}
