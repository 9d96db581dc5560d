/*
 * Reuses BlurAdapter's icon strip and wraps the flare listener, so each tap also reports the
 * position that was selected when the tap happened.
 */
package com.soltara.photoeditor.adapter;

import android.content.Context;

import java.util.List;

/** The flare icons; a tap reports the previously selected row and the tapped one. */
public class FlareAdapter extends BlurAdapter {

    public FlareAdapter(Context context, List<String> items) {
        super(context, items);
    }

    public FlareAdapter setListener(final FlareAdapterListener listener) {
        super.setListener(new BlurAdapterListener() {
            @Override
            public void onBlurSelected(int position) {
                // The selection has not moved yet here, since BlurAdapter only forwards the tap,
                // so getSelectedPosition still gives the old row.
                listener.onFlareSelected(getSelectedPosition(), position);
            }
        });
        return this;
    }

    public interface FlareAdapterListener {
        void onFlareSelected(int previousPosition, int position);
    }
}
