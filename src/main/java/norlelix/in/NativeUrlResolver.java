/*
 * Trims whitespace and strips every trailing slash, so "  base// " becomes "base"; an empty or
 * slash-only input gives an empty string.
 */
package norlelix.in;

import android.content.Context;

/**
 * Turns the chat server setting into the base URL that every screen appends its page to.
 */
class NativeUrlResolver {
	final Context context;

	NativeUrlResolver(Context context) {
		this.context = context;
	}

	// the base without a trailing "/", so "/in.php" can follow it
	String resolve(String url) {
		String base = url.trim();
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}
}
