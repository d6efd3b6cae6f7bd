/*
 * Callback interface with one method that receives an Android Context and Intent.
 */
package com.brirelin.common.update;

import android.content.Context;
import android.content.Intent;

public interface IUpdateAlarmListener {

    void alarmFired(Context context, Intent intent);
}
