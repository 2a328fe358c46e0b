/*
 * Parses a titled section of notification settings and flattens its items into one list of
 * INotification. Each entry in "itemsArr" is dispatched on its "type". A checkbox becomes a single
 * NotificationOptionItem. A group becomes its header, then its own items in SortResponse's natural
 * order, then a separator entry of type -1. The inner classes are non-static, so they are created
 * through an enclosing NotificationOption and share its type constants.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.intefraces.INotification;
import il.co.calrivia.server_responses.SortResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationOption extends SortResponse {

    /**
     * These final int fields act as compile-time constants. That lets them serve as switch case
     * labels and as the values getNotificationType returns.
     */
    private final int CHECKBOX_OBJECT = 0;
    private final int NON_CHECKBOX_OBJECT = 1;
    private final int SEPARATOR_VIEW_OBJECT = -1;

    private String title;
    private List<INotification> notificationItemsList;

    @Override
    protected SortResponse createSortResponse(JSONObject row) {
        NotificationOption option = new NotificationOption();
        option.title = Parser.jsonParse(row, "title", Parser.createTempString());
        JSONArray itemsArr = Parser.jsonParse(row, "itemsArr", Parser.createTempJsonArray());
        // Sections pass 2 as their default order, while the groups and items inside pass 4.
        option.orderNum = Parser.jsonParse(row, "order_num", 2);
        option.notificationItemsList = parseObjectByType(itemsArr);
        return option;
    }

    /**
     * Example: items [checkbox A, group G holding B and C, group H with no items] give [A, G, B
     * and C sorted, separator]. H is dropped because an empty group adds nothing. An entry whose
     * type is neither 0 nor 1 is skipped.
     */
    private List<INotification> parseObjectByType(JSONArray arr) {
        List<INotification> notificationList = new ArrayList<>();
        for (int index = 0; index < arr.length(); index++) {
            JSONObject row = Parser.jsonParse(arr, index, Parser.createTempJsonObject());
            // A missing "type" is read as CHECKBOX_OBJECT, so untyped rows become single checkbox
            // items.
            switch (Parser.jsonParse(row, "type", CHECKBOX_OBJECT)) {
                case CHECKBOX_OBJECT:
                    NotificationOptionItem notificationOptionItem
                            = (NotificationOptionItem) new NotificationOptionItem().createResponse(row);
                    notificationList.add(notificationOptionItem);
                    break;
                case NON_CHECKBOX_OBJECT:
                    NotificationOptionGroupItem notificationOptionGroupItem =
                            (NotificationOptionGroupItem) new NotificationOptionGroupItem().createResponse(row);
                    if (!notificationOptionGroupItem.getNotificationsOptionList().isEmpty()) {
                        notificationList.add(notificationOptionGroupItem);
                        notificationList.addAll(notificationOptionGroupItem.getNotificationsOptionList());
                        // The separator is a group item with only its type set, so its title and
                        // option list are null. Consumers must check the type before reading them.
                        notificationList.add(new NotificationOptionGroupItem(SEPARATOR_VIEW_OBJECT));
                    }
                default:
                    break;
            }
        }
        return notificationList;
    }

    public String getTitle() {
        return title;
    }

    public List<INotification> getNotificationItemsList() {
        return notificationItemsList;
    }

    /**
     * Header for a group of options. The same class also serves as the separator entry when
     * created with SEPARATOR_VIEW_OBJECT.
     */
    public class NotificationOptionGroupItem extends SortResponse implements INotification {

        private int type;
        private String title;
        private List<NotificationOptionItem> notificationsOptionList;

        public NotificationOptionGroupItem() {
        }

        public NotificationOptionGroupItem(int type) {
            this.type = type;
        }

        @Override
        protected SortResponse createSortResponse(JSONObject row) {
            NotificationOptionGroupItem groupItem = new NotificationOptionGroupItem();
            groupItem.type = Parser.jsonParse(row, "type", NON_CHECKBOX_OBJECT);
            groupItem.title = Parser.jsonParse(row, "sub_title", Parser.createTempString());
            groupItem.orderNum = Parser.jsonParse(row, "order_num", 4);
            JSONArray itemsArr = Parser.jsonParse(row, "itemsArr", Parser.createTempJsonArray());
            groupItem.notificationsOptionList =
                    (List<NotificationOptionItem>) Parser.createList(itemsArr, new NotificationOptionItem());
            // Sorting needs SortResponse to be comparable; the group's children appear in the flat
            // list in this order.
            Collections.sort(groupItem.notificationsOptionList);
            return groupItem;
        }

        public String getTitle() {
            return title;
        }

        public List<NotificationOptionItem> getNotificationsOptionList() {
            return notificationsOptionList;
        }

        @Override
        public int getNotificationType() {
            return type;
        }

        @Override
        public int getOrder() {
            return getOrderNum();
        }
    }


    /**
     * A single option with a parameter name and a checked state read from the "mode" key.
     */
    public class NotificationOptionItem extends SortResponse implements INotification {
        private int type;
        private String title;
        private String paramName;
        private boolean isChecked;

        @Override
        protected SortResponse createSortResponse(JSONObject row) {
            NotificationOptionItem optionItem = new NotificationOptionItem();
            optionItem.paramName = Parser.jsonParse(row, "param_name", Parser.createTempString());
            optionItem.title = Parser.jsonParse(row, "title", Parser.createTempString());
            optionItem.isChecked = Parser.jsonParse(row, "mode", false);
            optionItem.type = Parser.jsonParse(row, "type", CHECKBOX_OBJECT);
            optionItem.orderNum = Parser.jsonParse(row, "order_num", 4);
            return optionItem;
        }

        public String getTitle() {
            return title;
        }

        public String getParamName() {
            return paramName;
        }

        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public int getNotificationType() {
            return type;
        }

        @Override
        public int getOrder() {
            return getOrderNum();
        }
    }
}
