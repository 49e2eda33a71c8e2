/*
 * A fragment that only inflates the history layout. Its constructor takes a context and keeps
 * nothing.
 */
package vstc.vscam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import vstc.vscam.client.R;

/**
 * The main screen's history tab.
 */
public class HistoryFragment extends Fragment {

    public HistoryFragment(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }
}
