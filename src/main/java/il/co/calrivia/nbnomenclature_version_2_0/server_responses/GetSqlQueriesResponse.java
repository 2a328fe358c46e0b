/*
 * Parses the "sql_queries" array of a reply into a list of SqlQuery objects and keeps that list
 * sorted for callers of getTablesInitSqlQueries.
 */
package il.co.calrivia.nbnomenclature_version_2_0.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.nbnomenclature_version_2_0.data_request.SqlQuery;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSqlQueriesResponse extends BaseServerRequestResponse {

    private List<SqlQuery> tablesInitSqlQueries;

    @Override
    protected void parseData(JSONObject response) {
        JSONArray queriesArr = Parser.jsonParse(response, "sql_queries", Parser.createTempJsonArray());

        tablesInitSqlQueries = (List<SqlQuery>) Parser.createList(queriesArr, new SqlQuery());
        // Uses SqlQuery's natural ordering, which Collections.sort requires SqlQuery to define
        // through Comparable.
        Collections.sort(tablesInitSqlQueries);
    }

    /**
     * Returns null until parseData has run.
     */
    public List<SqlQuery> getTablesInitSqlQueries() {
        return tablesInitSqlQueries;
    }
}
