/*
 * Offers eleven aspect ratios, from 1:2 to 2:1, as a horizontal list of labels, each sized to the
 * shape of its ratio. A newly tapped ratio is reported to a RatioListener. Three parallel arrays
 * describe each ratio by index: its label, its width and height parts, and its width divided by
 * height as a float. selectedIndex decides which row gets the selected outline. previousIndex
 * remembers the highlighted row so that a tap refreshes only the old and new rows.
 */
package com.soltara.photoeditor.collage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.helpers.DebugLog;

public class RatioFragment extends Fragment {

    private RecyclerView ratioRecycler;
    private RatioAdapter ratioAdapter;
    /**
     * Index into the three arrays, set by newInstance and by taps. A value that matches no row
     * leaves every row unhighlighted.
     */
    private int selectedIndex;
    private String[] ratioLabels = new String[] { "1:2", "9:16", "2:3", "3:4", "4:5", "1:1", "5:4", "4:3",
                                                  "3:2", "16:9", "2:1" };
    /**
     * Width and height parts for each index, used only to size each label.
     */
    private int[][] ratioSizes = new int[][] { {1, 2}, {9, 16}, {2, 3}, {3, 4}, {4, 5}, {1, 1}, {5, 4},
                                               {4, 3}, {3, 2}, {16, 9}, {2, 1} };

    /**
     * Width divided by height for each index, for example 9/16 = 0.5625 at index 1. This is the
     * value handed to onRatioSelected.
     */
    private float[] ratioValues = new float[] { 0.5f, 0.5625f, 0.6666667f, 0.75f, 0.8f, 1f, 1.25f, 1.3333334f,
                                                1.5f, 1.7777778f, 2f };

    public static RatioFragment newInstance(int selectedIndex) {
        RatioFragment fragment = new RatioFragment();
        fragment.setArguments(new Bundle());
        fragment.selectedIndex = selectedIndex;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_ratio, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ratioRecycler = view.findViewById(R.id.rvRatio);
        ratioRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter();
        ratioRecycler.setAdapter(ratioAdapter);
    }

    public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioHolder> {

        RatioAdapter() {
            // Seeds previousIndex from selectedIndex so the first tap knows which row to
            // un-highlight.
            previousIndex = selectedIndex;
        }

        @NonNull
        @Override
        public RatioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new RatioHolder(inflater.inflate(R.layout.ratio_adapter, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RatioHolder holder, int position) {
            holder.label.setText(ratioLabels[position]);

            if (selectedIndex == position) {
                holder.label.setBackgroundResource(R.drawable.stroke_item_ratio_select);
            } else {
                holder.label.setBackgroundResource(R.drawable.stroke_item_ratio_default);
            }
            // size the label so that its shape follows the aspect ratio
            float heightRatio;
            float widthRatio;
            // The shorter side gets the _40sdp dimension D and the longer side is scaled from it.
            // 16:9 gives height D and width D*16/9, about 1.78D. 1:2 gives width D and height 2D.
            // 1:1 takes the else branch, so both sides are D. The float is multiplied before
            // dividing, so no integer truncation happens.
            if (ratioSizes[position][0] > ratioSizes[position][1]) {
                heightRatio = getActivity().getResources().getDimension(R.dimen._40sdp);
                widthRatio = heightRatio * ratioSizes[position][0] / ratioSizes[position][1];
            } else {
                widthRatio = getActivity().getResources().getDimension(R.dimen._40sdp);
                heightRatio = widthRatio * ratioSizes[position][1] / ratioSizes[position][0];
            }

            if (ratioSizes[position][0] == 0) {
                widthRatio = getActivity().getResources().getDimension(R.dimen._40sdp);
                heightRatio = widthRatio *2 / 1;
            } else if (ratioSizes[position][0] == 100) {
                widthRatio = getActivity().getResources().getDimension(R.dimen._40sdp);
                heightRatio = getActivity().getResources().getDimension(R.dimen._40sdp);
            }
            // Writes the sizes, truncated to int pixels, into the label's existing params.
            // Requesting layout makes a recycled label drop the size of its previous row.
            ViewGroup.LayoutParams params = holder.label.getLayoutParams();
            params.height = (int) heightRatio;
            params.width = (int) widthRatio;
            holder.label.setLayoutParams(params);
            holder.label.requestLayout();
        }

        @Override
        public int getItemCount() {
            return ratioLabels.length;
        }

        class RatioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView label;

            RatioHolder(@NonNull View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.tvRatio);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                DebugLog.log("faiohfagfa===" + position + "..." + previousIndex);
                // A tap on the already selected row, or one at NO_POSITION (-1) during a layout
                // change, does nothing and sends no callback.
                if (position == previousIndex || position < 0) {
                    return;
                }

                selectedIndex = position;
                // Both rows are rebound, so the new one gets the selected stroke and the old one
                // the default. previousIndex is updated only after its old value has been used.
                RatioAdapter.this.notifyItemChanged(position);
                RatioAdapter.this.notifyItemChanged(previousIndex);
                previousIndex = position;
                if (listener != null) {
                    // ratioValues is read at the tapped index, so a tap on index 9 sends (9,
                    // 1.7777778).
                    float ratioValue = ratioValues[position];
                    listener.onRatioSelected(selectedIndex, ratioValue);
                }
            }
        }
    }

    /**
     * The row shown as selected before the latest tap. It differs from selectedIndex only between
     * the two assignments in onClick.
     */
    private int previousIndex;

    /**
     * Null until setListener is called, and setListener returns this for chaining. While it is
     * null, the selection still changes on screen but nothing is reported.
     */
    private RatioListener listener = null;
    public RatioFragment setListener(RatioListener listener) {
        this.listener = listener;
        return this;
    }

    public interface RatioListener {

        void onRatioSelected(int ratioIndex, float ratioValue);
    }
}
