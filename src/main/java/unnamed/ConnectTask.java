package unnamed;

public class ConnectTask implements Runnable {
    public final ConnectAction owner;
    public ConnectTask(ConnectAction owner) {
        this.owner = owner;
    }
    
    /**
     * Applies the chosen settings through the controller; ConnectAction queues this on the event
     * thread.
     */
    public final void run() {
        this.owner.controller.selectProfile(this.owner.profile);
    }
}
