package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zaldavex.maker.ui.home.HomeActivity;

import app.util.DensityUtil;
import film.poster.photo.maker.R;

/**
 * One page of the home slider: shows the template thumbnail ("path"); a tap opens the template
 * ("link") in the editor.
 */
public class PreviewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a HomeActivity, because the click handler casts getActivity() to it.
        View view = inflater.inflate(R.layout.preview_fragment, container, false);
        ImageView thumb = view.findViewById(R.id.imvSlider);
        // Both "path" and "link" must be in the arguments, and a missing Bundle throws.
        String path = getArguments().getString("path");
        String link = getArguments().getString("link");
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(DensityUtil.toUrl(path)).into(thumb);
        // "334" is the template download branch of the editor, as in StyleTemplateActivity.
        thumb.setOnClickListener(v -> ((HomeActivity) getActivity()).startEditWithPermission("334", link));
        return view;
    }
}
