package vstc.vscam.fragment;

import androidx.fragment.app.Fragment;

/**
 * The menu's index page.
 */
public class MenuIndexFragment extends Fragment {
    /** Sent when the user's account needs no more guiding (e-mail bound or prompt declined). */
    public static String GUIDE_BORCAST_STRING = "vstc.vscam.menu.guide";
}
