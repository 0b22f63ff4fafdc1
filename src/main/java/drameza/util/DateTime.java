/*
 * Formats the current moment as text, in the locale of a context's resource configuration. Each
 * call creates its own Date and SimpleDateFormat, so nothing is shared between calls and the time
 * is read when the method runs.
 */
package drameza.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {

    private Context context;

    public DateTime(Context context) {
        this.context = context;
    }

    /**
     * A clockFormatPreference of 1 selects 24-hour output. Every other value falls through to the
     * 12-hour patterns, where amPmFormat adds the localized marker.
     */
    public String getTodayTime(int clockFormatPreference, boolean amPmFormat) {
        Date date = new Date();
        SimpleDateFormat formatter;

        // Pattern H runs 0 to 23, so five past midnight prints as 0:05. Pattern h runs 1 to 12,
        // so 13:05 prints as 1:05.
        if (clockFormatPreference == 1) {
            // 24-hours format
            formatter = new SimpleDateFormat("H:mm", context.getResources().getConfiguration().locale);
        } else {
            // 12-hours format
            if (amPmFormat) {
                formatter = new SimpleDateFormat("h:mm a", context.getResources().getConfiguration().locale);
            } else {
                formatter = new SimpleDateFormat("h:mm", context.getResources().getConfiguration().locale);
            }
        }
        return formatter.format(date);
    }

    public String getAmPm() {
        // Pattern a yields only the localized day-period marker, with no digits.
        SimpleDateFormat formatter = new SimpleDateFormat("a", context.getResources().getConfiguration().locale);
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * Uses the context argument, not the field. Preference 0 gives two-digit day and month with
     * slashes, 1 gives an abbreviated month name, and any other value gives the weekday-name form.
     */
    public String getTodayDate(Context context, int dateFormatPreference) {
        Date date = new Date();
        SimpleDateFormat formatter;
        if (dateFormatPreference == 0) {
            formatter = new SimpleDateFormat("dd/MM/yyyy", context.getResources().getConfiguration().locale);
        } else if (dateFormatPreference == 1) {
            formatter = new SimpleDateFormat("dd MMM yyyy", context.getResources().getConfiguration().locale);
        } else {
            // The language test reads the JVM default locale, while the pattern formats with the
            // configuration locale, so the two can differ.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("EN")) {
                formatter = new SimpleDateFormat("EEEE, MMM d", context.getResources().getConfiguration().locale);
            } else {
                formatter = new SimpleDateFormat("EEEE d 'de' MMM", context.getResources().getConfiguration().locale);
            }
        }
        return formatter.format(date);
    }

    public String getTimestamp() {
        // Eight digits: day, then month, then a four-digit year, with no separators.
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy", context.getResources().getConfiguration().locale);
        Date date = new Date();
        return formatter.format(date);
    }

}
