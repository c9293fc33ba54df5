package unnamed;

public class SelectProfileTask implements Runnable {
    public final SelectProfileAction owner;
    public SelectProfileTask(SelectProfileAction owner) {
        this.owner = owner;
    }
    
    /**
     * Applies the chosen settings through the controller; SelectProfileAction queues this on the event
     * thread.
     */
    public final void run() {
        this.owner.controller.selectProfile(this.owner.profile);
    }
}
