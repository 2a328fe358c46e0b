package il.co.calrivia.intefraces;

/**
 * Interface for notification
 */

public interface INotification {
    /**
     * Get the type of the current notification.
     * @return Type.
     */
    int getNotificationType();
    /**
     * Get the order of the notification.
     * @return Order.
     */
    int getOrder();
}
