/*
 * Supplies a list of Apache HTTP cookies and a base host URL string.
 */
package il.co.calrivia.intefraces;

import java.util.List;

import org.apache.http.cookie.Cookie;

public interface IWebView {

    List<Cookie> getCocCookieList();

    String getBaseHostUrl();
}
