/*
 * Shows the menu page layout with the shop title; nothing else is set up.
 */
package vstc.vscam.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import vstc.vscam.GlobalActivity;
import vstc.vscam.client.R;

/**
 * The online shop.
 */
public class MOnlineShopActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_page);
        ((TextView) findViewById(R.id.menu_page_title)).setText(R.string.main_menu_shop);
    }
}
