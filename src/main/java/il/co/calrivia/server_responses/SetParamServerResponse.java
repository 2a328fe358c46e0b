/*
 * Holds notification options from a set-param reply. parseData descends into "settingsArr" and
 * then "areaArr", and builds the list from that object with a NotificationOption prototype.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_request_data.NotificationOption;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SetParamServerResponse extends BaseServerRequestResponse {

    //list of notification option s
    private List<NotificationOption> notificationOptionList;

    @Override
    protected void parseData(JSONObject data) {
        notificationOptionList = (List<NotificationOption>) Parser.createList(Parser.jsonParse(Parser.jsonParse(data,
                "settingsArr", Parser.createTempJsonObject()),
                "areaArr", Parser.createTempJsonObject()),
                new NotificationOption());

        // Sorts by NotificationOption's natural ordering, so the final order is whatever its
        // compareTo defines. The list stays null until parseData runs.
        Collections.sort(notificationOptionList);
    }

    public List<NotificationOption> getNotificationOptionList() {
        return notificationOptionList;
    }
}
