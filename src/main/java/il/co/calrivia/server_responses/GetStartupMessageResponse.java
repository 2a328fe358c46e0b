/*
 * Parses startup messages into a map, through Parser.createHashMap with a StartupMessage
 * prototype, and into a list of the same messages. parseData must run before getMessagesList,
 * which returns null until then. getStartupMessagesMap instead creates an empty map on first use.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetStartupMessageResponse extends BaseServerRequestResponse{

    private static final long serialVersionUID = 7797986158865922956L;

    private HashMap<String,StartupMessage> startupMessagesMap;

    private List<StartupMessage> messagesList;

    public HashMap<String,StartupMessage> getStartupMessagesMap(){
        // Created lazily so a caller gets an empty map, not null, when no data has been parsed.
        if(this.startupMessagesMap==null){
            this.startupMessagesMap=new HashMap<>();
        }
        return this.startupMessagesMap;
    }

    /**
     * Parse the data into class objects
     * @param data :
     */
    @Override
    protected void parseData(JSONObject data) {
        this.startupMessagesMap = (HashMap<String, StartupMessage>) Parser.createHashMap(data,new StartupMessage());

        // The list copies the map's values and is then reversed. HashMap iteration order is
        // unspecified, so the final order follows the map's internal layout, not idNum.
        this.messagesList = new ArrayList<>(this.startupMessagesMap.values());
        Collections.reverse(messagesList);
    }

    public List<StartupMessage> getMessagesList() {
        return messagesList;
    }

    /**
     * to hold one message
     */
    public class StartupMessage extends BaseResponse implements Comparable<StartupMessage> {
        private int idNum;
        private String message;

        public StartupMessage(){}

        public StartupMessage(int idNum , String message){
            this.idNum = idNum;
            this.message = message;
        }

        public int getIdNum() {
            return idNum;
        }

        public String getMessage() {
            return message;
        }

        /**
         * @brief create a blank instance of this class. created a different instance for the next response creating
         * @return : created new instance
         */
        @Override
        public BaseResponse createResponse(JSONObject jsonObject){
            // Each parse builds a new StartupMessage and leaves the prototype untouched, so one
            // prototype can produce many messages.
            StartupMessage newStartupMessage = new StartupMessage();
            newStartupMessage.idNum = Parser.jsonParse(jsonObject , "id" ,this.idNum);
            newStartupMessage.message = Parser.jsonParse(jsonObject , "message" ,Parser.createTempString());
            return newStartupMessage;
        }

        @Override
        public int compareTo(GetStartupMessageResponse.StartupMessage o) {
            // Orders by ascending idNum: ids 3 and 7 give 3 - 7 = -4, so 3 sorts first.
            return this.getIdNum() - o.getIdNum();
        }
    }
}
