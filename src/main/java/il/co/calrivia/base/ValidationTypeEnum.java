package il.co.calrivia.base;

/**
 * Result of IValidateView.checkValidation(): a filled and valid field, a filled field that breaks
 * its rule, or an empty field.
 */
public enum ValidationTypeEnum {
    VALID,
    INVALID,
    EMPTY
}
