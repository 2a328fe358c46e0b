/*
 * Holds one SQL query string, a list of insert query strings and a table index read from a JSON
 * object. createSortResponse parses into a new instance rather than into this one, and
 * getTableType turns the stored index into a local storage table type by its position.
 */
package il.co.calrivia.nbnomenclature_version_2_0.data_request;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnLocalStorageManager;
import il.co.calrivia.server_responses.SortResponse;

import java.util.List;

import org.json.JSONObject;

public class SqlQuery extends SortResponse {
    private String query;
    private List<String> insertQueriesList;
    private int tableId;
    public SqlQuery() {}

    public SqlQuery(String query, List<String> insertQueriesList, int tableId) {
        this.query = query;
        this.insertQueriesList = insertQueriesList;
        this.tableId = tableId;
    }

    @Override
    protected SortResponse createSortResponse(JSONObject obj) {
        SqlQuery sqlQuery = new SqlQuery();
        sqlQuery.query = Parser.jsonParse(obj,"query", Parser.createTempString());
        sqlQuery.insertQueriesList = Parser.createStringList(obj, "insert_queriesArr");
        sqlQuery.tableId  = Parser.jsonParse(obj, "table_id", 3);
        return sqlQuery;
    }

    public NbnLocalStorageManager.SqlTableTypeEnum getTableType() {
        // Picks the constant by ordinal, so 0 gives the first declared type; a tableId outside the
        // enum's range throws ArrayIndexOutOfBoundsException.
        return NbnLocalStorageManager.SqlTableTypeEnum.values()[tableId];
    }

    public List<String> getInsertQueriesList() {
        return insertQueriesList;
    }

    public String getQuery() {
        return query;
    }

    public int getTableId() {
        return tableId;
    }
}
