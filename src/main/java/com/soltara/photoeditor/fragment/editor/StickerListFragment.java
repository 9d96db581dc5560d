package com.soltara.photoeditor.fragment.editor;

import androidx.fragment.app.Fragment;

/** A sticker list shown in an editor's container; the editors close it before adding a sticker. */
public class StickerListFragment extends Fragment {
}
