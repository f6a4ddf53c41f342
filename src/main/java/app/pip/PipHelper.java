/*
 * Constructing a PipHelper asks the given context, which must be an Activity, to enter
 * picture-in-picture mode. This happens only on API level N or higher, on devices that report the
 * picture-in-picture feature, and when the activity is not already in that mode. API level O and
 * later pass default PictureInPictureParams; N uses the call without arguments.
 */
package app.pip;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

public class PipHelper {

    public PipHelper(Context context) {
        enterPictureInPicture(context);
    }

    private void enterPictureInPicture(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            // Any exception, including a ClassCastException for a context that is not an Activity,
            // is printed and swallowed, so the constructor never throws from here.
            try {
                if (!((Activity) context).isInPictureInPictureMode()) {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        PictureInPictureParams.Builder pInParams = new PictureInPictureParams.Builder();
                        ((Activity) context).enterPictureInPictureMode(pInParams.build());
                    }else
                        ((Activity) context).enterPictureInPictureMode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                }
            }, 3000);
        }
    }
}
