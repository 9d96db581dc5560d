/*
 * Records the screen path of an animated sticker and replays it against an external clock. The
 * constructor builds one 245-by-245 component, passes it to StickerLoader with an asset path and
 * installs the sticker. startRecording() clears the path and notes a start time, after which each
 * onDraw() appends the sticker's centre. startPlayback() notes the end time, and later draws map
 * the clock onto the stored path.
 */
package com.soltara.photoeditor.effects;

import android.content.Context;
import android.graphics.PointF;

import cn.ezandroid.ezfilter.extra.sticker.StickerRender;
import cn.ezandroid.ezfilter.extra.sticker.model.AnchorPoint;
import cn.ezandroid.ezfilter.extra.sticker.model.Component;
import cn.ezandroid.ezfilter.extra.sticker.model.ScreenAnchor;
import cn.ezandroid.ezfilter.extra.sticker.model.Sticker;
import cn.ezandroid.ezfilter.extra.sticker.model.TextureAnchor;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.soltara.photoeditor.helpers.StickerLoader;

public class StickerTrail extends StickerRender {
    private List<PointF> points = new ArrayList<>();

    /**
     * This starts true with both record times at 0, so onDraw() parks the sticker at (0, 0) until
     * something is recorded.
     */
    private boolean playingBack = true;
    private float recordStart;
    private float recordEnd;
    private TimeSource timeSource;


    public StickerTrail(Context context, @NotNull TimeSource timeSource) {
        super(context);

        Sticker sticker = new Sticker();
        sticker.components = new ArrayList<>();
        Component component = new Component();
        component.duration = 2000;
        component.src = "src_1";

        component.width = 245;
        component.height = 245;
        TextureAnchor textureAnchor = new TextureAnchor();
        textureAnchor.leftAnchor = new AnchorPoint(-3, 0, 0);
        textureAnchor.rightAnchor = new AnchorPoint(-4, 0, 0);
        textureAnchor.width = component.width;
        textureAnchor.height = component.height;
        component.textureAnchor = textureAnchor;
        sticker.components.add(component);
        // 添加资源动态贴纸
        StickerLoader.loadStickerFrames(context, component, "file:///android_asset/test/");
        setSticker(sticker);

        ScreenAnchor screenAnchor = new ScreenAnchor();
        screenAnchor.leftAnchor = new AnchorPoint(-1, 0, 0);
        screenAnchor.rightAnchor = new AnchorPoint(-1, 0, 0);
        setScreenAnchor(screenAnchor);
        this.timeSource = timeSource;
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        // While the flag is false the sticker's current position is stored;
        // otherwise the stored path is replayed according to the time source.
        if (!playingBack) {
            // Half of mSticker.components.get(0).width is added so the stored x is the midpoint,
            // which setStickerPosition splits back into mScreenAnchor.leftAnchor.x and
            // mScreenAnchor.rightAnchor.x.
            float x = mScreenAnchor.leftAnchor.x + mSticker.components.get(0).width / 2;
            float y = mScreenAnchor.leftAnchor.y;
            points.add(new PointF(x, y));
        } else {
            float currentTime = timeSource.currentTime();
            // The recordEnd check keeps the division below from dividing by zero, and the isEmpty
            // check keeps points.get from failing.
            if (currentTime < recordStart || recordEnd <= recordStart || points.isEmpty()) {
                setStickerPosition(0, 0);
            } else {
                // With 11 points, recordStart 2 and recordEnd 4, a clock of 3 gives round(10 * 1 /
                // 2) = 5, the middle point. After recordEnd the index passes the end and is
                // clamped on the next line, so the sticker stays on the final point.
                int index = Math.round((points.size() - 1) * (currentTime - recordStart) / (recordEnd - recordStart));
                PointF pointF = points.get(index >= points.size() ? points.size() - 1 : index);
                int x = Math.round(pointF.x);
                int y = Math.round(pointF.y);
                setStickerPosition(x, y);
            }

        }

    }

    /**
     * The live list is returned, not a copy, so a caller's changes alter what is replayed.
     */
    public List<PointF> getPoints() {
        return points;
    }

    public void startPlayback() {
        playingBack = true;
        // This clock value is the time mapped onto the last stored point.
        recordEnd = timeSource.currentTime();
    }

    public void startRecording() {
        playingBack = false;
        // Clearing first means each recording replaces the previous path instead of extending it.
        points.clear();
        recordStart = timeSource.currentTime();
    }

    public void setStickerPosition(int x, int y) {
        // This does nothing while mSticker.components is empty.
        if (!mSticker.components.isEmpty()) {
            mScreenAnchor.leftAnchor.x = x - mSticker.components.get(0).width / 2;
            mScreenAnchor.leftAnchor.y = y;
            mScreenAnchor.rightAnchor.x = x + mSticker.components.get(0).width / 2;
            mScreenAnchor.rightAnchor.y = y;
        }
    }

    /**
     * Only the order and differences of these values matter, since onDraw() uses them in
     * comparisons and a ratio.
     */
    public interface TimeSource {
        float currentTime();
    }
}
