package com.me.hoavt.photo.pip.e;

import com.PsPhotoeditor.andriod.R;
import com.me.hoavt.photo.pip.c.EntityConfig;

import java.util.ArrayList;

/**
 * The frame catalogue. The art is in drawable-nodpi, so x and y stay in the frame art's pixels.
 */
public class EntityFactory {
  private ArrayList<EntityConfig> entities = new ArrayList<>();

  public EntityFactory() {
    entities.add(new EntityConfig(R.drawable.pip_icon_1, R.drawable.pip_shape_1, R.drawable.pip_frame_1, 60, 60));
    entities.add(new EntityConfig(R.drawable.pip_icon_2, R.drawable.pip_shape_2, R.drawable.pip_frame_2, 60, 60));
    entities.add(new EntityConfig(R.drawable.pip_icon_3, R.drawable.pip_shape_3, R.drawable.pip_frame_3, 90, 30));
  }

  public EntityConfig getEntity(int id) {
    return entities.get(id);
  }

  public EntityConfig getItem(int id) {
    return getEntity(id);
  }

  public int getCount() {
    return entities.size();
  }

  public void release() {
    entities.clear();
  }
}
