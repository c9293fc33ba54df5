package unnamed;

public class SelectIndexTask implements Runnable {
    public final SelectAction owner;
    public SelectIndexTask(SelectAction owner) {
        this.owner = owner;
    }
    
    /**
     * Selects the combo entry that equals a RefreshInterval built from interval and 0.
     */
    public final void run() {
        this.owner.combo.setSelectedIndex(((ArrayComboBoxModel) 
            this.owner.combo.getModel()).indexOf(new RefreshInterval(
                this.owner.interval, 0)));
        this.owner.combo.repaint();
    }
}
