package wallview;

import java.util.Hashtable;

/**
 * Hashtable with an add method for integer keys.
 */
class HashTableWrapper extends Hashtable {
    public HashTableWrapper() {
        
    }
    public void add(int key, String value)
    {
        // Boxes the int key, so get needs an Integer; a repeated key replaces the value and
        // Hashtable rejects a null value.
        put(new Integer(key), value);
    }
    
}
