/*
 * Shows one tab of collage templates as a five-column grid of SVG thumbnails and marks the one
 * that matches the current selection. newInstance stores the selected template and tab index in
 * fields. onCreate then uses the tab index to fetch the template list from CollageConfig, and
 * onViewCreated builds the grid and scrolls to the matching template. A tap on a template with a
 * different path makes it the selection, rebinds the old and new cells and reports it to the
 * OnTemplateSelectListener; selectTemplate lets the host change the selection from outside.
 */
package com.soltara.photoeditor.collage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.e.helper.CollageConfig;
import com.soltara.photoeditor.custom.collage.SvgImageView;
import com.soltara.photoeditor.helpers.DebugLog;
import com.soltara.photoeditor.model.TemplateModel;

import java.util.ArrayList;
import java.util.List;

public class TemplateFragment extends Fragment {
    /**
     * Tab chosen in newInstance; read in onCreate to pick which CollageConfig template group to
     * load.
     */
    private int tabIndex = 0;
    private RecyclerView recyclerView;
    private TemplateAdapter adapter;
    private List<TemplateModel> templates = new ArrayList<>();
    /**
     * Index of the marked cell, kept so that a tap can refresh the previously marked cell.
     */
    private int selectedPosition = 0;
    /**
     * Current selection; templates are matched against it by count and path during binding, so it
     * must be non-null once the list has items.
     */
    private TemplateModel selectedTemplate;
    private static final int SPAN_COUNT = 5;
    private OnTemplateSelectListener listener = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tabs map to groups 0, 1 and 3, so tab 2 loads group 3; any other tab keeps the empty
        // list from the field initializer and shows no cells.
        switch (tabIndex) {
            case 0:
                templates = CollageConfig.getTemplates(0);
                break;
            case 1:
                templates = CollageConfig.getTemplates(1);
                break;
            case 2:
                templates = CollageConfig.getTemplates(3);
        }
    }

    /**
     * Builds the grid and, when there are templates, finds the first one whose count and path
     * equal the selection, records its index and scrolls it into view; with no match
     * selectedPosition keeps its old value and the grid stays at the top.
     */
    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rvListTemplate);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TemplateAdapter();
        recyclerView.setAdapter(adapter);
        if (templates != null && templates.size() > 0) {
            for (int i = 0; i < templates.size(); i++) {
                TemplateModel template = templates.get(i);
                if (template.getCount() == selectedTemplate.getCount() && template.getPath().equals(selectedTemplate.getPath())) {
                    selectedPosition = i;
                    recyclerView.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

        TemplateAdapter() {
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull TemplateViewHolder holder, final int position) {

            TemplateModel template = templates.get(position);
            holder.thumbnail.setItem(template.getSvgItem());
            // Asks the recycled view to redraw with the SVG item just set on it.
            holder.thumbnail.invalidate();
            holder.thumbnail.setIsMagazine(false);
            // Selection is decided on each bind, and binding the matching cell also refreshes
            // selectedPosition; the stroke width is 1 in both branches, so only the mark tells the
            // cells apart.
            if (template.getCount() == selectedTemplate.getCount() && template.getPath().equals(selectedTemplate.getPath())) {
                holder.thumbnail.setStrokeWidthPaint(1);
                selectedPosition = position;
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.thumbnail.setStrokeWidthPaint(1);
                holder.selectedMark.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }

        @NonNull
        @Override
        public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.frame_item, parent, false);
            return new TemplateViewHolder(itemView);
        }

        class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            SvgImageView thumbnail;
            View selectedMark;

            TemplateViewHolder(@NonNull View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.frame_item);
                selectedMark = itemView.findViewById(R.id.svgSelected);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                int position = getAdapterPosition();

                TemplateModel template = templates.get(position);
                // Only the path is compared here, while binding also checks count; tapping the
                // already selected template does nothing.
                if (template != null && !template.getPath().equals(selectedTemplate.getPath())) {
                    DebugLog.log("afiohafaaofhf == " + template.getPath());
                    selectedTemplate = template;
                    // Refresh the newly selected item and the previously selected one
                    TemplateAdapter.this.notifyItemChanged(position);
                    TemplateAdapter.this.notifyItemChanged(selectedPosition);
                    // Assigned only after both notifications, because the second call needs the
                    // old index so the old cell loses its mark.
                    selectedPosition = position;
                    if (TemplateFragment.this.listener != null) {
                        TemplateFragment.this.listener.onTemplateSelected(template);
                    }
                }
            }
        }
    }

    /**
     * Sets the selection from outside and rebinds every cell, which moves the mark and
     * selectedPosition to the matching cell; adapter exists only after onViewCreated.
     */
    void selectTemplate(TemplateModel template) {
        this.selectedTemplate = template;
        adapter.notifyDataSetChanged();
    }

    /**
     * Selection and tab live in fields rather than in the empty arguments bundle, and they are set
     * here before onCreate reads tabIndex.
     */
    public static TemplateFragment newInstance(TemplateModel selectedTemplate, int tabIndex) {
        TemplateFragment fragment = new TemplateFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragment.selectedTemplate = selectedTemplate;
        fragment.tabIndex = tabIndex;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_template, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    public interface OnTemplateSelectListener {
        void onTemplateSelected(TemplateModel template);
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public TemplateFragment setOnTemplateSelectListener(OnTemplateSelectListener listener) {
        this.listener = listener;
        return this;
    }
}
