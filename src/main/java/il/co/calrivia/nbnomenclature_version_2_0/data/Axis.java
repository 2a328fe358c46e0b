package il.co.calrivia.nbnomenclature_version_2_0.data;

import android.graphics.drawable.Drawable;

import il.co.calrivia.nbnomenclature_version_2_0.interfaces.IAxisSearch;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;

/**
 * A search axis row: the axis type with its translated title and icon, and the query the user
 * typed or picked in it. Rows are keys of the search manager's maps while their query (and a
 * GENERAL row's type) keep changing, so a row equals only itself: equals and hashCode stay those
 * of Object, and each row keeps one entry however it is edited.
 */
public class Axis implements IAxisSearch {

    private String title;
    private String searchQuery = "";
    private AxisConfiguration.AxisTypeEnum axisTypeEnum;
    private Drawable image;
    private boolean isFromSearchButton;

    @Override
    public AxisSearchTypeEnum getType() {
        return AxisSearchTypeEnum.AXIS_SEARCH_ROW;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getSearchQuery() {
        return searchQuery;
    }

    @Override
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public AxisConfiguration.AxisTypeEnum getAxisTypeEnum() {
        return axisTypeEnum;
    }

    public void setAxisTypeEnum(AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        this.axisTypeEnum = axisTypeEnum;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    @Override
    public boolean isFromSearchButton() {
        return isFromSearchButton;
    }

    @Override
    public void setFromSearchButton(boolean fromSearchButton) {
        this.isFromSearchButton = fromSearchButton;
    }
}
