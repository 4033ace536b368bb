/*
 * Static helpers that keep several string values in one private SharedPreferences file, each under
 * its own fixed key with a matching store and fetch method, plus an alert dialog helper and a date
 * formatter. A fetch made before the matching store, or after the value is removed, gets an empty
 * string back. Every store and fetch call takes an Activity only to reach the shared preferences
 * file.
 */
package com.rennotia.blaisys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class General {
    /**
     * Base addresses kept as public constants; photo_url ends with a slash so a file name can be
     * appended to it directly.
     */
    public static final String main_url = "https://ticket-portal.example";
    public static final String api_url = "https://ticket-portal.example/mobile";
    public static final String photo_url = "https://ticket-portal.example/pictures/employee/";
    public static final String ticket_url = "https://ticket-portal.example/mobile/ticket";
    /**
     * All keys below are read from and written to this one file. Renaming the file or any key
     * makes values saved earlier unreachable, and the fetch methods then fall back to the empty
     * default.
     */
    private static String BLAI_PREF = "blai_pref";
    private static String USER_KEY = "user_key";
    private static String ROLE_KEY = "role_key";

    private static String SALT_KEY = "salt_key";
    private static String EMPLOYEE_KEY = "employee_key";

    private static String TO_KEY = "to_key";
    private static String CC_KEY = "cc_key";

    private static String TICKET_DETAIL_KEY = "ticket_detail_key";

    /**
     * commit() writes synchronously and blocks until the value is saved, so a fetchUser call right
     * after sees the new value. Each call replaces the previous value, and passing null removes
     * the key, so the next fetch returns the empty default.
     */
    public static void storeUser(Activity activity, String user) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(USER_KEY, user);
        editor.commit();
    }

    /**
     * Returns an empty string when no user has been stored, so callers need that check rather than
     * a null check.
     */
    public static String fetchUser(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);

        return pref.getString(USER_KEY, "");
    }

    public static void storeRole(Activity activity, String role) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ROLE_KEY, role);
        editor.commit();
    }

    public static String fetchRole(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);

        return pref.getString(ROLE_KEY, "");
    }

    /**
     * Same store-then-commit pattern as storeUser, kept under its own key so it never overwrites
     * the user or role entries.
     */
    public static void storeSalt(Activity activity, String salt) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SALT_KEY, salt);
        editor.commit();
    }

    public static String fetchSalt(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);

        return pref.getString(SALT_KEY, "");
    }

    public static void storeEmployee(Activity activity, String employee) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(EMPLOYEE_KEY, employee);
        editor.commit();
    }

    public static String fetchEmployee(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);

        return pref.getString(EMPLOYEE_KEY, "");
    }
    /**
     * Recipient values for to and cc are stored separately, so updating one leaves the other
     * unchanged.
     */
    public static void storeTo(Activity activity, String to) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(TO_KEY, to);
        editor.commit();
    }

    public static String fetchTo(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);

        return pref.getString(TO_KEY, "");
    }
    public static void storeCc(Activity activity, String cc) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(CC_KEY, cc);
        editor.commit();
    }

    public static String fetchCc(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);

        return pref.getString(CC_KEY, "");
    }

    /**
     * Holds a single ticket detail string; storing another replaces it rather than adding to it.
     */
    public static void storeTicketDetail(Activity activity, String ticketDetail) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(TICKET_DETAIL_KEY, ticketDetail);
        editor.commit();
    }

    public static String fetchTicketDetail(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(BLAI_PREF, Context.MODE_PRIVATE);

        return pref.getString(TICKET_DETAIL_KEY, "");
    }
    /**
     * Shows a dialog with one positive button, labeled with the platform's yes string, that only
     * dismisses it. show() returns at once without waiting, and no result reaches the caller.
     */
    public static void showInfo(Context context, String title, String body) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Builds a new formatter on each call so no SimpleDateFormat instance is shared between
     * threads. The result is a four-digit year, then a two-digit month and day, joined by hyphens,
     * using the default time zone.
     */
    public static String dateToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
