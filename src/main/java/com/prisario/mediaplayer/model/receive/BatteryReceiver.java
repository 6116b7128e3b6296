/*
 * Reads the battery level and status from the BATTERY_CHANGED extras and posts them on the
 * EventBus as one IndexedFlag.
 */
package com.prisario.mediaplayer.model.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import app.data.IndexedFlag;
import bus.EventBus;

/**
 * Turns BATTERY_CHANGED into an IndexedFlag of the level in percent and whether it is charging.
 */
public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The level becomes a percentage: level 45 on a scale of 50 gives 90. A scale of 0 or
        // below is replaced by 100 so the division never divides by zero.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        EventBus.getDefault().post(IndexedFlag.create(level, charging));
    }
}
