package unnamed;

/**
 * Handles a sort of project related URL filters
 */
public class FilterSettings implements Cloneable {

    public DiffUtil comparer = new DiffUtil();
    public boolean filterEnabled;
    public String[][] filters;
    public boolean sessionEnabled;
    public String[][] sessionFilters;
    public boolean savedSessionEnabled, savedFilterEnabled;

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

        //header rules
        filterEnabled = false;
        // Four header rule lists, each empty and never null.
        filters = new String[4][];
        for (int p = filters.length; p-- > 0;) {
            filters[p] = new String[0];
        }

        //URL filter
        sessionEnabled = true;
        // URL filtering defaults to on, with no rules.
        sessionFilters = new String[0][0];
    }

    /**
     * Checks whether the header based filters differ from given filter rules
     * @param ruleset Header filter rules
     * @return filters need an update?
     */
    public final boolean matchesHeaders(FilterSettings ruleset) {
        // True means they differ. The toggle saved by snapshot is compared with the other's
        // current toggle, while the rules compare current with current.
        return savedFilterEnabled != ruleset.filterEnabled || comparer.stringMatrixDiffer(filters, ruleset.filters);
    }

    /**
     * Checks whether the URL filters differ from given filter rules
     * @param ruleset URL filter rules
     * @return filters need an update?
     */
    public final boolean matchesFilters(FilterSettings ruleset) {
        return savedSessionEnabled != ruleset.sessionEnabled || comparer.stringMatrixDiffer(sessionFilters, ruleset.sessionFilters);
    }

    /**
     * Copy with its own array of the four URL filter lists, which are replaced one by one
     */
    public final Object clone() {
        try {
            FilterSettings copy = (FilterSettings) super.clone();
            copy.filters = (String[][]) filters.clone();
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
        savedFilterEnabled = filterEnabled;
        // Only the toggles are saved; the rules are not copied.
        savedSessionEnabled = sessionEnabled;
    }
}
