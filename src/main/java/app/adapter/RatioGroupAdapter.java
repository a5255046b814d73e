/*
 * Shows the groups of ratio presets, each as a title over a nested three-column grid of
 * RatioDetailsAdapter cards. Binding a group finds its preset list by comparing the group's name
 * with the fragment's groupNames at indexes 0 to 16 in turn. The fragment is reached by casting
 * listener to RatioAdapterListener. The same listener is handed to every nested adapter, so taps
 * on a card reach the fragment.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ratio.RatioAdapterListener;

import film.poster.photo.maker.R;

public class RatioGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The original strings are used for matching, and only the displayed title is upper-cased.
     */
    public String[] groups;
    public Context context;
    public RatioGroupListener listener;

    public RatioGroupAdapter(String[] groups, Context context) {
        this.groups = groups;
        new SparseArray<>();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ratio_group_item, parent, false);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupHolder h = (GroupHolder) holder;
        // Upper-cased with the default locale, e.g. "instagram" shows as "INSTAGRAM".
        h.titleView.setText(groups[position].toUpperCase());
        // Without a listener there is no fragment to take lists from, so the row's grid is given
        // no adapter by this bind.
        if(listener != null){
            String group = groups[position];
            RatioAdapterListener ratioListener = (RatioAdapterListener) listener;
            // The first matching name wins, and later indexes are not read. With no match the list
            // is null, which RatioDetailsAdapter shows as zero cards. groupNames must hold every
            // index that is reached before a match, up to index 16.
            RatioDetailsAdapter adapter = new RatioDetailsAdapter(
                    group.equals(ratioListener.fragment.groupNames[0]) ? ratioListener.fragment.genericRatios :
                            group.equals(ratioListener.fragment.groupNames[1]) ? ratioListener.fragment.facebookRatios :
                                    group.equals(ratioListener.fragment.groupNames[2]) ? ratioListener.fragment.instagramRatios :
                                            group.equals(ratioListener.fragment.groupNames[3]) ? ratioListener.fragment.youtubeRatios :
                                                    group.equals(ratioListener.fragment.groupNames[4]) ? ratioListener.fragment.twitterRatios :
                                                            group.equals(ratioListener.fragment.groupNames[5]) ? ratioListener.fragment.a4Ratios :
                                                                    group.equals(ratioListener.fragment.groupNames[6]) ? ratioListener.fragment.wallpaperPortraitRatios :
                                                                            group.equals(ratioListener.fragment.groupNames[7]) ? ratioListener.fragment.desktopRatios :
                                                                                    group.equals(ratioListener.fragment.groupNames[8]) ? ratioListener.fragment.logoRatios :
                                                                                            group.equals(ratioListener.fragment.groupNames[9]) ? ratioListener.fragment.pinkCoverRatios :
                                                                                                    group.equals(ratioListener.fragment.groupNames[10]) ? ratioListener.fragment.tumblrRatios :
                                                                                                            group.equals(ratioListener.fragment.groupNames[11]) ? ratioListener.fragment.pinRatios :
                                                                                                    group.equals(ratioListener.fragment.groupNames[12]) ? ratioListener.fragment.pinterestRatios :
                                                                                                                    group.equals(ratioListener.fragment.groupNames[13]) ? ratioListener.fragment.infographicRatios :
                                                                                                                            group.equals(ratioListener.fragment.groupNames[14]) ? ratioListener.fragment.linkedinRatios :
                                                                                                                                    group.equals(ratioListener.fragment.groupNames[15]) ? ratioListener.fragment.twitchRatios :
                                                                                                                                            group.equals(ratioListener.fragment.groupNames[16]) ? ratioListener.fragment.letterRatios :
                                                                                                                                                    null, context);
            // The nested cards reach the fragment through this same listener.
            adapter.listener = listener;
            // Each bind gives the grid a fresh view pool, so card views are not shared between
            // group rows.
            h.detailsView.setRecycledViewPool(new RecyclerView.RecycledViewPool());

            // A new adapter is built and set on every bind, so a recycled holder switches to the
            // group it now shows.
            h.detailsView.setAdapter(adapter);
        }


    }

    @Override
    public int getItemCount() {
        return groups.length;
    }

    public class GroupHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView detailsView;

        public GroupHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            detailsView = itemView.findViewById(R.id.reDetails);
            // The three-column vertical grid is set once per holder, and binding only replaces its
            // adapter. It uses the context passed to the constructor.
            detailsView.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
            Log.i("test", "ViewHolder: " + getAdapterPosition());
        }
    }

    /**
     * Declares no methods. The adapters cast it to RatioAdapterListener to reach the fragment.
     */
    public interface RatioGroupListener {

    }

}
