/*
 * Callback for a back click on the top bar, which returns a boolean to its caller.
 */
package il.co.calrivia.intefraces;

public interface OnTopBarActionListener {
    boolean onBackClick();
}
