// Stands in for the ad SDK's ExitAdRequest (adrequest, not served): the exit interstitial.
package adrequest;

import android.app.Activity;

import adconfig.DialogStyle;

public class ExitAdRequest extends AdShowRequest<ExitAdRequest> {

    public ExitAdRequest(Activity activity) {
    }

    public ExitAdRequest setDialogStyle(DialogStyle style) {
        return this;
    }
}
