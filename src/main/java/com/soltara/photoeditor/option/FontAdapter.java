/*
 * Lists fonts, previews each font's name in its own typeface, and reports the typeface of a tapped
 * row. Each NamedPath is resolved by position: row 0 uses the system default, a middle block loads
 * from file paths, and the trailing assetFontCount rows load from the app's assets. The same rule
 * is applied again when a row is tapped, and the resulting Typeface goes to the FontListener set
 * through setListener.
 */
package com.soltara.photoeditor.option;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.helpers.DebugLog;
import com.soltara.photoeditor.model.NamedPath;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private static final String TAG = "f";
    /**
     * Number of trailing entries in fonts whose path is an asset path rather than a file path.
     */
    private int assetFontCount = 0;
    private Context context = null;
    private FontListener listener = null;
    private List<NamedPath> fonts;
    /**
     * Holds only the typeface of the row bound most recently, because every bind overwrites it.
     */
    private Typeface typeface;

    public FontAdapter(Context context, List<NamedPath> fonts, int assetFontCount) {
        this.context = context;
        this.fonts = fonts;
        this.assetFontCount = assetFontCount;
    }

    public FontAdapter setListener(FontListener l) {
        this.listener = l;
        return this;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_font_item, null, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontViewHolder viewHolder, final int position) {
        final NamedPath font = fonts.get(position);
        viewHolder.previewText.setText(font.name);
        // Position 0 is the default font, the last assetFontCount entries come from assets, the rest from files
        if (position == 0) {
            typeface = Typeface.DEFAULT;
        } else if (position < fonts.size() - assetFontCount) {
            typeface = Typeface.createFromFile(font.path);
        } else {
            DebugLog.log("mTypeFace " + font.path);
            DebugLog.log("mTypeFace ", "11111 " + fonts.size());
            typeface = Typeface.createFromAsset(context.getAssets(), font.path);
        }
        // The preview shows the font's own name rendered in that font.
        viewHolder.previewText.setTypeface(typeface);
        viewHolder.fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Rebuilds the typeface with the same position rule instead of reading the
                    // typeface field, because that field belongs to whichever row was bound last.
                    // The file or asset is loaded again on every tap.
                    Typeface tf = position == 0 ? Typeface.DEFAULT : position < fonts.size() - assetFontCount ? Typeface.createFromFile(font.path) : Typeface.createFromAsset(context.getAssets(), font.path);
                    listener.onFontSelected(tf);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        LinearLayoutCompat fontButton;
        TextView previewText;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontButton = itemView.findViewById(R.id.btn_font);
            previewText = itemView.findViewById(R.id.preview_font);
        }
    }

    public interface FontListener {
        /**
         * Receives the ready Typeface, not the font's path or name.
         */
        void onFontSelected(Typeface typeFace);
    }
}
