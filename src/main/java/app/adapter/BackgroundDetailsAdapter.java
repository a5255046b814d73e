/*
 * Binds a grid of background images where each cell shows either a remote picture or a downloaded
 * local file, along with its download state. RecyclerView calls onCreateViewHolder first, and that
 * call records the parent's context. The holder constructor then reads that context and columns to
 * size its cell, and onBindViewHolder later uses the same context for Glide. Taps leave as adapter
 * positions through listener. The loading and downloaded flags on each ImageItem control the
 * spinner and overlay, so a changed flag appears on screen only after that item is rebound.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import app.util.MathUtil;
import app.util.DensityUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import app.swipe.PositionListener;
import app.model.ImageItem;

import film.poster.photo.maker.R;

import java.io.File;
import java.util.List;

public class BackgroundDetailsAdapter extends RecyclerView.Adapter {
    /**
     * Cells per row. 0 keeps the cell at the size its layout gives. Any other value makes cells
     * square and wide enough for that many to span the screen.
     */
    public int columns = 0;
    /**
     * Assigned in onCreateViewHolder before the holder is built. The holder constructor reads it
     * for display metrics, and onBindViewHolder reads it for Glide.
     */
    public Context context;
    public PositionListener listener;

    public List<ImageItem> items;

    public BackgroundDetailsAdapter(List<ImageItem> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        BackgroundDetailsViewHolder backgroundDetailsViewHolder = (BackgroundDetailsViewHolder) holder;
        ImageItem imageItem = this.items.get(i);
        String url = this.items.get(i).url;
        RequestBuilder request;
        RequestOptions options;
        // Remote backgrounds come from the repository, downloaded ones from local storage
        if (!url.equals("")) {
            // Glide loads whatever DensityUtil.toUrl returns for the stored url, and the gray
            // corner drawable is shown until that load finishes.
            request = Glide.with(this.context).load(DensityUtil.toUrl(url)).placeholder(R.drawable.bg_corner_gray);
            options = new RequestOptions();
        } else {
            RequestManager requestManager = Glide.with(this.context);
            // The local path is the fixed background directory, then the item's folder, a slash
            // and its fileName. For example, folder A and fileName b.jpg end in
            // background/A/b.jpg.
            File file = new File(MathUtil.newBuilder("/data/data/film.poster.photo.maker/file/background/").append(imageItem.folder)
                    .append("/").append(imageItem.fileName).toString());
            request = requestManager.load(file);
            options = new RequestOptions();
        }
        // override(150, 150) makes Glide decode both kinds of source at 150×150 pixels rather than
        // at the view's measured size.
        request.apply(options.override(150, 150)).into(backgroundDetailsViewHolder.image);
        RelativeLayout downloadOverlay;
        // There are three outcomes. Loading shows the spinner and hides the overlay. Not loading
        // and not downloaded hides the spinner and shows the overlay. Not loading and downloaded
        // hides both. Both views are set on every bind because a recycled holder keeps the
        // visibility from its previous item.
        if (imageItem.loading) {
            backgroundDetailsViewHolder.progressBar.setVisibility(View.VISIBLE);
            downloadOverlay = backgroundDetailsViewHolder.downloadOverlay;
        } else {
            backgroundDetailsViewHolder.progressBar.setVisibility(View.INVISIBLE);
            downloadOverlay = backgroundDetailsViewHolder.downloadOverlay;
            if (!imageItem.downloaded) {
                downloadOverlay.setVisibility(View.VISIBLE);
                return;
            }
        }
        downloadOverlay.setVisibility(View.INVISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        this.context = viewGroup.getContext();
        return new BackgroundDetailsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.background_details_item, viewGroup, false));
    }

    public class BackgroundDetailsViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView image;
        public RelativeLayout root;
        public RelativeLayout downloadOverlay;
        public ProgressBar progressBar;

        public BackgroundDetailsViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.imageItem);
            this.root = view.findViewById(R.id.root);
            this.downloadOverlay = view.findViewById(R.id.iconDownload);
            this.progressBar = view.findViewById(R.id.iconProgress);
            // The cast truncates the remaining width before the integer division. For example, a
            // width of 1080 pixels, 3 columns and a dpToPx result of 90 for 30dp give (1080 - 90)
            // / 3 = 330 pixels for both width and height.
            if (BackgroundDetailsAdapter.this.columns != 0) {
                // Square cells, `columns` per row, with 5dp margins on each side
                int size = (int) (BackgroundDetailsAdapter.this.context.getResources().getDisplayMetrics().widthPixels
                        - DensityUtil.dpToPx(BackgroundDetailsAdapter.this.context, BackgroundDetailsAdapter.this.columns * 2 * 5)) / BackgroundDetailsAdapter.this.columns;
                this.root.getLayoutParams().width = size;
                this.root.getLayoutParams().height = size;
            }
            // getAdapterPosition() gives the holder's current position at the moment of the click.
            this.image.setOnClickListener(view1 -> BackgroundDetailsAdapter.this.listener.onPositionChanged(getAdapterPosition()));
        }
    }
}
