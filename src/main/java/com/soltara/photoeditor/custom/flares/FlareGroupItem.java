package com.soltara.photoeditor.custom.flares;

/** A whole flare: its first piece is the glow at the light source, and the item's icon. */
public class FlareGroupItem extends Flare {
    private final Flare[] flareGroup;

    public FlareGroupItem(Flare[] flareGroup) {
        super(flareGroup[0].getBitmap());
        this.flareGroup = flareGroup;
    }

    public Flare[] getFlareGroup() {
        return flareGroup;
    }
}
