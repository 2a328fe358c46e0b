/*
 * Lets a bottom sheet report which kind it is, as one constant of a fixed enum.
 */
package il.co.calrivia.intefraces;

public interface IBottomSheet {

    public enum BottomSheetEnum {
        AREA,
        SUB_PRODUCT,
        DYNAMIC_OPTION,
        CART_DELIVERY_OPTIONS,
        CART_AMOUNT_CHOOSE,
        CONTACT_US_SUBJECT,
        CATEGORY
    }

    BottomSheetEnum getType();
}
