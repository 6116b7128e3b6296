// Stands in for the ad SDK's privacy-options click callback (options, not served); see OptionDialog.
package options;

public interface OnOptionClickListener {

    void onOptionClick(int which);
}
