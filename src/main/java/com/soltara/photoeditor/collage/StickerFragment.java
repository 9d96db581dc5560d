/*
 * A horizontal strip of nine icon-only sticker tools, where a tap calls the matching method of a
 * StickerListener. The icons in stickerIcons supply both the rows and their count, and each row's
 * view holder maps its adapter position to a callback through a fixed switch. The listener is read
 * only at tap time, so it can be set at any point; taps made while none is set do nothing.
 */
package com.soltara.photoeditor.collage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;

public class StickerFragment extends Fragment {

	private RecyclerView stickerList;
	private StickerAdapter adapter;
	private StickerListener listener;
	/**
	 * The order of this array sets each tool's position and must match the cases in onClick: 0
	 * opacity, 1 rotate right, 2 rotate left, 3 up, 4 down, 5 left, 6 right, 7 zoom in, 8 zoom
	 * out.
	 */
	private final int[] stickerIcons = new int[]{R.drawable.ic_sticker_opacity, R.drawable.ic_sticker_rotate_right, R.drawable.ic_sticker_rotate_left, R.drawable.ic_sticker_up, R.drawable.ic_sticker_down, R.drawable.ic_sticker_left, R.drawable.ic_sticker_right, R.drawable.ic_sticker_zoom_in, R.drawable.ic_sticker_zoom_out
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_edit_sticker, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		stickerList = view.findViewById(R.id.rvEditSticker);
		stickerList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
		adapter = new StickerAdapter();
		stickerList.setAdapter(adapter);
	}

	public StickerFragment setListener(StickerListener listener) {
		this.listener = listener;
		return this;
	}


	public interface StickerListener {
		void onOpacityClick();

		void onRotateRightClick();

		void onRotateLeftClick();

		void onMoveUpClick();

		void onMoveDownClick();

		void onMoveLeftClick();

		void onMoveRightClick();

		void onZoomInClick2();

		void onZoomOutClick2();
	}


	public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

		StickerAdapter() {
		}

		@NonNull
		@Override
		public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			return new StickerViewHolder(inflater.inflate(R.layout.edit_sticker_item_adapter, parent, false));
		}

		@SuppressLint("SetTextI18n")
		@Override
		public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
			// Rows have only an icon and no label, so binding is just this array lookup. The
			// position stays in range because getItemCount returns the array length.
			holder.iconView.setImageResource(stickerIcons[position]);
		}

		@Override
		public int getItemCount() {
			return stickerIcons.length;
		}

		class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			ImageView iconView;

			/**
			 * The holder handles clicks for its whole row.
			 */
			StickerViewHolder(@NonNull View itemView) {
				super(itemView);
				iconView = itemView.findViewById(R.id.imgEditSticker);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// For example, a tap on position 3 calls onMoveUpClick. The unbound position -1
				// matches no case and is ignored.
				switch (getAdapterPosition()) {
					case 0:
						if (listener != null) {
							listener.onOpacityClick();
						}
						break;
					case 1:
						if (listener != null) {
							listener.onRotateRightClick();
						}
						break;
					case 2:
						if (listener != null) {
							listener.onRotateLeftClick();
						}
						break;
					case 3:
						if (listener != null) {
							listener.onMoveUpClick();
						}
						break;
					case 4:
						if (listener != null) {
							listener.onMoveDownClick();
						}
						break;
					case 5:
						if (listener != null) {
							listener.onMoveLeftClick();
						}
						break;
					case 6:
						if (listener != null) {
							listener.onMoveRightClick();
						}
						break;
					case 7:
						if (listener != null) {
							listener.onZoomInClick2();
						}
						break;
					case 8:
						if (listener != null) {
							listener.onZoomOutClick2();
						}
						break;
				}
			}
		}
	}
}
