/*
 * A search-axis row that carries only a title and always reports the ADD_AXIS_ROW type; its query
 * is always empty and its search-button flag is always false.
 */
package il.co.calrivia.nbnomenclature_version_2_0.data;

import il.co.calrivia.nbnomenclature_version_2_0.interfaces.IAxisSearch;

public class AddSearchAxis implements IAxisSearch {

    private String title;

    public AddSearchAxis(String title) {
        this.title = title;
    }

    @Override
    public AxisSearchTypeEnum getType() {
        return AxisSearchTypeEnum.ADD_AXIS_ROW;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSearchQuery() {
        return "";
    }

    /**
     * Ignores its argument, so getSearchQuery stays empty for this row.
     */
    @Override
    public void setSearchQuery(String searchQuery) {

    }

    @Override
    public boolean isFromSearchButton() {
        return false;
    }

    @Override
    public void setFromSearchButton(boolean fromSearchButton) {

    }
}
