package il.co.calrivia.intefraces;

/**
 * Colours by key from the server's general declaration.
 */
public interface IColorsTemplate {

    /**
     * @return the server colour under colorKey, or the colour of the resource defaultColor.
     */
    int getColor(String colorKey, int defaultColor);
}
