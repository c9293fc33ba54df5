package unnamed;

public class NamedItem implements Comparable {
    public int rank;
    public String name;
    public String note;
    public boolean marked;
    
    public NamedItem(String name) {
        this.marked = false;
        this.rank = -2;
        this.note = null;
        
        this.name = name;
    }
    
    /**
     * Compares name with the other object's toString(), so any object can be compared. A null
     * argument or a null name throws.
     */
    public final int compareTo(Object other) {
        return this.name.compareTo(other.toString());
    }
    
    public String getName() {
        return this.name;
    }
    
    public String toString() {
        return this.name;
    }
}
