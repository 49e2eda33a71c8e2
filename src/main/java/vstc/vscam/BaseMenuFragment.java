package vstc.vscam;

import androidx.fragment.app.Fragment;

/**
 * A page of the side menu: it fills its views and sets their listeners.
 */
public abstract class BaseMenuFragment extends Fragment {
    public abstract void initValues();

    public abstract void initListener();
}
