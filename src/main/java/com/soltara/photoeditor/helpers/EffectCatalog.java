/*
 * Builds two independent, ordered catalogues of FilterRender renderers from the effects package.
 * The first is a plain list of 46 renderers. The second is a list of 36 IndexedItem entries, each
 * pairing a drawable resource, a renderer and a boolean flag. The two lists use different orders
 * and share no objects, so a position in one says nothing about the same position in the other.
 */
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
 * Builds the app's filter and effect item lists. Each call creates new filter objects, so no
 * instance is shared between the two lists or between calls.
 */
public class EffectCatalog {
    /**
     * An entry's position in the returned list is its only identity here. Inserting, removing or
     * reordering a line shifts the index of every entry after it.
     */
    public static List<FilterRender> createFilters(Context context) {
        // Returns a new ArrayList on every call, so callers may add, remove or reorder entries
        // without affecting later calls.
        List<FilterRender> filters = new ArrayList<>();
        filters.add(new FilterEffect01());
        filters.add(new TouchSmearFilter());
        filters.add(new FilterEffect03());
        filters.add(new RadialZoomFilter());
        filters.add(new FractalRingsFilter());
        filters.add(new PulseMixFilter());
        filters.add(new BeamFilter());
        filters.add(new PulseBlendFilter());
        filters.add(new DoubleSampleFilter());
        filters.add(new NoiseJitterFilter2());
        filters.add(new InvertBlinkFilter());
        filters.add(new RippleFilter());
        filters.add(new FilterEffect13());
        filters.add(new ScanLineFilter());
        filters.add(new LineMirrorFilter());
        filters.add(new RippleWaveFilter());
        filters.add(new GlitchFilter());
        filters.add(new TimeDitherFilter());
        filters.add(new MirrorStripFilter());
        filters.add(new DrosteFilter());
        // The constructor argument 1 here and for KaleidoscopeFilter2 below matches the value used
        // for the same classes in createEffectItems.
        filters.add(new KaleidoscopeFilter(1));
        filters.add(new FilterEffect22());
        filters.add(new DualSineShiftFilter());
        filters.add(new FilterEffect24());
        filters.add(new GreenPlasmaFilter());
        filters.add(new FilterEffect26());
        filters.add(new FilterEffect27());
        filters.add(new RadialSplitFilter());
        filters.add(new MirrorFoldFilter());
        filters.add(new FilterEffect30());
        filters.add(new SineWaveFilter());
        filters.add(new StaticNoiseFilter());
        filters.add(new RippleFilter2());
        filters.add(new ColorBlindFilter());
        filters.add(new KaleidoscopeFilter2(1));
        filters.add(new FilterEffect36());
        filters.add(new FilmGrainFilter());
        filters.add(new RippleFilter4());
        filters.add(new SpiralTunnelFilter());
        filters.add(new HueRotationFilter());
        filters.add(new FilterEffect41());
        filters.add(new FilterEffect42());
        // FilterEffect43 appears four times, with arguments 5, 2, 3 and 4 in that order. Each is a
        // separate object, so it occupies four consecutive list positions.
        filters.add(new FilterEffect43(5));
        filters.add(new FilterEffect43(2));
        filters.add(new FilterEffect43(3));
        filters.add(new FilterEffect43(4));
        return filters;
    }

    /**
     * Builds 36 items, icons ic_gh_none followed by ic_gh_1 through ic_gh_35. Every renderer class
     * used here also appears in createFilters. PulseMixFilter, FilterEffect13, LineMirrorFilter,
     * FilterEffect22, MirrorFoldFilter, StaticNoiseFilter and the four FilterEffect43 variants
     * have no item here, which accounts for the 10-entry difference.
     */
    public static List<IndexedItem> createEffectItems(Context context) {
        List<IndexedItem> items = new ArrayList<>();
        // A null context returns an empty list instead of failing. Callers must therefore handle
        // zero items, not just null.
        if (context == null) return items;

        // Only this first entry passes true as the third argument; all 35 others pass false. It
        // pairs the ic_gh_none icon with FilterEffect01, the same class that heads createFilters.
        items.add(new IndexedItem(R.drawable.ic_gh_none, new FilterEffect01(), true));
        // Icon numbers rise by one per line, but the renderers follow their own order. For
        // example, ic_gh_1 holds DoubleSampleFilter, while createFilters has TouchSmearFilter
        // second. The icon-to-renderer pairing is set only by these lines, so moving a renderer
        // changes which icon shows it.
        items.add(new IndexedItem(R.drawable.ic_gh_1, new DoubleSampleFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_2, new FilterEffect03(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_3, new RadialZoomFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_4, new FractalRingsFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_5, new FilmGrainFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_6, new BeamFilter(), false));
        // FilterEffect41 sits near the end of createFilters but is placed early here at ic_gh_7.
        // FilmGrainFilter (ic_gh_5) and FilterEffect42 (ic_gh_12) are likewise moved forward.
        items.add(new IndexedItem(R.drawable.ic_gh_7, new FilterEffect41(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_8, new TouchSmearFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_9, new NoiseJitterFilter2(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_10, new InvertBlinkFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_11, new RippleFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_12, new FilterEffect42(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_13, new ScanLineFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_14, new PulseBlendFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_15, new RippleWaveFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_16, new GlitchFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_17, new TimeDitherFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_18, new MirrorStripFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_19, new DrosteFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_20, new KaleidoscopeFilter(1), false));
        items.add(new IndexedItem(R.drawable.ic_gh_21, new RippleFilter4(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_22, new DualSineShiftFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_23, new FilterEffect24(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_24, new GreenPlasmaFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_25, new FilterEffect26(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_26, new FilterEffect27(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_27, new RadialSplitFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_28, new SpiralTunnelFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_29, new FilterEffect30(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_30, new SineWaveFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_31, new HueRotationFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_32, new RippleFilter2(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_33, new ColorBlindFilter(), false));
        items.add(new IndexedItem(R.drawable.ic_gh_34, new KaleidoscopeFilter2(1), false));
        // The list ends with FilterEffect36 at ic_gh_35. A new effect needs both a new drawable
        // and a new line here to appear in this list.
        items.add(new IndexedItem(R.drawable.ic_gh_35, new FilterEffect36(), false));
        return items;
    }
}
