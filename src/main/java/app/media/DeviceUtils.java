/*
 * Tells whether the device has telephony by asking the telephony service for a phone type other
 * than none.
 */
package app.media;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    /**
     * A device that can make calls.
     */
    public static boolean isPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
}
