package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Toasty library, which no registry here serves: success and error show a plain
 * toast with the given text. The icon flag is accepted and not drawn.
 */
public class Toasty {

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
