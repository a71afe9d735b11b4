package com.group.nerva.Mattajir;

import android.content.Context;
import android.os.AsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Language, screen and text helpers shared by the screens. The language is read from the
 * context's configuration each time, so a wrapped context (Calligraphy) gives the same answer as
 * the activity itself.
 */
public class LangHelper {

    /**
     * "ar" when the configuration's language is Arabic, "en" for every other language.
     */
    public static String getLangShortName(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale != null && locale.getLanguage().equals("ar")) {
            return "ar";
        }
        return "en";
    }

    /**
     * The configuration locale's name as shown to the user, e.g. "English (United States)".
     */
    public static String getDisplayShortName(Context context) {
        return context.getResources().getConfiguration().locale.getDisplayName();
    }

    /**
     * Wraps page HTML in a styled body for WebView.loadData. A page that already starts with a
     * doctype and an opening html tag (the Arabic pages get "<!DOCTYPE html>\n<html dir="rtl"
     * lang="ar">\n") keeps that opening first, so dir="rtl" still applies; the style goes after
     * it. The style holds no '#' or '%', since loadData reads the text as a data URL.
     */
    public static String getStyledFont(String html) {
        if (html == null) html = "";

        String opening = "<!DOCTYPE html>\n<html>\n";
        String content = html;
        if (html.startsWith("<!DOCTYPE")) {
            int htmlTag = html.indexOf("<html");
            int tagEnd = htmlTag < 0 ? -1 : html.indexOf('>', htmlTag);
            if (tagEnd >= 0) {
                opening = html.substring(0, tagEnd + 1) + "\n";
                content = html.substring(tagEnd + 1);
            }
        }

        return opening
                + "<head>\n"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n"
                + "<style type=\"text/css\">\n"
                + "body { font-family: sans-serif; font-size: 16px; line-height: 1.5; color: black; margin: 8px; text-align: justify; }\n"
                + "</style>\n"
                + "</head>\n"
                + "<body>\n"
                + content
                + "\n</body>\n</html>";
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Cancels a task that has not finished yet, interrupting its background work.
     */
    public static void clearAsyncTask(AsyncTask asyncTask) {
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
    }

    /**
     * Replaces Arabic-Indic digits (U+0660 to U+0669) and Eastern Arabic-Indic digits (U+06F0 to
     * U+06F9) with ASCII digits; every other character is kept. "٢٠١٩/٠٥/٠٧" gives "2019/05/07".
     */
    public static String arabicToDecimal(String number) {
        char[] chars = new char[number.length()];
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (ch >= '\u0660' && ch <= '\u0669')
                ch = (char) ('0' + (ch - '\u0660'));
            else if (ch >= '\u06F0' && ch <= '\u06F9')
                ch = (char) ('0' + (ch - '\u06F0'));
            chars[i] = ch;
        }
        return new String(chars);
    }

    /**
     * The date pickers' "M/D/YYYY" text with ASCII digits.
     */
    public static String arabicToDecimalBirthDate(String date) {
        return arabicToDecimal(date);
    }

    /**
     * The server's date of birth for the Arabic screen: digits made ASCII, then written as
     * "M/D/YYYY" like the date picker writes it.
     */
    public static String arabicToDecimalDateTime(String dateTime) {
        return DateFormatter(arabicToDecimal(dateTime));
    }

    /**
     * The server's date of birth ("YYYY-MM-DD" or "YYYY/MM/DD", a time after a space is dropped)
     * written as "M/D/YYYY", the form the birth date field and the date picker use, e.g.
     * "1990-05-07" gives "5/7/1990". Text in another form is returned unchanged.
     */
    public static String DateFormatter(String date) {
        String day = date.trim();
        int space = day.indexOf(' ');
        if (space > 0) day = day.substring(0, space);

        SimpleDateFormat out = new SimpleDateFormat("M/d/yyyy", Locale.ENGLISH);
        String[] patterns = {"yyyy-MM-dd", "yyyy/MM/dd"};
        for (String pattern : patterns) {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.ENGLISH);
            in.setLenient(false);
            try {
                return out.format(in.parse(day));
            } catch (ParseException e) {
            }
        }
        return date;
    }
}
