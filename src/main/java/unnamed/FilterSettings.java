package unnamed;

/**
 * Handles a sort of project related URL filters
 */
public class FilterSettings {

    public DiffUtil comparer = new DiffUtil();
    public boolean headersFlag;
    public String[][] headerRules;
    public boolean filterFlag;
    public String[][] filterRules;
    public boolean savedFilterFlag, savedHeadersFlag;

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
        headersFlag = false;
        // Four header rule lists, each empty and never null.
        headerRules = new String[4][];
        for (int p = headerRules.length; p-- > 0;) {
            headerRules[p] = new String[0];
        }

        //URL filter
        filterFlag = true;
        // URL filtering defaults to on, with no rules.
        filterRules = new String[0][0];
    }

    /**
     * Checks whether the header based filters differ from given filter rules
     * @param ruleset Header filter rules
     * @return filters need an update?
     */
    public final boolean matchesHeaders(FilterSettings ruleset) {
        // True means they differ. The toggle saved by snapshot is compared with the other's
        // current toggle, while the rules compare current with current.
        return savedHeadersFlag != ruleset.headersFlag || comparer.stringMatrixDiffer(headerRules, ruleset.headerRules);
    }

    /**
     * Checks whether the URL filters differ from given filter rules
     * @param ruleset URL filter rules
     * @return filters need an update?
     */
    public final boolean matchesFilters(FilterSettings ruleset) {
        return savedFilterFlag != ruleset.filterFlag || comparer.stringMatrixDiffer(filterRules, ruleset.filterRules);
    }

    /**
     * Copy current toggles
     */
    public final void snapshot() {
        //copy current toggles
        savedHeadersFlag = headersFlag;
        // Only the toggles are saved; the rules are not copied.
        savedFilterFlag = filterFlag;
    }
}
