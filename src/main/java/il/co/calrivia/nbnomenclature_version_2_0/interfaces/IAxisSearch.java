/*
 * Describes one row of axis search: its title, an editable search query, its row type, and a flag
 * that can be read and set for the search button.
 */
package il.co.calrivia.nbnomenclature_version_2_0.interfaces;

public interface IAxisSearch {
    String getTitle();

    String getSearchQuery();

    void setSearchQuery(String searchQuery);

    AxisSearchTypeEnum getType();

    boolean isFromSearchButton();

    void setFromSearchButton(boolean fromSearchButton);

    enum AxisSearchTypeEnum {
        AXIS_SEARCH_ROW,
        ADD_AXIS_ROW,
        DEFAULT_ROW
    }


}
