/*
 * Groups stateless static helpers for the UI: plain, success and error toasts, a no-internet
 * dialog, a connectivity check, email and web-address checks using the platform's patterns,
 * turning stored date strings into display text, and adding a list divider once. Each method takes
 * the Context or view it needs as an argument, so the class holds no state beyond two pattern
 * constants.
 */
package com.obnelio.job.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.Toast;

import com.obnelio.jobs.R;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class ObnelioUtil {

    /**
     * Patterns for incoming strings: date only, or date with 24-hour time (HH, not hh); they are
     * paired with Locale.ENGLISH so parsing does not vary with the device locale.
     */
    private final static String MY_DATE_FORMAT = "yyyy-MM-dd";
    private final static String MY_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Adds a transparency effect to a view
     */
    public static void createClickedAnimation(View view) {
        // Fades from full opacity to 80% over the platform's short animation time. fillAfter is
        // not set, so the view returns to full opacity when the animation ends.
        AlphaAnimation alpha = new AlphaAnimation(1F, 0.8F);
        alpha.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        view.startAnimation(alpha);
    }

    /**
     * Short toast moved to the screen center; the Toasty variants below keep the library's
     * position and pass true to show an icon.
     */
    public static void displayToast(String message, Context context) {

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    public static void displaySuccessToast(String message, Context context) {

        Toasty.success(context, message, Toast.LENGTH_SHORT, true).show();

    }

    public static void displayErrorToast(String message, Context context) {

        Toasty.error(context, message, Toast.LENGTH_SHORT, true).show();
    }


    public static void displayInternetErrorDialog(Context context) {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with no parent, so the root's layout params in the XML are dropped.
        View v = inflater.inflate(R.layout.no_internet_alert_dialog, null);

        Button button_dismiss_alert_dialog = v.findViewById(R.id.tv_dismiss_no_internet_alert_dialog);

        button_dismiss_alert_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });

        alertDialog.setView(v);
        alertDialog.show();

    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, which yields false; a
        // network that is still connecting also gives false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static boolean isValidEmail(CharSequence target) {
        // A null input returns false rather than reaching the matcher.
        if (target == null) {
            return false;
        }
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        return Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Reformats the leading yyyy-MM-dd part as two-digit day, full English month name and year, so
     * month 03 is written as March. Input shorter than ten characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public static String modifyDateLayout(String inputDate) {
        String outputDate = "";

        // keep only the date part of a "yyyy-MM-dd hh:mm:ss" value
        inputDate = inputDate.substring(0, 10);

        Date date = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat(MY_DATE_FORMAT, Locale.ENGLISH);

        try {
            date = inputFormat.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);

        outputDate = outputFormat.format(date);

        return outputDate;

    }

    /**
     * Parses a full date-time string and returns PrettyTime's phrase relative to the current
     * moment, so past values read as "ago" and future ones as "from now". On a parse failure it
     * prints the trace and returns null, which callers must handle.
     */
    public static String getExpiryTime(String inputTime) {
        String expiryTime = null;
        SimpleDateFormat format = new SimpleDateFormat(MY_TIME_FORMAT, Locale.ENGLISH);
        PrettyTime prettyTime = new PrettyTime();
        try {
            Date date = format.parse(inputTime);
            expiryTime = prettyTime.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return expiryTime;
    }

    public static void addItemDividerInRv(RecyclerView recyclerView, Context context) {
        // Adds the divider only when the list has no decorations at all, so repeated setup does
        // not stack dividers, but a list already holding any other decoration gets none.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
    }
}
