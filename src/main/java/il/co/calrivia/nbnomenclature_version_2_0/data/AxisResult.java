/*
 * A search-axis row of type DEFAULT_ROW that also serves as a SortResponse: createSortResponse
 * turns a JSON object into a new row that holds only its title. Rows carry an axis type, an
 * enabled flag, a synonym flag and a numeric id, and the static comparator orders any IAxisSearch
 * rows by title. The search query is always empty, while the search-button flag is stored and
 * returned.
 */
package il.co.calrivia.nbnomenclature_version_2_0.data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.nbnomenclature_version_2_0.interfaces.IAxisSearch;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;
import il.co.calrivia.server_responses.SortResponse;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONObject;

public class AxisResult extends SortResponse implements IAxisSearch, Serializable {

    private String title;
    private boolean isFromSearchButton;
    private AxisConfiguration.AxisTypeEnum axisTypeEnum;
    private boolean isEnabled;
    private boolean isSynoynm;
    private int idNum;

    /**
     * Starts enabled and not a synonym; title, axis type and id stay unset, as null, null and 0.
     */
    public AxisResult() {
        this.isEnabled = true;
        this.isSynoynm = false;
    }

    public AxisResult(String title, AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        this.isEnabled = true;
        this.isSynoynm = false;
        this.title = title;
        this.axisTypeEnum = axisTypeEnum;
    }

    /**
     * The synonym flag stays false unless it is set later with setSynoynm.
     */
    public AxisResult(String title, AxisConfiguration.AxisTypeEnum axisTypeEnum, boolean isEnabled) {
        this.isSynoynm = false;
        this.title = title;
        this.axisTypeEnum = axisTypeEnum;
        this.isEnabled = isEnabled;
    }

    public AxisResult(String title, AxisConfiguration.AxisTypeEnum axisTypeEnum, boolean isEnabled, boolean isSynoynm) {
        this.title = title;
        this.axisTypeEnum = axisTypeEnum;
        this.isEnabled = isEnabled;
        this.isSynoynm = isSynoynm;
    }

    /**
     * Builds a fresh row rather than filling this one and reads only the "title" key, so the
     * result keeps the no-arg defaults: enabled, not a synonym, id 0 and no axis type.
     */
    @Override
    protected SortResponse createSortResponse(JSONObject jsonFilters) {
        AxisResult axisResult = new AxisResult();
        axisResult.title = Parser.jsonParse(jsonFilters,"title",Parser.createTempString());
        return axisResult;
    }

    public AxisConfiguration.AxisTypeEnum getAxisTypeEnum() {
        return axisTypeEnum;
    }

    public void setAxisTypeEnum(AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        this.axisTypeEnum = axisTypeEnum;
    }

    @Override
    public AxisSearchTypeEnum getType() {
        return AxisSearchTypeEnum.DEFAULT_ROW;
    }

    public boolean isSynoynm() {
        return this.isSynoynm;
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
     * Ignores its argument, so getSearchQuery always returns an empty string.
     */
    @Override
    public void setSearchQuery(String searchQuery) {

    }

    @Override
    public boolean isFromSearchButton() {
        return this.isFromSearchButton;
    }

    @Override
    public void setFromSearchButton(boolean fromSearchButton) {
        this.isFromSearchButton = fromSearchButton;
    }

    public void setIdNum(int idNum) {
        this.idNum = idNum;
    }

    /**
     * The drug or term id from the database; "0" for rows built without one, such as drop-down
     * tags or the typed query.
     */
    public String getIdNumAsString() {
        return String.valueOf(idNum);
    }

    public boolean isEnabled() {
        return this.isEnabled;
    }

    public void setSynoynm(boolean b) {
        this.isSynoynm = b;
    }

    /**
     * Uses String.compareTo, so the order is case-sensitive by UTF-16 code unit; for example
     * "Zeta" sorts before "alpha". Both titles must be non-null.
     */
    public static Comparator<IAxisSearch> AxisResultComparator = new Comparator<IAxisSearch>() {

        public int compare(IAxisSearch axisResult1, IAxisSearch axisResult2) {

            //ascending order
            return axisResult1.getTitle().compareTo(axisResult2.getTitle());
        }

    };
}
