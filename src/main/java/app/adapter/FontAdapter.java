/*
 * Lists font file names and draws each row's name in its own typeface. A typeface is looked up
 * first under the assets' fonts folder and then as a file on disk. The shown name is built from
 * the file name by dropping the extension, splitting it into words and capitalising each word.
 * Taps report the position to OnFontClickListener. selectFont searches the names on a worker
 * thread and posts the scroll and row redraws to the main thread.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtil;

import film.poster.photo.maker.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 字体适配器
 */
public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<String> fonts;
    public Context context;
    public int selectedPosition = -1;
    public int previousPosition = selectedPosition;
    public FontAdapter.OnFontClickListener listener;

    public FontAdapter(List<String> fonts) {
        this.fonts = fonts;
    }

   /**
    * May stay null, in which case selectFont still redraws rows but does not scroll.
    */
   public LinearLayoutManager layoutManager;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.font_item, viewGroup, false);
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontHolder fontHolder = (FontHolder) holder;
        Typeface typeface = null;
        try {
            // 先检查资源中是否存在该字体，不存在时改用已下载的字体文件
            context.getAssets().open("fonts/" + fonts.get(position)).close();
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts.get(position));

        } catch (IOException localIOException) {
            File f = new File("/data/data/film.poster.photo.maker/file/edited/font/" + fonts.get(position));

            // If the file is also missing, typeface stays null and null is what setTypeface
            // receives.
            if (f.exists()) {
                typeface = Typeface.createFromFile(f);
            }
        }

        String string = fonts.get(position);
        if (!DensityUtil.isEmpty(string)) {
            // pos > 0 strips the extension but leaves a name starting with a dot unchanged, e.g.
            // "my_font.ttf" becomes "my_font".
            int pos = string.lastIndexOf(".");
            if (pos > 0) {
                string = string.substring(0, pos);
            }
            // The pattern splits on hyphen, underscore or space, or just before a capital letter.
            // e.g. "OpenSans-Bold" gives "Open", "Sans", "", "Bold", because the hyphen match is
            // followed by an empty match before "B".
            String split = "-|_| |(?=[A-Z])";
            // An all-caps name would otherwise split before every letter, so only the separators
            // are used, e.g. "ROBOTO_BOLD" gives "ROBOTO BOLD".
            if (string.equals(string.toUpperCase())) {
                split = "-|_| ";
            }
            String[] strings = string.split(split);
            String newName = "";
            for (int j = 0; j < strings.length; j++) {
                // Skips the empty pieces the pattern produces, such as the one between "-" and a
                // capital letter.
                if (!strings[j].isEmpty()) {
                    newName += strings[j].substring(0, 1).toUpperCase() + strings[j].substring(1) + " ";
                }
            }
            // If every piece was empty, e.g. "---", newName stays "" and the stripped name is
            // shown instead.
            if (!DensityUtil.isEmpty(newName))
                string = newName.trim();
        }

        fontHolder.nameView.setText(string);
        fontHolder.nameView.setTypeface(typeface);
        fontHolder.nameView.setTextColor(position == selectedPosition ? context.getResources().getColor(R.color.selected_text) : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    /**
     * Matches names exactly and stops at the first match, so a duplicate later in the list is
     * never selected. If no name matches, nothing changes and nothing is redrawn.
     */
    public void selectFont(final String fontName) {
        new Thread(() -> {
            for (int i = 0; i < fonts.size(); i++) {
                if (fonts.get(i).equals(fontName)) {
                    // The rows are read now, so a later call can't change which rows this one redraws.
                    final int previous = previousPosition = selectedPosition;
                    final int selected = selectedPosition = i;
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (layoutManager != null)
                            layoutManager.scrollToPositionWithOffset(selected, (int) DensityUtil.dpToPx(context, 10));
                        notifyItemChanged(selected);
                        notifyItemChanged(previous);
                    });
                    break;
                }
            }
        }).start();
    }

    public class FontHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public FontHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textFont);

            // The tapped row's position is passed on, and the highlight changes only when
            // selectedPosition is set and the row rebinds.
            nameView.setOnClickListener(v -> listener.onClick(getAdapterPosition()));
        }
    }

    public interface OnFontClickListener {
        void onClick(int position);
    }
}
