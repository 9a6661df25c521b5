/*
 * Collects a URL's query parameters into a map when constructed, for LogoutFragment's parseQuery.
 */
package norlelix.in;

import java.net.URI;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

class LogoutQueryMap
    extends HashMap<String, String>
{
    final LogoutFragment logoutFragment;
    
    LogoutQueryMap(LogoutFragment paramLogoutFragment, String paramString)
    {
        super();
        this.logoutFragment = paramLogoutFragment;
        init(paramString);
    }

    private void init(String paramString)
    {
        try
        {
            // Values are decoded as UTF-8, and later duplicates overwrite earlier ones; a
            // malformed URL throws from new URI.
            for (NameValuePair pair : URLEncodedUtils.parse(new URI(paramString), "UTF-8")) {
                put(pair.getName(), pair.getValue());
            }
        }
        catch (Throwable thrown)
        {
            // With T bound to RuntimeException, the compiler needs no throws clause, yet the
            // caught exception passes through unchanged.
            throw LogoutQueryMap.<RuntimeException>sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is erased at run time, so this always throws and never returns.
        throw (T) thrown;
    }
}
