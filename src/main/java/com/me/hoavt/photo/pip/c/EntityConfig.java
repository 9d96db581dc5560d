package com.me.hoavt.photo.pip.c;

/**
 * One frame of the catalogue: its list icon, the window shape (an alpha mask of the window's own
 * size), the frame art drawn over the photo, and the window's top-left in frame-art pixels.
 */
public class EntityConfig {
  public int iconResId;
  public int shapeResId;
  public int maskResId;
  public float x;
  public float y;

  public EntityConfig(int iconResId, int shapeResId, int maskResId, float x, float y) {
    this.iconResId = iconResId;
    this.shapeResId = shapeResId;
    this.maskResId = maskResId;
    this.x = x;
    this.y = y;
  }
}
