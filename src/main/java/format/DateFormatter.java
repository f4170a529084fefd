/*
 * Formats the current time afresh on each call with a new SimpleDateFormat, so calls share no
 * formatter.
 */
package format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date texts of magazine templates. */
public class DateFormatter {

    /** Today's date written by the SimpleDateFormat rule in locale, e.g. "MMM dd" → "Dec 14". */
    public static String format(String rule, Locale locale) {
        return new SimpleDateFormat(rule, locale).format(new Date());
    }
}
