/*
 * Builds a list of cameras with weak passwords from the shared camera list and keeps it in a
 * static field. The size of that list is shown on a button, which opens the weak-password screen
 * with the list. The email extra is shown as the page text. getWeakPwdData replaces the static
 * list on each call, so the button sends whatever list was built last.
 */
package vstc.vscam.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.data.LocalCameraData;

import java.util.ArrayList;
import java.util.Map;

import object.p2pipcam.bean.WeakPassWordBean;
import vstc.vscam.GlobalActivity;
import vstc.vscam.client.R;
import vstc.vscam.client.WeakCameraPasswordActivity;
import vstc.vscam.utilss.DatabaseUtil;

/**
 * Account and safety: the bound e-mail and phone, and the cameras whose password is weak.
 */
public class AccountAndSafeActivity extends GlobalActivity {
    public static DatabaseUtil dbUtil;
    /**
     * Replaced as a whole by getWeakPwdData, never edited in place. It is null until the first
     * call.
     */
    public static ArrayList<WeakPassWordBean> weakPwdLists;

    /** Lists the user's cameras whose password is weak into weakPwdLists. */
    public static synchronized void getWeakPwdData() {
        ArrayList<WeakPassWordBean> weak = new ArrayList<>();
        // A null camera_pwd counts as an empty password, which the length check marks as weak.
        for (Map<String, Object> camera : LocalCameraData.listItems) {
            String pwd = camera.get("camera_pwd") == null ? "" : String.valueOf(camera.get("camera_pwd"));
            if (isWeak(pwd)) {
                // String.valueOf turns a missing field into the text "null".
                weak.add(new WeakPassWordBean(String.valueOf(camera.get("cameraid")), String.valueOf(camera.get("camera_name")),
                        pwd, String.valueOf(camera.get("pppp_status"))));
            }
        }
        // Assigned only after the loop, so a reader sees either the old list or the whole new one.
        weakPwdLists = weak;
    }

    /** Shorter than 6 characters, or one character repeated (such as a factory default). */
    private static boolean isWeak(String pwd) {
        // Length is checked first, so substring(0, 1) never runs on an empty string. Removing
        // every copy of the first character leaves nothing only when all characters are the same.
        // For example, "aaaaaa" becomes "" and is weak, while "aaaaab" leaves "b" and is not.
        return pwd.length() < 6 || pwd.replace(pwd.substring(0, 1), "").isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_page);
        ((TextView) findViewById(R.id.menu_page_title)).setText(R.string.main_menu_account_safe);
        ((TextView) findViewById(R.id.menu_page_text)).setText(getIntent().getStringExtra("email"));
        // Must run before the size is read below, since weakPwdLists is null until the first call.
        getWeakPwdData();
        Button weak = findViewById(R.id.menu_page_action);
        weak.setText(getString(R.string.main_weak_pwd_cameras, weakPwdLists.size()));
        weak.setVisibility(View.VISIBLE);
        weak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current static list to the next screen as a parcelable list extra.
                startActivity(new Intent(AccountAndSafeActivity.this, WeakCameraPasswordActivity.class)
                        .putParcelableArrayListExtra("weak", weakPwdLists));
            }
        });
    }
}
