/*
 * A horizontal strip of eleven photo-editing tools, each an icon with a label, where a tap calls
 * the matching method of an EditPhotoListener. Each time the view is created, onViewCreated
 * rebuilds the shared items list and attaches a new EditPhotoAdapter. The adapter binds each row
 * from items, and each row's view holder maps its adapter position to a callback through the TOOL_
 * constants. setListener may be called before or after the view exists, because the listener is
 * read only at tap time; taps made while no listener is set do nothing.
 */
package com.soltara.photoeditor.collage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.e.data.IndexedLabel;

import java.util.ArrayList;
import java.util.List;

public class EditPhotoFragment extends Fragment {

	/**
	 * These are positions in items. Item N added in addToolItems must be the tool of the TOOL_
	 * constant whose value is N.
	 */
	private static final int TOOL_FILTER = 0;
	private static final int TOOL_REPLACE = 1;
	private static final int TOOL_DELETE = 2;
	private static final int TOOL_OUTER = 3;
	private static final int TOOL_ALIGN = 4;
	private static final int TOOL_UPWARD = 5;
	private static final int TOOL_DOWN = 6;
	private static final int TOOL_LEFT = 7;
	private static final int TOOL_RIGHT = 8;
	private static final int TOOL_ZOOM_IN = 9;
	private static final int TOOL_ZOOM_OUT = 10;

	/**
	 * Backing list for the adapter. It is read by both onBindViewHolder and getItemCount, so its
	 * order and size are what the strip shows.
	 */
	private List<IndexedLabel> items = new ArrayList<>();
	/**
	 * Stays null until setListener is called. The click handler checks it on every tap.
	 */
	private EditPhotoListener listener = null;
	private RecyclerView toolList;
	private EditPhotoAdapter adapter;

	/**
	 * The order of the add calls fixes each tool's position, and that position is what onClick
	 * switches on. getContext() is called here, so this must only run while the fragment is
	 * attached, as it does from onViewCreated.
	 */
	private void addToolItems() {
        items.add(new IndexedLabel(R.drawable.ic_filter_collage, getContext().getString(R.string.filter)));
        items.add(new IndexedLabel(R.drawable.ic_add_pt_collage, getContext().getString(R.string.replace)));
        items.add(new IndexedLabel(R.drawable.ic_delete_edit_photo, getContext().getString(R.string.delete)));
        items.add(new IndexedLabel(R.drawable.ic_outer_collage, getContext().getString(R.string.outer)));
        items.add(new IndexedLabel(R.drawable.ic_align_edit_photo, getContext().getString(R.string.align)));
        items.add(new IndexedLabel(R.drawable.ic_upward_edit_photo, getContext().getString(R.string.upward)));
        items.add(new IndexedLabel(R.drawable.ic_down_edit_photo, getContext().getString(R.string.down)));
        items.add(new IndexedLabel(R.drawable.ic_left_edit_photo, getContext().getString(R.string.left)));
        items.add(new IndexedLabel(R.drawable.ic_right_edit_photo, getContext().getString(R.string.right)));
        items.add(new IndexedLabel(R.drawable.ic_zoom_in, getContext().getString(R.string.zoom_in)));
        items.add(new IndexedLabel(R.drawable.ic_zoom_out, getContext().getString(R.string.zoom_out)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_edit_photo, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Clearing first means a recreated view still gets exactly eleven rows instead of the new
		// ones being appended to the old, which would give twenty-two.
		items.clear();
		addToolItems();
		toolList = view.findViewById(R.id.rvEditPhoto);
		adapter = new EditPhotoAdapter();
		// Horizontal and not reversed, so position 0 (filter) sits at the start of the strip.
		toolList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
		toolList.setAdapter(adapter);
	}

	/**
	 * Returns this so a caller can create the fragment and set its listener in one expression.
	 */
	public EditPhotoFragment setListener(EditPhotoListener listener) {
		this.listener = listener;
		return this;
	}

	public interface EditPhotoListener {
		void onFilterClick();

		void onReplaceClick();

		void onDeleteClick();

		void onOuterClick();

		void onAlignClick();

		void onUpwardClick();

		void onDownClick();

		void onLeftClick();

		void onRightClick();

		void onZoomInClick();

		void onZoomOutClick();

		void onRotateClick();

		void onFlipClick();
	}

	public class EditPhotoAdapter extends RecyclerView.Adapter<EditPhotoAdapter.EditPhotoViewHolder> {

		EditPhotoAdapter() {
		}

		@NonNull
		@Override
		public EditPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			return new EditPhotoViewHolder(inflater.inflate(R.layout.edit_photo_adapter, parent, false));
		}

		@SuppressLint("SetTextI18n")
		@Override
		public void onBindViewHolder(@NonNull EditPhotoViewHolder holder, int position) {
			// The position indexes items directly; this is within range because getItemCount
			// reports the same list's size.
			IndexedLabel item = items.get(position);
			holder.iconView.setImageResource(item.getIconRes());
			holder.titleView.setText(item.getLabel());
		}

		@Override
		public int getItemCount() {
			return items.size();
		}


		/**
		 * Each holder registers itself as the click listener for its whole row, so a tap anywhere
		 * in the row counts.
		 */
		class EditPhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			ImageView iconView;
			TextView titleView;

			EditPhotoViewHolder(@NonNull View itemView) {
				super(itemView);
				iconView = itemView.findViewById(R.id.imgEditPhoto);
				titleView = itemView.findViewById(R.id.tvNameEditPhoto);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// getAdapterPosition returns -1 while the holder is not bound to a position, and
				// the >= 0 check drops such taps.
				int position = getAdapterPosition();
				if (listener != null && position >= 0) {
					// For example, a tap on position 4 matches TOOL_ALIGN and calls onAlignClick.
					// A position with no matching constant falls through without a call.
					switch (position) {
						case TOOL_FILTER:
							listener.onFilterClick();
							break;
						case TOOL_REPLACE:
							listener.onReplaceClick();
							break;
						case TOOL_DELETE:
							listener.onDeleteClick();
							break;
						case TOOL_OUTER:
							listener.onOuterClick();
							break;
						case TOOL_ALIGN:
							listener.onAlignClick();
							break;
						case TOOL_UPWARD:
							listener.onUpwardClick();
							break;
						case TOOL_DOWN:
							listener.onDownClick();
							break;
						case TOOL_LEFT:
							listener.onLeftClick();
							break;
						case TOOL_RIGHT:
							listener.onRightClick();
							break;
						case TOOL_ZOOM_IN:
							listener.onZoomInClick();
							break;
						case TOOL_ZOOM_OUT:
							listener.onZoomOutClick();
							break;
					}
				}
			}
		}
	}
}
