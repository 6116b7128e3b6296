/*
 * Tracks USB attach and detach broadcasts for a static list of listeners through one receiver. The
 * receiver is registered on the application when a listener is added and none exists yet, and
 * unregistered once the last listener is removed. On each broadcast every listener gets
 * onUsbAttached or onUsbDetached. Both register and unregister do nothing below Nougat.
 */
package app.usb;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.AppHolder;
import util.VersionUtils;

public abstract class UsbMonitor {

    private static UsbReceiver receiver;
    private static List listeners = new ArrayList();

    public static void register(UsbListener listener) {
        if (!VersionUtils.isAtLeastNougat()) {
            return;
        }
        // A listener already in the list is not added twice, so it gets one callback per
        // broadcast.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (receiver == null) {
            Application application = AppHolder.getInstance().getApplication();
            receiver = new UsbReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            // On O and above registration goes through the overload that takes flags, passing
            // RECEIVER_EXPORTED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                application.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                application.registerReceiver(receiver, filter);
            }
        }
    }

    public static void unregister(UsbListener listener) {
        if (!VersionUtils.isAtLeastNougat()) {
            return;
        }
        // The receiver goes away only when a listener was actually removed and the list is now
        // empty; with no application it stays registered.
        if (listeners.remove(listener) && listeners.size() == 0 && receiver != null) {
            Application application = AppHolder.getInstance().getApplication();
            if (application != null) {
                application.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    static class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with no action, or with any action other than these two, reach no
            // listener.
            if (action == null) return;
            Iterator iterator = UsbMonitor.listeners.iterator();
            if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                while (iterator.hasNext()) {
                    ((UsbListener) iterator.next()).onUsbAttached();
                }
            } else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                while (iterator.hasNext()) {
                    ((UsbListener) iterator.next()).onUsbDetached();
                }
            }
        }
    }

    public interface UsbListener {
        void onUsbAttached();

        void onUsbDetached();
    }
}
