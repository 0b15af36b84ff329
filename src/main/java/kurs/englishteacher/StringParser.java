/*
 * Static text and app-info helpers. One normalizes spacing around hyphens and commas, one formats
 * a second count as a clock string, two read the version code and version name from the package
 * manager, one capitalizes a first letter and one joins a list. Only the version name is kept
 * between calls, in a static field.
 */
package kurs.englishteacher;

import android.content.pm.PackageManager;

import java.util.List;

public class StringParser {
    public static String deleteSpaces(String string) {

        // Requires at least one non-space character: charAt(0) throws on an empty string, and an
        // all-space input is emptied by this loop before the next check.
        while (string.charAt(0) == ' ') {
            string = string.substring(1);
        }

        while (string.charAt(string.length() - 1) == ' ') {
            string = string.substring(0, string.length() - 1);
        }

        // Each of the four loops removes one space per pass until no match is left. Example: "a -
        // b , c" becomes "a- b , c", then "a-b , c", then "a-b ,c", then "a-b,c".
        while (string.contains(" -")) {
            int i = string.indexOf(" -");
            string = string.substring(0, i) + string.substring(i + 1);
        }

        while (string.contains("- ")) {
            int i = string.indexOf("- ");
            string = string.substring(0, i + 1) + string.substring(i + 2);
        }

        while (string.contains(", ")) {
            int i = string.indexOf(", ");
            string = string.substring(0, i + 1) + string.substring(i + 2);
        }

        while (string.contains(" ,")) {
            int i = string.indexOf(" ,");
            string = string.substring(0, i) + string.substring(i + 1);
        }

        return string;
    }

    public static String getTime(int seconds) {
        // Example: 125 gives sec 5 and min 2, so the result is "02 : 05". Minutes above 99 are
        // printed with no extra padding.
        int sec = seconds % 60;
        int min = (seconds - sec) / 60;
        return (min > 9 ? "" : "0") + min + (sec > 9 ? " : " : " : 0") + sec;
    }

    public static int getVersionCode() {
        try {
            return MainApplication.getContext().getPackageManager().getPackageInfo(MainApplication.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 1 when the package lookup fails.
            return 1;
        }
    }

    /**
     * Empty means not yet loaded. If the lookup fails, the field stays empty and the lookup is
     * repeated on the next call.
     */
    private static String versionName = "";
    public static String getVersionName(){
        if (!versionName.isEmpty()){
            return versionName;
        }
        try {
            versionName = MainApplication.getContext().getPackageManager().getPackageInfo(MainApplication.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MainApplication.exception(e, "");
        }
        return versionName;
    }

    public static String upperCaseFirst(String string) {
        // Strings of length one or zero take the else branch and are upper-cased whole.
        if (string.length() > 1) {
            return string.substring(0, 1).toUpperCase() + string.substring(1);
        } else {
            return string.toUpperCase();
        }
    }

    public static String concatenate(List<String> words, String separator){
        if (words.size() == 0){
            return "";
        } else {
            String result = "";
            for (String word : words){
                result += word + separator;
            }
            // The loop leaves one trailing separator, which is cut here. Example: ["a","b"] with
            // ", " builds "a, b, " and returns "a, b".
            return result.substring(0, result.length() - separator.length());
        }
    }

}
