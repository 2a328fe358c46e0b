package il.co.calrivia.intefraces;

import il.co.calrivia.base.ValidationTypeEnum;

/**
 * A form view that BaseFormFragment validates before the form is sent.
 */
public interface IValidateView {

    /**
     * Checks the view's current value, showing its error when it is not valid.
     */
    ValidationTypeEnum checkValidation();
}
