/*
 * Holds one listing entry's name, size, date and directory flag, with size starting at -2 and date
 * null; entries order by comparing this name with the other object's toString text.
 */
package unnamed;

public class ListingEntry implements Comparable {
    public int size;
    public String name;
    public String date;
    public boolean directory;
    
    public ListingEntry(String name) {
        this.directory = false;
        this.size = -2;
        this.date = null;
        
        this.name = name;
    }
    
    /**
     * A LinkEntry's toString gives "name -> target", so a link sorts by that whole text rather
     * than by its name alone.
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
