/*
 * Parses a URL's query into name-to-value pairs, decoding as UTF-8; a repeated name keeps its last
 * value, so ?nick=a&nick=b gives b.
 */
package norlelix.in;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

class QueryParams extends HashMap {
	final ChatFragment fragment;

	QueryParams(ChatFragment fragment, String url) throws URISyntaxException {
		this.fragment = fragment;
		List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
		for (NameValuePair x : params) {
			this.put(x.getName(), x.getValue());
		}
	}
}
