package com.soltara.photoeditor.helpers;

import android.content.Context;

import cn.ezandroid.ezfilter.core.FilterRender;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.effects.BeamFilter;
import com.soltara.photoeditor.effects.ColorBlindFilter;
import com.soltara.photoeditor.effects.DoubleSampleFilter;
import com.soltara.photoeditor.effects.DrosteFilter;
import com.soltara.photoeditor.effects.DualSineShiftFilter;
import com.soltara.photoeditor.effects.FilmGrainFilter;
import com.soltara.photoeditor.effects.FilterEffect01;
import com.soltara.photoeditor.effects.FilterEffect03;
import com.soltara.photoeditor.effects.FilterEffect13;
import com.soltara.photoeditor.effects.FilterEffect22;
import com.soltara.photoeditor.effects.FilterEffect24;
import com.soltara.photoeditor.effects.FilterEffect26;
import com.soltara.photoeditor.effects.FilterEffect27;
import com.soltara.photoeditor.effects.FilterEffect30;
import com.soltara.photoeditor.effects.FilterEffect36;
import com.soltara.photoeditor.effects.FilterEffect41;
import com.soltara.photoeditor.effects.FilterEffect42;
import com.soltara.photoeditor.effects.FilterEffect43;
import com.soltara.photoeditor.effects.FractalRingsFilter;
import com.soltara.photoeditor.effects.GlitchFilter;
import com.soltara.photoeditor.effects.GreenPlasmaFilter;
import com.soltara.photoeditor.effects.HueRotationFilter;
import com.soltara.photoeditor.effects.InvertBlinkFilter;
import com.soltara.photoeditor.effects.KaleidoscopeFilter;
import com.soltara.photoeditor.effects.KaleidoscopeFilter2;
import com.soltara.photoeditor.effects.LineMirrorFilter;
import com.soltara.photoeditor.effects.MirrorFoldFilter;
import com.soltara.photoeditor.effects.MirrorStripFilter;
import com.soltara.photoeditor.effects.NoiseJitterFilter2;
import com.soltara.photoeditor.effects.PulseBlendFilter;
import com.soltara.photoeditor.effects.PulseMixFilter;
import com.soltara.photoeditor.effects.RadialSplitFilter;
import com.soltara.photoeditor.effects.RadialZoomFilter;
import com.soltara.photoeditor.effects.RippleFilter;
import com.soltara.photoeditor.effects.RippleFilter2;
import com.soltara.photoeditor.effects.RippleFilter4;
import com.soltara.photoeditor.effects.RippleWaveFilter;
import com.soltara.photoeditor.effects.ScanLineFilter;
import com.soltara.photoeditor.effects.SineWaveFilter;
import com.soltara.photoeditor.effects.SpiralTunnelFilter;
import com.soltara.photoeditor.effects.StaticNoiseFilter;
import com.soltara.photoeditor.effects.TimeDitherFilter;
import com.soltara.photoeditor.effects.TouchSmearFilter;
import com.soltara.photoeditor.model.IndexedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the app's effect and sticker lists. Each call creates new filter objects, so no instance
 * is shared between the two lists or between calls.
 */
public class EffectCatalog {
    /**
     * The list holds 46 entries, and position is the only thing that tells them apart. Callers
     * that store an index depend on this exact order, so insert new filters at the end. The
     * context argument is never read here.
     */
    public static List<FilterRender> createFilters(Context c) {
        List<FilterRender> b = new ArrayList<>();
        b.add(new FilterEffect01());
        b.add(new TouchSmearFilter());
        b.add(new FilterEffect03());
        b.add(new RadialZoomFilter());
        b.add(new FractalRingsFilter());
        b.add(new PulseMixFilter());
        b.add(new BeamFilter());
        b.add(new PulseBlendFilter());
        b.add(new DoubleSampleFilter());
        b.add(new NoiseJitterFilter2());
        b.add(new InvertBlinkFilter());
        b.add(new RippleFilter());
        b.add(new FilterEffect13());
        b.add(new ScanLineFilter());
        b.add(new LineMirrorFilter());
        b.add(new RippleWaveFilter());
        b.add(new GlitchFilter());
        b.add(new TimeDitherFilter());
        b.add(new MirrorStripFilter());
        b.add(new DrosteFilter());
        // The constructor argument 1 is passed through unchanged. KaleidoscopeFilter2 below gets
        // the same value.
        b.add(new KaleidoscopeFilter(1));
        b.add(new FilterEffect22());
        b.add(new DualSineShiftFilter());
        b.add(new FilterEffect24());
        b.add(new GreenPlasmaFilter());
        b.add(new FilterEffect26());
        b.add(new FilterEffect27());
        b.add(new RadialSplitFilter());
        b.add(new MirrorFoldFilter());
        b.add(new FilterEffect30());
        b.add(new SineWaveFilter());
        b.add(new StaticNoiseFilter());
        b.add(new RippleFilter2());
        b.add(new ColorBlindFilter());
        b.add(new KaleidoscopeFilter2(1));
        b.add(new FilterEffect36());
        b.add(new FilmGrainFilter());
        b.add(new RippleFilter4());
        b.add(new SpiralTunnelFilter());
        b.add(new HueRotationFilter());
        b.add(new FilterEffect41());
        b.add(new FilterEffect42());
        // The four FilterEffect43 entries differ only by their argument (5, 2, 3, 4). They count
        // as four separate positions, in this order.
        b.add(new FilterEffect43(5));
        b.add(new FilterEffect43(2));
        b.add(new FilterEffect43(3));
        b.add(new FilterEffect43(4));
        return b;
    }

    /**
     * Returns 36 items pairing an icon with its filter. The list is not index-aligned with
     * createFilters: item 1 holds DoubleSampleFilter, while createFilters has TouchSmearFilter at
     * index 1. Never translate an index from one list to the other.
     */
    public static List<IndexedItem> createStickers(Context c) {
        List<IndexedItem> b = new ArrayList<>();
        // A null context gives an empty list, not an exception, so callers must handle zero items.
        if (c == null) return b;

        // This is the only entry built with true. The others all pass false.
        b.add(new IndexedItem(R.drawable.ic_gh_none, new FilterEffect01(), true));
        b.add(new IndexedItem(R.drawable.ic_gh_1, new DoubleSampleFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_2, new FilterEffect03(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_3, new RadialZoomFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_4, new FractalRingsFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_5, new FilmGrainFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_6, new BeamFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_7, new FilterEffect41(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_8, new TouchSmearFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_9, new NoiseJitterFilter2(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_10, new InvertBlinkFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_11, new RippleFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_12, new FilterEffect42(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_13, new ScanLineFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_14, new PulseBlendFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_15, new RippleWaveFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_16, new GlitchFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_17, new TimeDitherFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_18, new MirrorStripFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_19, new DrosteFilter(), false));
        // Icon numbers follow list position, not filter names. For example, ic_gh_21 holds
        // RippleFilter4 and ic_gh_28 holds SpiralTunnelFilter.
        b.add(new IndexedItem(R.drawable.ic_gh_20, new KaleidoscopeFilter(1), false));
        b.add(new IndexedItem(R.drawable.ic_gh_21, new RippleFilter4(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_22, new DualSineShiftFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_23, new FilterEffect24(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_24, new GreenPlasmaFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_25, new FilterEffect26(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_26, new FilterEffect27(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_27, new RadialSplitFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_28, new SpiralTunnelFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_29, new FilterEffect30(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_30, new SineWaveFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_31, new HueRotationFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_32, new RippleFilter2(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_33, new ColorBlindFilter(), false));
        b.add(new IndexedItem(R.drawable.ic_gh_34, new KaleidoscopeFilter2(1), false));
        b.add(new IndexedItem(R.drawable.ic_gh_35, new FilterEffect36(), false));
        return b;
    }
}
