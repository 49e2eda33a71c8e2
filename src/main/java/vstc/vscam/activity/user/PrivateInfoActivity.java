/*
 * Shows the nickname as the title and the account name as the page text, both taken from the
 * intent extras.
 */
package vstc.vscam.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import vstc.vscam.GlobalActivity;
import vstc.vscam.client.R;

/**
 * The user's profile: nickname (or the account name when none is set) and account.
 */
public class PrivateInfoActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_page);
        // A null or empty realname falls back to the account name for the title, so without a
        // nickname the account name appears twice.
        String realname = getIntent().getStringExtra("realname");
        String accountName = getIntent().getStringExtra("accountName");
        ((TextView) findViewById(R.id.menu_page_title)).setText(realname == null || realname.isEmpty() ? accountName : realname);
        ((TextView) findViewById(R.id.menu_page_text)).setText(accountName);
    }
}
