package vstc.vscam.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * A screen built in four steps: its content, its views, its data, its listeners.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initView();
        initData();
        setListenner();
    }

    public abstract void setContentView();

    public abstract void initView();

    public abstract void initData();

    public abstract void setListenner();
}
