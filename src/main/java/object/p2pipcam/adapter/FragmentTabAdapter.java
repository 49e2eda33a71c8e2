/*
 * Switches fragment tabs from a RadioGroup. The constructor adds every fragment in one transaction
 * and starts listening to the group. Each check finds the checked button's index among the group's
 * children, then commits a transaction that shows that fragment and hides the rest. Only after
 * that does it tell the optional extra listener.
 */
package object.p2pipcam.adapter;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Tabs of fragments switched by a RadioGroup: the n-th radio button shows the n-th fragment in the
 * content view and hides the others. All are added at the start, the first one shown.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private final FragmentActivity activity;
    private final List<Fragment> fragments;
    private OnRgsExtraCheckedChangedListener extraListener;

    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int contentId, RadioGroup rgs) {
        this.activity = activity;
        this.fragments = fragments;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            ft.add(contentId, fragments.get(i));
            // Every fragment after the first is hidden at once, so only index 0 shows before any
            // check.
            if (i > 0) {
                ft.hide(fragments.get(i));
            }
        }
        ft.commit();
        // Setting this replaces any listener the group already had.
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The index is the child's position in the group, so the buttons must be direct children
        // in fragment order. Buttons past the fragment list's size are ignored, and an id no child
        // has changes nothing. For example, checking the third child shows fragments.get(2).
        for (int i = 0; i < radioGroup.getChildCount() && i < fragments.size(); i++) {
            if (radioGroup.getChildAt(i).getId() == checkedId) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                for (int j = 0; j < fragments.size(); j++) {
                    if (j == i) {
                        ft.show(fragments.get(j));
                    } else {
                        ft.hide(fragments.get(j));
                    }
                }
                ft.commit();
                // The extra listener hears only after the transaction is committed, and it gets
                // the index that was found.
                if (extraListener != null) {
                    extraListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
                }
            }
        }
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        extraListener = listener;
    }

    /** Hears which tab was chosen, after it is shown. */
    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }
}
