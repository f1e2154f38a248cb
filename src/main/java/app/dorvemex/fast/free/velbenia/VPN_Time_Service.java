/*
 * Times a VPN session: creating the service stores the start moment in a static field, and
 * getElapsedTime formats the time since then as HH:MM:SS for any caller.
 */
package app.dorvemex.fast.free.velbenia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;
import java.util.Date;

public class VPN_Time_Service extends Service {

    static Date startTime;
    static Date currentTime;
    public static String elapsedTime;

    /**
     * One-digit values get a leading zero and two-digit values pass through unchanged; three or
     * more digits, such as 100 hours, come out as 00.
     */
    public static String padTwoDigits(long n) {
        if (String.valueOf(n).length() == 0) {
            return "00";
        }
        if (String.valueOf(n).length() == 1) {
            return "0" + n;
        } else if (String.valueOf(n).length() == 2) {
            return String.valueOf(n);
        } else {
            return "00";
        }
    }

    public static String getElapsedTime() {
        currentTime = Calendar.getInstance().getTime();

        long difference;

        if (startTime != null && currentTime != null) {

            difference = currentTime.getTime() - startTime.getTime();

            long seconds = difference / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;

            if (seconds >= 60) {
                seconds %= 60;
            }
            if (minutes >= 60) {
                minutes %= 60;
            }
            // Example: 3725000 ms gives 3725 s, 62 min and 1 h; after the modulo steps this reads
            // 01:02:05.
            elapsedTime = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        }

        // When startTime is unset, the previous text is returned, which is null before the first
        // successful call.
        return elapsedTime;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        startTime = Calendar.getInstance().getTime();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
