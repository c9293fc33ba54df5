package unnamed;

/**
 * getName returns the link target, while name keeps the link name. toString shows both as "name ->
 * target".
 */
public class LinkEntry extends ListingEntry {
    public String target;
    
    public LinkEntry(String name, String target) {
        super(name);
        this.target = target;
    }
    
    // == override ================================
  
    public final String getName() {
        return this.target;
    }
    
    /**
     * For example, "docs" with target "pub/docs" gives "docs -> pub/docs".
     */
    public final String toString() {
        StringBuffer result = new StringBuffer(30);
        result.append(this.name).append(" -> ").append(this.target);
        
        return result.toString();
    }
}
