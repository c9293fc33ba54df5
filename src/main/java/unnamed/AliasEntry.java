package unnamed;

/**
 * getName returns the alias, while name keeps the command name. toString shows both as "name ->
 * alias".
 */
public class AliasEntry extends NamedItem {
    public String alias;
    
    public AliasEntry(String commandName, String alias) {
        super(commandName);
        this.alias = alias;
    }
    
    // == override ================================
  
    public final String getName() {
        return this.alias;
    }
    
    /**
     * For example, "open" with alias "o" gives "open -> o".
     */
    public final String toString() {
        StringBuffer result = new StringBuffer(30);
        result.append(this.name).append(" -> ").append(this.alias);
        
        return result.toString();
    }
}
