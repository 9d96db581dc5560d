package com.soltara.photoeditor.listener;

/** Picks in the text settings: a colour swatch or a pattern (its asset path). */
public interface EditorCallback {
    void onColorSelected(int color);

    void onPatternSelected(String path);
}
