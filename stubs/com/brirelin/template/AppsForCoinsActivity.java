// Stand-in for the ADVAR offer wall: the same screen as GetCoinsActivity, its buy button hidden on request.
package com.brirelin.template;

import android.os.Bundle;
import android.view.View;

import com.twozgames.template.getcoins.GetCoinsActivity;

public class AppsForCoinsActivity extends GetCoinsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("removeBuyCoinsBttn", false)) {
            buyButton.setVisibility(View.GONE);
        }
    }
}
