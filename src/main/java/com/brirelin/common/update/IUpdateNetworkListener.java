/*
 * Callback interface with one method that receives only an Android Context, with no Intent.
 */
package com.brirelin.common.update;

import android.content.Context;

public interface IUpdateNetworkListener {

    void networkChangeFired(Context context);
}
