/*
 * Callback interface with one method that takes the Android Context and Intent passed to it.
 */
package com.brirelin.common.update;

import android.content.Context;
import android.content.Intent;

public interface IInactivityAlarmListener {

    void inactivityAlarmFired(Context context, Intent intent);
}
