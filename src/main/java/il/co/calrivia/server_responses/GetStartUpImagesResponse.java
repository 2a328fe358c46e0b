package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * After requesting to get the startup images
 */
public class GetStartUpImagesResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = 5245553961774381364L;

    /**
     * Null until parseData runs, so getStartupImageHashMap can return null before parsing.
     */
    private HashMap<String,StartupImage> startUpImagesMap;

    public HashMap<String, StartupImage> getStartupImageHashMap(){
        return startUpImagesMap;
    }

    /**
     * Parse the data into class objects
     * @param data :
     */
    @Override
    protected void parseData(JSONObject data) {

        // The whole data object is parsed as a map. The blank StartupImage acts only as a
        // prototype whose createResponse builds each entry.
        startUpImagesMap = (HashMap<String, StartupImage>) Parser.createHashMap(data,new StartupImage());
    }


    /**
     * to hold one image
     */
    public class StartupImage extends BaseResponse {
        private int id;
        private String url;
        private String mediaId;

        public StartupImage(){}

        public StartupImage(int id , String url , String mediaId){
            this.id = id;
            this.url = url;
            this.mediaId = mediaId;
        }

        /**
         * getter
         * @return id
         */
        public int getId() {
            return id;
        }


        /**
         * getter
         * @return mediaId
         */
        public String getMediaId() {
            return mediaId;
        }

        /**
         * getter
         * @return url
         */
        public String getUrl() {
            return url;
        }

        /**
         * @brief create a blank instance of this class. created a different instance for the next response creating
         * @return : created new instance
         */
        @Override
        public BaseResponse createResponse(JSONObject jsonObject){
            // A new instance is returned so the prototype stays unchanged and can be reused for
            // every entry.
            StartupImage newStartupImage = new StartupImage();
            // A missing id falls back to the prototype's id, which is 0 for the blank instance.
            newStartupImage.id = Parser.jsonParse(jsonObject , "id" ,this.id);
            newStartupImage.url = Parser.jsonParse(jsonObject , "url" ,Parser.createTempString());
            newStartupImage.mediaId = Parser.jsonParse(jsonObject , "media_id" ,Parser.createTempString());
            return newStartupImage;
        }
    }

}
