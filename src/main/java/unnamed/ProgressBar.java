package unnamed;

import javax.swing.JProgressBar;

/**
 * Progress bar of the update page. A value given while the bar is idle sets the scale of the next
 * run (the expected size); start() begins a run, which animates until the first progress value
 * arrives; a value of 0 or reset() makes the bar idle and empty again.
 */
public class ProgressBar extends JProgressBar {
    public boolean running = false;

    public final void start() {
        running = true;
        setIndeterminate(true);
    }

    public final void setProgress(int value) {
        if (value == 0) {
            reset();
        } else if (running) {
            setIndeterminate(false);
            setValue(value);
        } else {
            setMaximum(value);
        }
    }

    public final void reset() {
        running = false;
        setIndeterminate(false);
        setValue(0);
    }
}
