// Stands in for the ad SDK's privacy-options dialog settings (options, not served). The dialog never shows (see
// OptionDialog), so the settings are not kept.
package options;

public class OptionDialogParams {

    public OptionDialogParams setCancelable(boolean cancelable) {
        return this;
    }

    public OptionDialogParams setListener(OnOptionClickListener listener) {
        return this;
    }
}
