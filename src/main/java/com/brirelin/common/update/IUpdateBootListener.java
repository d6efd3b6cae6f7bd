/*
 * Callback interface with one method that receives only an Android Context.
 */
package com.brirelin.common.update;

import android.content.Context;

public interface IUpdateBootListener {

    void bootFired(Context context);
}
