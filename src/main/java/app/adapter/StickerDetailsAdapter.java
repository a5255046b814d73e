package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import common.strings.MathUtil;
import common.util.DensityUtil;
import e.c.a.c_2;
import e.c.a.j_2;
import e.c.a.k_2;
import e.c.a.s.f_2;
import app.swipe.PositionListener;
import app.model.ImageItem;

import film.poster.photo.maker.R;

import java.io.File;
import java.util.List;

/**
 * Grid of stickers; an item with a non-empty url is loaded remotely, otherwise from its downloaded
 * folder and file name.
 */
public class StickerDetailsAdapter extends RecyclerView.Adapter {
    public Context context;
    public PositionListener listener;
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        StickerDetailsViewHolder stickerDetailsViewHolder = (StickerDetailsViewHolder) holder;
        ImageItem imageItem = this.items.get(i);
        j_2 request;
        e.c.a.s.a_2<f_2> options;
        // Remote stickers come from the repository, downloaded ones from local storage
        if (!this.items.get(i).url.equals("")) {
            request = c_2.d(this.context).a(MathUtil.newBuilder("https://files.example/assets/").append(this.items.get(i).url).toString());
            options = new f_2();
        } else {
            k_2 requestManager = c_2.d(this.context);
            File file = new File(MathUtil.newBuilder("/data/data/film.poster.photo.maker/file/sticker/").append(imageItem.folder)
                    .append("/").append(imageItem.fileName).toString());
            j_2 fileRequest = requestManager.c();
            fileRequest.G = file;
            fileRequest.M = true;
            // The gray placeholder is applied only on the local path.
            request = (j_2) fileRequest.a(R.drawable.bg_corner_gray);
            options = new f_2();
        }
        // Both sources are requested at 200x200.
        request.a(options.a(200, 200)).a(stickerDetailsViewHolder.image);
        RelativeLayout downloadOverlay;
        // While loading, the overlay is hidden and the spinner shown; when idle, the overlay is
        // shown only for items not yet downloaded. The early return keeps it from being hidden
        // again below.
        if (imageItem.loading) {
            stickerDetailsViewHolder.progressBar.setVisibility(0);
            downloadOverlay = stickerDetailsViewHolder.downloadOverlay;
        } else {
            stickerDetailsViewHolder.progressBar.setVisibility(4);
            downloadOverlay = stickerDetailsViewHolder.downloadOverlay;
            if (!imageItem.downloaded) {
                downloadOverlay.setVisibility(0);
                return;
            }
        }
        downloadOverlay.setVisibility(4);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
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
            this.root.getLayoutParams().width = size;
            this.root.getLayoutParams().height = size;
            // d() gives the holder's current position at the moment of the click, not the position
            // at bind time.
            this.image.setOnClickListener(view1 -> StickerDetailsAdapter.this.listener.onItemClick(d()));
        }
    }
}
