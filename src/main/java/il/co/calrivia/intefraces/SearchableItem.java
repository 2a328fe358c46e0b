/*
 * Lets an item add its searchable field strings to a list passed in, returning a list.
 */
package il.co.calrivia.intefraces;

import java.util.List;

public interface SearchableItem {

    List<String> fillFieldsSearch(List<String> filedsList);
}
