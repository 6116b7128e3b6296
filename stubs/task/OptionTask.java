package task;

/**
 * Stand-in for the ad SDK's privacy-options task (second entry of the ads options dialog). No ad SDK runs
 * here, so there are no ad privacy options to show.
 */
public class OptionTask {
    public void execute() {
    }
}
