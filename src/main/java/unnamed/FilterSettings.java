package unnamed;

/**
 * Handles a sort of project related URL filters
 */
public class FilterSettings implements Cloneable {

    public DiffUtil comparer = new DiffUtil();
    public boolean urlFilterEnabled;
    public String[][] urlFilters;
    public boolean sessionEnabled;
    public String[][] sessionFilters;
    public boolean savedSessionEnabled, savedUrlFilterEnabled;

    /**
     * Initializes the filter manager
     */
    public FilterSettings() {
        this.reset();
    }

    /**
     * Restores default settings
     */
    public final void reset() {

        //URL filter rules
        urlFilterEnabled = false;
        // Four URL filter lists, each empty and never null.
        urlFilters = new String[4][];
        for (int p = urlFilters.length; p-- > 0;) {
            urlFilters[p] = new String[0];
        }

        //URL filter
        sessionEnabled = true;
        // URL filtering defaults to on, with no rules.
        sessionFilters = new String[0][0];
    }

    /**
     * Checks whether the URL filters differ from given filter rules
     * @param ruleset URL filter rules
     * @return filters need an update?
     */
    public final boolean urlFiltersDiffer(FilterSettings ruleset) {
        // True means they differ. The toggle saved by snapshot is compared with the other's
        // current toggle, while the rules compare current with current.
        return savedUrlFilterEnabled != ruleset.urlFilterEnabled || comparer.stringMatrixDiffer(urlFilters, ruleset.urlFilters);
    }

    /**
     * Checks whether the session filters differ from given filter rules
     * @param ruleset session filter rules
     * @return filters need an update?
     */
    public final boolean sessionFiltersDiffer(FilterSettings ruleset) {
        return savedSessionEnabled != ruleset.sessionEnabled || comparer.stringMatrixDiffer(sessionFilters, ruleset.sessionFilters);
    }

    /**
     * Copy with its own array of the four URL filter lists, which are replaced one by one
     */
    public final Object clone() {
        try {
            FilterSettings copy = (FilterSettings) super.clone();
            copy.urlFilters = urlFilters.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            return new FilterSettings();
        }
    }

    /**
     * Copy current toggles
     */
    public final void snapshot() {
        //copy current toggles
        savedUrlFilterEnabled = urlFilterEnabled;
        // Only the toggles are saved; the rules are not copied.
        savedSessionEnabled = sessionEnabled;
    }
}
