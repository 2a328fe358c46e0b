/*
 * Describes a serializable location entry with an id, a position, a radius and an order number,
 * and lets entries be compared.
 */
package il.co.calrivia.intefraces;

import android.location.Location;

import java.io.Serializable;
import java.util.Comparator;

public interface ILocation extends Serializable, Comparator<ILocation> {
    String getIdNum();

    Location getLocation();

    int getRadius();

    int getOrderNum();
}
