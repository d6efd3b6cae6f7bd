// Stand-in for the ANCLIX offer wall: shows the balance; buying answers unpaid, no coins are ever added.
package com.twozgames.template.getcoins;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvonex.ftdmac5.R;
import com.twozgames.template.TemplateApplication;

public class GetCoinsActivity extends Activity {

    public Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView balanceText = new TextView(this);
        balanceText.setText(getString(R.string.coins_balance, TemplateApplication.coinStore.getCoins()));
        final TextView statusText = new TextView(this);
        buyButton = new Button(this);
        buyButton.setText(R.string.buy_coins);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setText(R.string.purchase_unpaid);
            }
        });
        root.addView(balanceText);
        root.addView(buyButton);
        root.addView(statusText);
        setContentView(root);
    }
}
