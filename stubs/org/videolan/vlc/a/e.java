/* Stand-in for the time text helper org.videolan.vlc.a.e. */
package org.videolan.vlc.a;

import java.util.Locale;

public class e {

	/** Milliseconds as time text: 3723000 gives "1:02:03", 123000 gives "2:03". */
	public static String a(long millis) {
		long seconds = millis / 1000;
		long hours = seconds / 3600;
		long minutes = seconds / 60 % 60;
		seconds %= 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}
}
