/*
 * Fragment that caches its host activity on creation and can remove itself through that activity's
 * fragment manager.
 */
package app.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class DismissFragment extends Fragment {

    public AppCompatActivity activity;

    /**
     * Does nothing before onCreate has set activity; commit schedules the removal rather than
     * running it at once.
     */
    public void dismiss() {
        final AppCompatActivity activity = this.activity;
        if (activity != null) {
            final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cached on creation and must be an AppCompatActivity or this cast fails.
        this.activity = (AppCompatActivity) this.getActivity();
    }
}
