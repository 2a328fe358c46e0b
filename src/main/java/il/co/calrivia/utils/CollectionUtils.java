/*
 * Splits and joins strings. It turns comma lists into List<String> and back, reads URL query
 * strings or path segments into key/value maps, and extracts raw parameter lists from QR code
 * URLs. Splitting uses StringUtils.split from Commons Lang, which treats each character of the
 * separator string as a separator and drops empty tokens.
 */
package il.co.calrivia.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CollectionUtils {

    private static final String SPLIT_PARAM = "&";
    private static final String SPLIT_PARAMS = "?";
    private static final String SPLIT_PARAMS_2 = "webstudio.example/";
    private static final String SPLIT_PARAMS_3 = "webstudio-il.example/";
    private static final String QR_CODE = "/qr/";

    public static List<String> csv2list(String input) {
        LoggingHelper.d("csv:" + input);

        List<String> list = new ArrayList<>();

        // Empty pieces are dropped, so "a,,b" gives [a, b].
        String[] subTitles = StringUtils.split(input, ",");

        for (int i = 0; i < subTitles.length; i++) {

            LoggingHelper.d("subTitle:" + subTitles[i]);
            list.add(subTitles[i]);
        }

        return list;
    }

    public static List<String> string2list(String input, String param) {
        List<String> list = new ArrayList<>();

        // param is a set of separator characters, not a whole string. Splitting "a=1&b=2" by "&"
        // gives [a=1, b=2], while splitting it by "=&" would also cut at each "=".
        String[] params = StringUtils.split(input, param);

        for (int i = 0; i < params.length; i++) {
            list.add(params[i]);
        }

        return list;
    }

    public static HashMap<String, String> url2ParamsList(String url) {
        HashMap<String, String> paramsHashMap = new HashMap<>();

        if(url != null) {
            // "?" takes precedence over the two path markers, and SPLIT_PARAMS_2 over
            // SPLIT_PARAMS_3. The default SPLIT_PARAMS_3 is kept only when neither other marker is
            // present.
            if (url.contains(SPLIT_PARAMS) || url.contains(SPLIT_PARAMS_2) || url.contains(SPLIT_PARAMS_3)) {
                String split_param = SPLIT_PARAMS_3;

                if (url.contains(SPLIT_PARAMS)) {
                    split_param = SPLIT_PARAMS;
                } else if (url.contains(SPLIT_PARAMS_2)) {
                    split_param = SPLIT_PARAMS_2;
                }

                // Everything after the first marker is kept, and any later copies of the marker
                // are removed. For example, "x?a=1&b=2" becomes "a=1&b=2".
                int startIndex = url.indexOf(split_param) + split_param.length();
                int endIndex = url.length();
                String params = url.substring(startIndex, endIndex);
                params = params.replace(split_param, "");

                List<String> paramsList = new ArrayList<>();
                // Query strings are split on "&". Otherwise the text after the host marker is read
                // as path parts split on "/" or "\", and the first two become page and page_id:
                // "news/12" gives page=news and page_id=12. Fewer than two parts give an empty
                // map.
                if (url.contains(SPLIT_PARAMS)) {
                    paramsList = CollectionUtils.string2list(params, SPLIT_PARAM);
                } else {
                    String page = "page=";
                    String pageId = "page_id=";

                    String[] parts = StringUtils.split(params, "\\/");
                    if (parts.length > 1) {
                        paramsList.add(page + parts[0]);
                        paramsList.add(pageId + parts[1]);
                    }


                }

                for (String param : paramsList) {

                    // A pair without a value, such as "flag" or "flag=", is skipped because split
                    // drops the empty part. In "a=1=2" only "1" is kept, and a later pair with the
                    // same key replaces an earlier one.
                    String[] keyValue = StringUtils.split(param, "=");

                    if (keyValue.length > 1) {
                        paramsHashMap.put(keyValue[0], keyValue[1]);
                    }
                }
            }
        }

        return paramsHashMap;
    }

    public static List<String> qrCode2ParamsList(String url) {
        List<String> paramsList = new ArrayList<>();

        if(url != null) {
            if (url.contains(QR_CODE)) {
                // Parameters start after the first "?". With no "?", indexOf gives -1, so the
                // start is 0 and the whole URL is split on "&".
                int startIndex = url.indexOf(SPLIT_PARAMS) + 1;
                int endIndex = url.length();
                String params = url.substring(startIndex, endIndex);
                params = params.replace(SPLIT_PARAMS, "");

                paramsList = CollectionUtils.string2list(params, SPLIT_PARAM);

            }
        }

        return paramsList;
    }

    public static String list2csv(List<String> list) {
        StringBuilder csvStringBuilder = new StringBuilder();

        for (String string : list) {

            // Empty strings are skipped entirely, so ["", "a"] gives "a".
            if(string.isEmpty()) {
                continue;
            }

            csvStringBuilder.append(string);

            // A comma is added when the position indexOf finds for this string is before the last
            // index, so ["a", "b"] gives "a,b".
            int currentIndex = list.indexOf(string);

            if (currentIndex < list.size() - 1) {
                csvStringBuilder.append(",");
            }
        }

        return csvStringBuilder.toString();
    }

    public static String list2csvWithSpace(List<String> list) {
        StringBuilder csvStringBuilder = new StringBuilder();

        for (String string : list) {

            if(string.isEmpty()) {
                continue;
            }

            csvStringBuilder.append(string);

            int currentIndex = list.indexOf(string);

            // Same rule as list2csv with " , " as the separator, so ["a", "b"] gives "a , b".
            if (currentIndex < list.size() - 1) {
                csvStringBuilder.append(" , ");
            }
        }

        return csvStringBuilder.toString();
    }
}
