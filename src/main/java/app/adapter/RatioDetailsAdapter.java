/*
 * Shows the aspect-ratio cards of one group, each card sized to match the item's width-to-height
 * shape. A width or height of 0 marks the custom entry, which shows a label and opens a
 * custom-ratio dialog. Other entries start a background at that size through RatioFragment,
 * reached by casting listener to RatioAdapterListener. The context comes from the constructor
 * rather than from the parent view, and a null list yields zero rows.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.RatioItem;
import app.ratio.RatioAdapterListener;
import app.ratio.RatioFragment;

import film.poster.photo.maker.R;

import java.util.List;

public class RatioDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<RatioItem> ratios;
    public Context context;
    public RatioGroupAdapter.RatioGroupListener listener;

    public RatioDetailsAdapter(List<RatioItem> ratios, Context context) {
        this.ratios = ratios;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ratio_details_item, parent, false);
        return new RatioDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RatioDetailsHolder h = (RatioDetailsHolder) holder;
        RatioItem item = ratios.get(position);
        // For a selected item, the card colour is cleared, the gradient cover is shown and the
        // width is derived from the current height. e.g. height 270 and 16 x 9 gives 270*16/9 =
        // 480, with integer division after the multiply.
        if (item.selected) {
            h.cardView.setCardBackgroundColor(0);
            h.coverView.setBackground(context.getResources().getDrawable(R.drawable.gradiend_instagram));
            h.cardView.getLayoutParams().width = h.cardView.getLayoutParams().height * item.width / item.height;
            h.coverView.getLayoutParams().width = h.coverView.getLayoutParams().height * item.width / item.height;
        } else {
            h.cardView.setCardBackgroundColor(Color.parseColor(item.color));
            // For a portrait item, the height is a quarter of the screen width and the width
            // follows. e.g. a 1080px screen gives 270, and 9 x 16 gives a width of 270*9/16 = 151.
            if (item.width < item.height) {
                h.cardView.getLayoutParams().height = context.getResources().getDisplayMetrics().widthPixels / 4;
                h.coverView.getLayoutParams().height = context.getResources().getDisplayMetrics().widthPixels / 4;
                h.cardView.getLayoutParams().width = h.cardView.getLayoutParams().height * item.width / item.height;
                h.coverView.getLayoutParams().width = h.coverView.getLayoutParams().height * item.width / item.height;
            } else if (item.width > item.height) {
                h.cardView.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels / 4;
                h.coverView.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels / 4;
                h.cardView.getLayoutParams().height = (int) (h.cardView.getLayoutParams().width * (item.height / (float) item.width));
                h.coverView.getLayoutParams().height = (int) (h.coverView.getLayoutParams().width * (item.height / (float) item.width));
            }
        }


        // Shows e.g. "1080 x 1920". The custom label is used when either side is 0.
        h.ratioView.setText(item.width == 0 || item.height == 0 ? context.getResources().getString(R.string.custom_lable) : item.width + " x " + item.height);
        if (item.title != null) {
            h.titleView.setText(item.title);
        } else {
            // A run of spaces is set instead of leaving the title view with whatever a recycled
            // holder showed.
            h.titleView.setText("     ");
        }
        // The listener is attached on each bind and captures this item, so a recycled holder
        // always acts on its current entry.
        h.rootView.setOnClickListener(v -> {
            RatioAdapterListener ratioListener = (RatioAdapterListener) listener;
            // 宽或高为 0 表示自定义比例
            if (item.width != 0 && item.height != 0) {
                RatioFragment.startBackgroundWithSize(ratioListener.fragment, item.width, item.height);
            } else {
                RatioFragment.showCustomRatioDialog(ratioListener.fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, which RatioGroupAdapter relies on when no group name
        // matches.
        return ratios == null ? 0 : ratios.size();
    }

    public class RatioDetailsHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView ratioView, titleView;
        public RelativeLayout coverView, rootView;

        public RatioDetailsHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            cardView = itemView.findViewById(R.id.item);
            ratioView = itemView.findViewById(R.id.textRatio);
            titleView = itemView.findViewById(R.id.textTitle);
            coverView = itemView.findViewById(R.id.cardviewCover);

        }
    }
}
