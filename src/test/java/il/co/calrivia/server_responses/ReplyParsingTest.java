/*
 * Feeds JSON replies to createResponse and checks what each parsed reply holds. The version
 * replies show that a status of "1", true or 1 counts as success, while 0 and the string "true" do
 * not. On success, versionState maps to its enum and no failure object is set. On failure, the
 * error id, the error content and the top-level message are kept. A SQL queries reply must keep
 * its entries' order, table ids and statements.
 */
package il.co.calrivia.server_responses;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import il.co.calrivia.nbnomenclature_version_2_0.AppRunner;
import il.co.calrivia.nbnomenclature_version_2_0.data_request.SqlQuery;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnLocalStorageManager.SqlTableTypeEnum;
import il.co.calrivia.nbnomenclature_version_2_0.server_responses.GetSqlQueriesResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** How a server reply becomes a success with its data or a failure with its error. */
@RunWith(AppRunner.class)
public class ReplyParsingTest {

    /**
     * Parses the text as a JSONObject and casts the result of createResponse back to
     * ValidateVersionResponse. Malformed JSON throws before any parsing by the response.
     */
    private static ValidateVersionResponse validateVersion(String reply) throws Exception {
        return (ValidateVersionResponse) new ValidateVersionResponse().createResponse(new JSONObject(reply));
    }

    @Test
    public void successReplyHandsItsDataOn_failureReplyKeepsTheServersError() throws Exception {
        ValidateVersionResponse deprecated = validateVersion(
                "{\"status\":\"1\",\"message\":\"\",\"data\":{\"versionState\":\"deprecated\",\"appStoreUrl\":\"https://store.example/app\",\"message\":\"Update\"}}");
        assertTrue(deprecated.isSuccess());
        assertEquals(ValidateVersionResponse.VersionStateEnum.DEPRECATED, deprecated.getVersionState());
        assertEquals("https://store.example/app", deprecated.getAppStoreUrl());
        assertNull(deprecated.getServerRequestFailureResponse());
        // The lowercase states valid and not_supported map to VALID and NOT_SUPPORTED, just as
        // deprecated maps to DEPRECATED.
        assertEquals(ValidateVersionResponse.VersionStateEnum.VALID,
                validateVersion("{\"status\":true,\"data\":{\"versionState\":\"valid\"}}").getVersionState());
        assertEquals(ValidateVersionResponse.VersionStateEnum.NOT_SUPPORTED,
                validateVersion("{\"status\":1,\"data\":{\"versionState\":\"not_supported\"}}").getVersionState());

        ValidateVersionResponse failure = validateVersion(
                "{\"status\":0,\"message\":\"Unknown applicationToken\",\"data\":{},\"error\":{\"id\":2,\"content\":\"Please start again\"}}");
        assertFalse(failure.isSuccess());
        assertEquals(2, failure.getServerRequestFailureResponse().getErrorId());
        assertEquals("Please start again", failure.getServerRequestFailureResponse().getContent());
        assertEquals("Unknown applicationToken", failure.getServerRequestFailureResponse().getMessage());
        // There is no error object here and data is empty, yet the string status "true" is still a
        // failure.
        assertFalse(validateVersion("{\"status\":\"true\",\"data\":{}}").isSuccess());
    }

    @Test
    public void sqlQueriesListKeepsTheServersOrderAndTablesAndStatements() throws Exception {
        // The first entry has an empty query and holds its two statements in insert_queriesArr.
        // The second has only a query and no insert list.
        GetSqlQueriesResponse response = (GetSqlQueriesResponse) new GetSqlQueriesResponse().createResponse(new JSONObject(
                "{\"status\":1,\"data\":{\"sql_queries\":[{\"table_id\":3,\"query\":\"\",\"insert_queriesArr\":[\"CREATE TABLE s (v)\",\"INSERT INTO s VALUES ('x')\"]},"
                        + "{\"table_id\":1,\"query\":\"CREATE TABLE m (id)\"}]}}"));
        List<SqlQuery> queries = response.getTablesInitSqlQueries();
        assertEquals(2, queries.size());
        // table_id is an index into SqlTableTypeEnum's values, so 3 gives the fourth constant and
        // 1 gives the second.
        assertEquals(SqlTableTypeEnum.values()[3], queries.get(0).getTableType());
        assertEquals(2, queries.get(0).getInsertQueriesList().size());
        assertEquals(SqlTableTypeEnum.values()[1], queries.get(1).getTableType());
        assertEquals("CREATE TABLE m (id)", queries.get(1).getQuery());
    }
}
