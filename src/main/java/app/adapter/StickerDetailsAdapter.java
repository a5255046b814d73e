/*
 * Binds a grid of stickers where each cell shows either a remote image or a downloaded local file,
 * along with its download state. onCreateViewHolder stores the parent's context, and the holder
 * constructor uses it together with columns to size a square cell. onBindViewHolder later uses the
 * same context for Glide. Taps leave as adapter positions through listener. The loading and
 * downloaded flags on each ImageItem set the spinner and overlay, so they show on screen only
 * after a rebind.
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
import app.network.ServerConfig;
import app.util.DensityUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.swipe.PositionListener;
import app.model.ImageItem;

import film.poster.photo.maker.R;

import java.io.File;
import java.util.List;

public class StickerDetailsAdapter extends RecyclerView.Adapter {
    public Context context;
    public PositionListener listener;
    /**
     * Must be non-zero before the first holder is created. The holder constructor divides by it
     * with integer division, which throws ArithmeticException for 0.
     */
    public int columns;

    public List<ImageItem> items;

    public StickerDetailsAdapter(List<ImageItem> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerDetailsViewHolder stickerDetailsViewHolder = (StickerDetailsViewHolder) holder;
        ImageItem imageItem = this.items.get(position);
        RequestBuilder request;
        RequestOptions options;
        // Remote stickers come from the repository, downloaded ones from local storage
        if (!this.items.get(position).url.equals("")) {
            // The remote address is ServerConfig.assetsUrl followed by the item's url, with no
            // placeholder on this path.
            request = Glide.with(this.context).load(MathUtil.newBuilder(ServerConfig.assetsUrl).append(this.items.get(position).url).toString());
            options = new RequestOptions();
        } else {
            // The local path is the fixed sticker directory, then the item's folder, a slash and
            // its fileName.
            File file = new File(MathUtil.newBuilder("/data/data/film.poster.photo.maker/file/sticker/").append(imageItem.folder)
                    .append("/").append(imageItem.fileName).toString());
            // On this path the gray corner placeholder shows while the local file is decoded.
            request = Glide.with(this.context).load(file).placeholder(R.drawable.bg_corner_gray);
            options = new RequestOptions();
        }
        // Both sources are decoded at 200×200 pixels instead of the view's measured size.
        request.apply(options.override(200, 200)).into(stickerDetailsViewHolder.image);
        RelativeLayout downloadOverlay;
        // Loading shows the spinner and hides the overlay. Not loading and not downloaded shows
        // only the overlay. Not loading and downloaded hides both. Each bind sets both views so a
        // recycled holder drops its previous item's state.
        if (imageItem.loading) {
            stickerDetailsViewHolder.progressBar.setVisibility(View.VISIBLE);
            downloadOverlay = stickerDetailsViewHolder.downloadOverlay;
        } else {
            stickerDetailsViewHolder.progressBar.setVisibility(View.INVISIBLE);
            downloadOverlay = stickerDetailsViewHolder.downloadOverlay;
            if (!imageItem.downloaded) {
                downloadOverlay.setVisibility(View.VISIBLE);
                return;
            }
        }
        downloadOverlay.setVisibility(View.INVISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.context = viewGroup.getContext();
        return new StickerDetailsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.sticker_details_item, viewGroup, false));
    }

    public class StickerDetailsViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView image;
        public RelativeLayout root;
        public RelativeLayout downloadOverlay;
        public ProgressBar progressBar;

        public StickerDetailsViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.imageItem);
            this.root = view.findViewById(R.id.root);
            this.downloadOverlay = view.findViewById(R.id.iconDownload);
            this.progressBar = view.findViewById(R.id.iconProgress);
            // Square cells, `columns` per row, with 5dp margins on each side
            int size = (int) (StickerDetailsAdapter.this.context.getResources().getDisplayMetrics().widthPixels
                    - DensityUtil.dpToPx(StickerDetailsAdapter.this.context, (float) (StickerDetailsAdapter.this.columns * 2 * 5))) / StickerDetailsAdapter.this.columns;
            // The cast truncates the remaining width before the integer division. For example,
            // 1080 pixels, 4 columns and a dpToPx result of 120 for 40dp give (1080 - 120) / 4 =
            // 240 pixels per side.
            this.root.getLayoutParams().width = size;
            this.root.getLayoutParams().height = size;
            // getAdapterPosition() reads the position when the click happens, not the position
            // at bind time.
            this.image.setOnClickListener(view1 -> StickerDetailsAdapter.this.listener.onPositionChanged(getAdapterPosition()));
        }
    }
}
