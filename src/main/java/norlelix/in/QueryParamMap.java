/*
 * Builds a name-to-value map from a URI's query string, decoding names and values as UTF-8. A
 * malformed URI makes the constructor throw URISyntaxException. When a name repeats, its last
 * value is kept because put overwrites.
 */
package norlelix.in;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

class QueryParamMap extends HashMap<String, String> {
    final OnlineUsersFragment fragment;

    QueryParamMap(OnlineUsersFragment paramOnlineUsersFragment2, String paramString) throws URISyntaxException {
        this.fragment = paramOnlineUsersFragment2;
        Iterator localIterator = URLEncodedUtils.parse(new URI(paramString), "UTF-8").iterator();
        while (localIterator.hasNext()) {
            NameValuePair localNameValuePair = (NameValuePair) localIterator.next();
            put(localNameValuePair.getName(), localNameValuePair.getValue());
        }
    }
}
