/*
 * Lets an implementer build the application's User object through createUser.
 */
package il.co.calrivia.intefraces;

import il.co.calrivia.data.User;

public interface IUser {

    User createUser();
}
