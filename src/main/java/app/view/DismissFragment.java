package app.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import c.b.k.l;
import c.m.a.q;

public class DismissFragment extends Fragment {

    public l activity;

    /**
     * Removes this fragment through the host's fragment manager; does nothing until the fragment
     * has been attached.
     */
    public void dismiss() {
        final c.m.a.c_2 activity = this.activity;
        if (activity != null) {
            final q fm = activity.g().a();
            fm.c(this);
            fm.a();
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The host is cached on creation and must be of type l or this cast fails.
        this.activity = (l) this.g();
    }
}
