/*
 * Shows a photo as a live mirror collage and exports it. The image path comes from the default
 * shared preferences, and the inner MirrorView draws the decoded bitmap while a horizontal list
 * switches between 2D mirror layouts, 3D layouts with a frame on top, and aspect ratios. Every
 * selection ends in MirrorView.relayout, which recomputes three sets of panel rects from the view
 * size and the fragment's ratioWidth and ratioHeight, then rebuilds the MirrorTransform table that
 * onDraw, dragging and export index by shapeIndex. The fragment and view share fields (source
 * bitmap, flip matrices, ratio, margins), so the bitmap and margins must be ready before the view
 * is constructed. Saving renders the current layout at a larger size in a background task, writes
 * a PNG to the cache directory, pops the fragment and hands the listener a bundle.
 */
package com.soltara.photoeditor.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.gallery.util.DisplayUtils;
import com.soltara.photoeditor.adapter.CropStateAdapter;
import com.soltara.photoeditor.adapter.FrameAdapter;
import com.soltara.photoeditor.dialog.LoadingDialog;
import com.soltara.photoeditor.mirror.MirrorTransform;
import com.soltara.photoeditor.g.task.BackgroundTask;
import com.soltara.photoeditor.helpers.AdManager;
import com.soltara.photoeditor.helpers.BitmapLoader2;
import com.soltara.photoeditor.helpers.DebugLog;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as click listener for the toolbar buttons and as listener for both list adapters; mode
 * records which list is showing, so a selection callback is routed to the matching layout change.
 */
public class MirrorFragment extends Fragment implements View.OnClickListener, FrameAdapter.OnFrameSelectedListener,
        CropStateAdapter.CropStateListener {

    private RelativeLayout photoContainer;
    private RecyclerView recyclerView;
    private LinearLayout bottomBar;
    private RelativeLayout topBar;
    private FrameAdapter frameAdapter;
    private CropStateAdapter shapeAdapter;
    private TextView text2d;
    private TextView text3d;
    private TextView textRatio;
    private AdView adView;

    /**
     * Created in onViewCreated after the source bitmap and margins are ready; the bottom bar's
     * layout listener and every apply method use it, so they need it set first.
     */
    private MirrorView mirrorView;
    private DisplayMetrics displayMetrics;
    /**
     * Read by MirrorView's field initializers when the view is constructed, so it must be decoded
     * before new MirrorView runs; the view keeps this bitmap's size from that moment.
     */
    private Bitmap sourceBitmap;
    /**
     * Set only through newInstance; a fragment recreated by the framework through its no-argument
     * constructor has none, which the save task tolerates with its null check.
     */
    private OnMirrorDoneListener doneListener;
    /**
     * 1 for the 2D list, 2 for the 3D list, 3 for the ratio list; updateTabColors and
     * onItemSelected switch on it.
     */
    private int mode = 1;

    /**
     * List positions remembered per tab and passed back as the adapters' selected index when a tab
     * is reopened; the ratio one starts at 5, the 1:1 entry of applyRatio.
     */
    private int selected2dIndex = 0;
    private int selected3dIndex = -1;
    private int selectedRatioIndex = 5;

    ////--Mirror--//
    public final static int RATIO_1_1 = 0;
    public final static int RATIO_2_1 = 1;
    public final static int MODE_5 = 5;
    public final static int MODE_3 = 3;
    public final static int MODE_7 = 7;
    public final static int MODE_4 = 4;
    public final static int MODE_2 = 2;
    public final static int MODE_6 = 6;
    private float topMargin;
    private float bottomMargin;
    int screenHeight;
    int screenWidth;
    public static final int DEFAULT_RATIO = 5;
    /**
     * Static, so it outlives this instance and seeds selectedRatioIndex of the next MirrorFragment
     * created in the same process; the default 5 maps to 1:1 in applyRatio.
     */
    public static int savedRatioIndex = DEFAULT_RATIO;
    private String imagePath;
    /**
     * When non-null it replaces sourceBitmap as the image drawn by onDraw and the export, while
     * the crop rects and drag limits still come from sourceBitmap's size.
     */
    Bitmap overlayBitmap;
    /**
     * Shared with MirrorView, which resets and refills them in setFlipMatrices on every relayout;
     * buildShapes passes these objects to the MirrorTransforms.
     */
    Matrix flipHorizontalMatrix = new Matrix();
    Matrix flipVerticalMatrix = new Matrix();
    Matrix flipBothMatrix = new Matrix();

    Matrix rotateMatrix = new Matrix();
    /**
     * Added to the top of every panel rect; the flip matrices reflect about the middle of the view
     * size, so mirrored panels land on their neighbours only while the rects stay centred, which
     * holds at 0.
     */
    int statusBarOffset = 0;
    /**
     * Indexed by 3D list position, 24 entries. Positions 0 to 15 come in pairs sharing a drawable
     * because even positions use layout 1 and odd ones layout 2; positions 16 to 23 repeat two
     * drawables four times each, matching layouts 16 to 19.
     */
    private int[] frameResIds = new int[]{
            R.drawable.mirror_3d_1,
            R.drawable.mirror_3d_1,

            R.drawable.mirror_3d_2,
            R.drawable.mirror_3d_2,

            R.drawable.mirror_3d_3,
            R.drawable.mirror_3d_3,

            R.drawable.mirror_3d_4,
            R.drawable.mirror_3d_4,

            R.drawable.mirror_3d_5,
            R.drawable.mirror_3d_5,

            R.drawable.mirror_3d_6,
            R.drawable.mirror_3d_6,

            R.drawable.mirror_3d_7,
            R.drawable.mirror_3d_7,

            R.drawable.mirror_3d_8,
            R.drawable.mirror_3d_8,

            R.drawable.mirror_3d_9,
            R.drawable.mirror_3d_9,
            R.drawable.mirror_3d_9,
            R.drawable.mirror_3d_9,
            R.drawable.mirror_3d_10,
            R.drawable.mirror_3d_10,
            R.drawable.mirror_3d_10,
            R.drawable.mirror_3d_10,
    };
    int frameCount2d = 24;
    int frameCount3d = 16;
    int ratioShapeFlag = 11;
    int unusedIndex = -1;
    int defaultRatioIndex = 5;
    /**
     * Aspect of the whole collage as width and height, set by applyRatio and read by the three
     * compute methods; 16:16 behaves as 1:1 until a ratio is applied.
     */
    float ratioWidth = 16;
    float ratioHeight = 16;

    /**
     * Decodes a frame drawable into mirrorView.cropBitmap, reusing that bitmap's memory through
     * inBitmap when one exists. On the first call, or after a recycle, a bounds-only decode gives
     * the drawable's size and an empty mutable ARGB_8888 bitmap of that size is created to decode
     * into.
     */
    @SuppressLint("NewApi")
    private void loadFrameBitmap(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (mirrorView.cropBitmap == null || mirrorView.cropBitmap.isRecycled()) {
            options.inJustDecodeBounds = true;
            options.inMutable = true;
            BitmapFactory.decodeResource(getResources(), resId, options);
            mirrorView.cropBitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Decoding into the existing bitmap avoids a new allocation for each selection;
        // inSampleSize 1 keeps full resolution.
        options.inBitmap = mirrorView.cropBitmap;

        try {
            mirrorView.cropBitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        } catch (Exception e) {
            if (mirrorView.cropBitmap != null && !mirrorView.cropBitmap.isRecycled()) {
                mirrorView.cropBitmap.recycle();
            }
            mirrorView.cropBitmap = BitmapFactory.decodeResource(getResources(), resId);
        }
    }

    /**
     * Turns a 3D list position into a layout index and loads its frame drawable. Example: position
     * 6 is even and gives layout 1, position 7 gives layout 2, position 18 gives layout 18, and
     * position 21 gives 21 - 4 = 17, drawn with the drawable at frameResIds[21].
     */
    private void applyMirror3dFrame(int frameIndex) {
        // Lets onDraw and the export paint cropBitmap over the layout's focusBounds.
        mirrorView.showCrop = true;
        if (frameIndex > 15 && frameIndex < 20) {
            mirrorView.setShapeIndex(frameIndex);
        } else if (frameIndex > 19) {
            mirrorView.setShapeIndex(frameIndex - 4);
        } else if (frameIndex % 2 == 0) {
            mirrorView.setShapeIndex(1);
        } else {
            mirrorView.setShapeIndex(2);
        }

        // Relayout comes before the decode so the frame is placed in the rects of the new layout;
        // no redraw is forced here because postInvalidate at the end covers it.
        mirrorView.relayout(screenWidth, screenHeight, false);

        // Before Honeycomb inBitmap is not available, so the old bitmap is recycled and a new one
        // decoded each time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (mirrorView.cropBitmap != null && !mirrorView.cropBitmap.isRecycled()) {
                mirrorView.cropBitmap.recycle();
            }
            mirrorView.cropBitmap = BitmapFactory.decodeResource(getResources(), frameResIds[frameIndex]);
        } else {
            loadFrameBitmap(frameResIds[frameIndex]);
        }
        mirrorView.postInvalidate();
    }

    /**
     * Selects a 2D layout without the 3D frame and lays it out in the height left between the
     * bars, forcing a redraw.
     */
    private void applyMirror2dFrame(int viewIndex) {
        mirrorView.setShapeIndex(viewIndex);
        mirrorView.showCrop = false;

        int availableHeight = screenHeight - topBar.getHeight() - bottomBar.getHeight();
        mirrorView.relayout(screenWidth, availableHeight, true);
    }

    /**
     * Maps a ratio list position to ratioWidth:ratioHeight, from 1:2 at 0 through 1:1 at 5 to 2:1
     * at 10; any other value keeps the previous ratio. Example: position 9 gives 16:9, and the
     * compute methods then size the collage so its width to height is 16 to 9.
     */
    private void applyRatio(int flag) {
        if (flag == 0) {
            ratioWidth = 1;
            ratioHeight = 2;
        } else if (flag == 1) {
            ratioWidth = 9;
            ratioHeight = 16;
        } else if (flag == 2) {
            ratioWidth = 2;
            ratioHeight = 3;
        } else if (flag == 3) {
            ratioWidth = 3;
            ratioHeight = 4;
        } else if (flag == 4) {
            ratioWidth = 4;
            ratioHeight = 5;
        } else if (flag == 5) {
            ratioWidth = 1;
            ratioHeight = 1;
        } else if (flag == 6) {
            ratioWidth = 5;
            ratioHeight = 4;
        } else if (flag == 7) {
            ratioWidth = 4;
            ratioHeight = 3;
        } else if (flag == 8) {
            ratioWidth = 3;
            ratioHeight = 2;
        } else if (flag == 9) {
            ratioWidth = 16;
            ratioHeight = 9;
        } else if (flag == 10) {
            ratioWidth = 2;
            ratioHeight = 1;
        }
        // Layout 0 draws the unmirrored photo, which has no ratio, so choosing a ratio moves it to
        // layout 1.
        if (mirrorView.shapeIndex == 0) {
            mirrorView.setShapeIndex(1);
        }

        // Uses the full screen height, not the height between the bars that the 2D path uses, and
        // forces a redraw.
        mirrorView.relayout(screenWidth, screenHeight, true);
    }

    /**
     * Reads the image path saved under img_path in the default shared preferences and decodes it
     * through BitmapLoader2, bounded by the display's pixel width and height; it also refreshes
     * the displayMetrics field.
     */
    private Bitmap loadSourceImage() {
        imagePath = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("img_path", null);
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        BitmapLoader2 loader = new BitmapLoader2(getActivity());

        return loader.loadWithBounds(imagePath, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Shows the tab for the current mode in white with its underline and dims the other two; a
     * mode outside 1 to 3 changes nothing.
     */
    private void updateTabColors() {
        switch (mode) {
            case 1:
                text2d.setTextColor(getContext().getResources().getColor(R.color.white));
                text3d.setTextColor(getContext().getResources().getColor(R.color.color_white_alpha));
                textRatio.setTextColor(getContext().getResources().getColor(R.color.color_white_alpha));

                getView().findViewById(R.id.view_line_2d).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.view_line_3d).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.view_line_ratio).setVisibility(View.INVISIBLE);
                break;
            case 2:
                text2d.setTextColor(getContext().getResources().getColor(R.color.color_white_alpha));
                text3d.setTextColor(getContext().getResources().getColor(R.color.white));
                textRatio.setTextColor(getContext().getResources().getColor(R.color.color_white_alpha));

                getView().findViewById(R.id.view_line_2d).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.view_line_3d).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.view_line_ratio).setVisibility(View.INVISIBLE);
                break;
            case 3:
                text2d.setTextColor(getContext().getResources().getColor(R.color.color_white_alpha));
                text3d.setTextColor(getContext().getResources().getColor(R.color.color_white_alpha));
                textRatio.setTextColor(getContext().getResources().getColor(R.color.white));

                getView().findViewById(R.id.view_line_2d).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.view_line_3d).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.view_line_ratio).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Ratio list callback: applies the ratio first, then records the position that setupShapeList
     * and the save button use.
     */
    @Override
    public void onRatioSelected(int index) {
        applyRatio(index);
        selectedRatioIndex = index;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each tab button sets mode before rebuilding the list, because onItemSelected and
     * updateTabColors read it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mirror2d:
                mode = 1;
                setupFrameList(AdManager.frames2d, selected2dIndex);
                updateTabColors();
                break;
            case R.id.btn_mirror_3d:
                mode = 2;
                setupFrameList(AdManager.frames3d, selected3dIndex);
                updateTabColors();
                break;
            case R.id.btn_mirror_rario:
                mode = 3;
                setupShapeList(AdManager.getRatioShapes());
                updateTabColors();
                break;
            case R.id.btn_mirror_exit:
                // Leaves without exporting or notifying the listener.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_mirror_save:
                // The export runs in the background and the fragment is popped when it is done.
                // The ratio is stored in the static field only on save, so exiting keeps the
                // previous one.
                new SaveMirrorTask().execute();
                savedRatioIndex = selectedRatioIndex;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnMirrorDoneListener {
        void loadMirrorImage(Bundle data);
    }

    /**
     * The listener goes into a field rather than the arguments bundle, so only this instance
     * carries it.
     */
    public static MirrorFragment newInstance(OnMirrorDoneListener listener) {
        MirrorFragment fragment = new MirrorFragment();
        fragment.doneListener = listener;
        return fragment;
    }

    /**
     * Finds the views and wires the five buttons; called from onViewCreated, where getView()
     * already returns the same root as the parameter.
     */
    private void bindViews(View view) {
        recyclerView = getView().findViewById(R.id.mirror_recycler);
        photoContainer = getView().findViewById(R.id.mirror_photo);
        bottomBar = getView().findViewById(R.id.mirror_bottombar);
        topBar = getView().findViewById(R.id.mirror_topbar);
        view.findViewById(R.id.btn_mirror2d).setOnClickListener(this);
        view.findViewById(R.id.btn_mirror_3d).setOnClickListener(this);
        view.findViewById(R.id.btn_mirror_rario).setOnClickListener(this);
        view.findViewById(R.id.btn_mirror_exit).setOnClickListener(this);
        view.findViewById(R.id.btn_mirror_save).setOnClickListener(this);

        text2d = view.findViewById(R.id.txt_2d);
        text3d = view.findViewById(R.id.txt_3d);
        textRatio = view.findViewById(R.id.txt_ratio);
        // On every layout of the bottom bar the mirror view is laid out again in the height
        // between the bars, which picks up the real bar heights once they are measured; mirrorView
        // is created in onViewCreated before any layout pass reaches this.
        bottomBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = screenHeight - topBar.getHeight() - bottomBar.getHeight();
                mirrorView.relayout(screenWidth, height, false);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mirror, container, false);
    }

    /**
     * Setup order matters: screen size first, then views and the 2D list, then the source bitmap,
     * then margins, and only then the MirrorView, whose constructor reads the bitmap, the bottom
     * margin and the ratio.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdManager.initAds();
        AdManager.loadBannerAd();
        AdManager.loadInterstitialAd();
        AdManager.loadNativeAd();
        // Restores the ratio stored by the last save, 5 (1:1) by default.
        selectedRatioIndex = savedRatioIndex;
        // Khởi tạo và hiển thị ảnh
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        bindViews(view);
        setupFrameList(AdManager.frames2d, selected2dIndex);
        sourceBitmap = loadSourceImage();

        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int usableWidth;
        int usableHeight;
        Display display = windowManager.getDefaultDisplay();

        // Fallback screen size from the display, used only if the metrics gave zero or less;
        // getSize exists from Honeycomb MR2.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            display.getSize(point);
            usableWidth = point.x;
            usableHeight = point.y;
        } else {
            usableWidth = display.getWidth();
            usableHeight = display.getHeight();
        }
        // 92 and 140 density-independent pixels converted to pixels; with density 3 they are 276
        // and 420. bottomMargin shrinks the height the unmirrored photo is fitted into, and
        // topMargin shifts its export.
        topMargin = 92.0f * displayMetrics.density;
        bottomMargin = displayMetrics.density * 140.0f;

        if (screenWidth <= 0) {
            screenWidth = usableWidth;
        }
        if (screenHeight <= 0) {
            screenHeight = usableHeight;
        }
        // The bars can still report height 0 here, before the first layout pass, so the view may
        // start with the full screen height until the bottom bar's layout listener lays it out
        // again.
        int initialHeight = screenHeight - topBar.getHeight() - bottomBar.getHeight();
        mirrorView = new MirrorView(getActivity(), screenWidth, initialHeight);

        photoContainer.addView(mirrorView);


        // Applies the restored ratio, which also moves layout 0 to 1 and redraws.
        applyRatio(selectedRatioIndex);

    }

    /**
     * Puts a new horizontal FrameAdapter for the given names into the shared RecyclerView with
     * defaultIndex as the selected item, and resets the list to full width and content height.
     */
    private void setupFrameList(ArrayList<String> frameNames, int defaultIndex) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Khởi tạo adapter và gán listener
        frameAdapter = new FrameAdapter(getActivity(), frameNames, defaultIndex)
                .setListener(this);
        recyclerView.setAdapter(frameAdapter);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.requestLayout();
    }

    /**
     * Puts a CropStateAdapter for the ratio shapes into the same RecyclerView, starting from
     * selectedRatioIndex.
     */
    private void setupShapeList(int[][] shapes) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Khởi tạo adapter và gán listener
        shapeAdapter = new CropStateAdapter(getActivity(),
                shapes,
                recyclerView, selectedRatioIndex)
                .setListener(this);
        recyclerView.setAdapter(shapeAdapter);
    }

    /**
     * Frame list callback, routed by mode. The 2D list is offset by one, so position 0 gives
     * layout 1 and layout 0 is never chosen from it; for example 2D position 3 selects layout 4.
     */
    @Override
    public void onItemSelected(int currentIndex, int newIndex) {
        switch (mode) {
            case 1: {
                int availableHeight = screenHeight - topBar.getHeight() - bottomBar.getHeight();
                mirrorView.relayout(screenWidth, availableHeight, false);
                applyMirror2dFrame(newIndex + 1);
                selected2dIndex = newIndex;
                break;
            }
            case 2:
                applyMirror3dFrame(newIndex);
                selected3dIndex = newIndex;
                break;
            case 3:
                applyRatio(newIndex);
                selectedRatioIndex = newIndex;
                break;
        }
        frameAdapter.setSelectedPosition(currentIndex);
        frameAdapter.setSelectedPosition(newIndex);

    }

    /**
     * Custom view that paints the collage. Three rect sets come from the view size and the ratio:
     * two side-by-side panels with four quarter cells, two stacked panels, and a 2x2 grid, each
     * paired with a source crop of the panel's aspect. buildShapes wraps them in MirrorTransforms
     * held in shapes, and shapeIndex picks the one that onDraw, dragging and export use.
     */
    class MirrorView extends View {

        /**
         * Base matrix for all drawing; it is reset to identity on every relayout, and each later
         * panel's matrix is its flip post-concatenated with it.
         */
        Matrix displayMatrix = new Matrix();

        Paint paint = new Paint();
        boolean flagI = false;

        int selectedIndex = -1;

        MirrorTransform shape7;
        MirrorTransform shape8;
        MirrorTransform shape9;
        MirrorTransform shape10;
        MirrorTransform shape11;
        MirrorTransform shape12;

        MirrorTransform shape13;
        MirrorTransform shape14;
        MirrorTransform shape15;

        MirrorTransform shape17;
        MirrorTransform shape18;
        MirrorTransform shape19;
        MirrorTransform shape20;
        MirrorTransform shape21;

        RectF frameTop;
        RectF frameBottom;
        RectF frameFull;
        RectF frameBounds;

        int frameMode;

        RectF ratioTop;
        RectF ratioTopRight;
        RectF ratioHalf;
        RectF ratioFull;
        RectF ratioBounds;
        RectF ratioCellA;
        RectF ratioCellB;
        RectF ratioCellC;
        RectF ratioCellD;

        int ratioMode;

        RectF shapeTop;
        RectF shapeTopRight;
        RectF shapeBottom;
        RectF shapeBottomRight;
        RectF shapeFull;
        RectF shapeBounds;
        int shapeMode;

        /**
         * Layout table indexed by shapeIndex, 0 to 20; entries 0 and 1 hold the same object, so
         * they share dragged bounds.
         */
        MirrorTransform[] shapes = new MirrorTransform[21];
        /**
         * 3D frame drawn over focusBounds of the current layout when showCrop is true.
         */
        Bitmap cropBitmap;
        Bitmap frameBitmap;
        MirrorTransform shape0;
        MirrorTransform shape2;
        MirrorTransform shape3;
        MirrorTransform shape4;
        MirrorTransform shape5;
        MirrorTransform shape6;
        int defaultCount = 1;
        /**
         * Index into shapes; 0 draws the whole photo fitted through fitMatrix instead of mirroring
         * it.
         */
        int shapeIndex = 1;
        int viewWidth;
        int viewHeight;

        boolean unusedFlag = false;
        float unusedScale;
        boolean showCrop = false;
        float lastTouchX;
        float lastTouchY;

        Paint scratchPaint = new Paint();
        Matrix layerMatrix = new Matrix();
        Matrix inverseLayerMatrix = new Matrix();
        Matrix mirrorLayerMatrix = new Matrix();
        RectF sourceRect = new RectF();
        /**
         * Captured from the outer sourceBitmap at construction; all crop rects and drag limits use
         * these values.
         */
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();
        /**
         * Fits the whole source, centred, into the view width and the view height minus
         * bottomMargin; built once in the constructor and used by layout 0 for drawing and for
         * placing the frame.
         */
        Matrix fitMatrix;

        /**
         * Which half of the screen the gesture began in; moveShape reverses the drag sign for
         * touches in the left or top half on some layouts.
         */
        boolean touchOnLeft;
        boolean touchOnTop;

        /**
         * Lays out every rect set and builds the layouts before computing the fit, so the view can
         * draw as soon as it is attached.
         */
        public MirrorView(Context context, int width, int height) {
            super(context);
            viewWidth = width;
            viewHeight = height;

            setFlipMatrices(viewWidth, viewHeight);
            computeRatioRects(viewWidth, viewHeight);
            computeFrameRects(viewWidth, viewHeight);
            computeShapeRects(viewWidth, viewHeight);
            buildShapes();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // Worked fit: view 1080 by 1600 with bottomMargin 420 leaves 1080 by 1180; a 2000 by
            // 1000 photo scales by min(0.54, 1.18) = 0.54 to 1080 by 540 and is shifted down by
            // (1180 - 540) / 2 = 320.
            float availableWidth = viewWidth;
            float availableHeight = viewHeight - bottomMargin;
            float scale = Math.min(availableWidth / sourceWidth, availableHeight / sourceHeight);

            if (fitMatrix == null) {
                fitMatrix = new Matrix();
            }
            fitMatrix.reset();


            fitMatrix.postScale(scale, scale);
            fitMatrix.postTranslate(
                    (availableWidth - sourceWidth * scale) / 2.0f,
                    (availableHeight - sourceHeight * scale) / 2.0f
            );
        }

        private void setShapeIndex(int index) {
            shapeIndex = index;
        }

        /**
         * Wraps the current rect fields, crops and modes in new MirrorTransforms. Two-panel
         * layouts take a source crop, two destination rects and the matrix for the second panel;
         * four-panel ones take a crop, four rects and the matrices for panels two to four. The
         * last argument before the bounds picks the drag axis and sign.
         */
        private void buildShapes() {
            shape13 = new MirrorTransform(4,
                    shapeFull, shapeTop, shapeTop, shapeBottom, shapeBottom,
                    flipHorizontalMatrix, displayMatrix, flipHorizontalMatrix,
                    shapeMode, shapeBounds);

            shape14 = new MirrorTransform(4,
                    shapeFull, shapeTop, shapeBottomRight, shapeTop, shapeBottomRight,
                    flipHorizontalMatrix, flipHorizontalMatrix, displayMatrix,
                    shapeMode, shapeBounds);

            shape15 = new MirrorTransform(4,
                    shapeFull, shapeBottom, shapeTopRight, shapeBottom, shapeTopRight,
                    flipHorizontalMatrix, flipHorizontalMatrix, displayMatrix,
                    shapeMode, shapeBounds);

            // 2x2 layouts that repeat one quadrant four times, mirrored across, down and both
            // ways; for the right quadrant a horizontal drag mode becomes 4 and for the bottom one
            // a vertical mode becomes 3, both with reversed sign.
            shape5 = new MirrorTransform(4,
                    shapeFull, shapeTop, shapeTop, shapeTop, shapeTop,
                    flipHorizontalMatrix, flipVerticalMatrix, flipBothMatrix,
                    shapeMode, shapeBounds);

            shape6 = new MirrorTransform(4,
                    shapeFull, shapeTopRight, shapeTopRight, shapeTopRight, shapeTopRight,
                    flipHorizontalMatrix, flipVerticalMatrix, flipBothMatrix,
                    shapeMode == 0 ? 0 : 4, shapeBounds);

            shape7 = new MirrorTransform(4,
                    shapeFull, shapeBottom, shapeBottom, shapeBottom, shapeBottom,
                    flipHorizontalMatrix, flipVerticalMatrix, flipBothMatrix,
                    shapeMode == 1 ? 1 : 3, shapeBounds);

            shape8 = new MirrorTransform(4,
                    shapeFull, shapeBottomRight, shapeBottomRight, shapeBottomRight, shapeBottomRight,
                    flipHorizontalMatrix, flipVerticalMatrix, flipBothMatrix,
                    shapeMode == 0 ? 3 : 4, shapeBounds);

            //Ratio
            shape0 = new MirrorTransform(2,
                    ratioFull, ratioTop, ratioTop, flipHorizontalMatrix, ratioMode, ratioBounds);
            // Right-panel variant: ratioMode 1 becomes 4, the horizontal axis with its sign
            // reversed, while 5 stays vertical.
            shape2 = new MirrorTransform(2,
                    ratioFull, ratioTopRight, ratioTopRight, flipHorizontalMatrix,
                    ratioMode == 0 ? 0 : ratioMode == 5 ? 5 : 4, ratioBounds);

            shape3 = new MirrorTransform(2,
                    frameFull, frameTop, frameTop, flipVerticalMatrix, frameMode, frameBounds);
            // Bottom-panel variant: frameMode 0 becomes 3, the vertical axis reversed, while 6
            // stays horizontal.
            shape4 = new MirrorTransform(2,
                    frameFull, frameBottom, frameBottom, flipVerticalMatrix, frameMode == 1 ? 1 : frameMode == 6 ? 6 : 3, frameBounds);

            shape9 = new MirrorTransform(2,
                    ratioFull, ratioTop, ratioTopRight, rotateMatrix, ratioMode, ratioBounds);
            shape10 = new MirrorTransform(2,
                    frameFull, frameTop, frameBottom, rotateMatrix, frameMode, frameBounds);
            shape11 = new MirrorTransform(2,
                    ratioFull, ratioTop, ratioTop, flipBothMatrix, ratioMode, ratioBounds);
            shape12 = new MirrorTransform(2,
                    frameFull, frameTop, frameTop, flipBothMatrix, frameMode, frameBounds);
            // Four-panel layouts on the quarter cells of the side-by-side set, each cropping the
            // left half of ratioFull.
            shape17 = new MirrorTransform(4,
                    ratioHalf, ratioCellA, ratioCellB, ratioCellC, ratioCellD,
                    flipHorizontalMatrix, flipHorizontalMatrix, displayMatrix,
                    ratioMode, ratioBounds);
            shape18 = new MirrorTransform(4,
                    ratioHalf, ratioCellA, ratioCellC, ratioCellC, ratioCellA,
                    displayMatrix, flipHorizontalMatrix, flipHorizontalMatrix,
                    ratioMode, ratioBounds);
            shape19 = new MirrorTransform(4,
                    ratioHalf, ratioCellB, ratioCellD, ratioCellB, ratioCellD,
                    displayMatrix, flipHorizontalMatrix, flipHorizontalMatrix,
                    ratioMode, ratioBounds);
            shape20 = new MirrorTransform(4,
                    ratioHalf, ratioCellA, ratioCellB, ratioCellB, ratioCellA,
                    displayMatrix, flipHorizontalMatrix, flipHorizontalMatrix,
                    ratioMode, ratioBounds);
            shape21 = new MirrorTransform(4,
                    ratioHalf, ratioCellD, ratioCellC, ratioCellC, ratioCellD,
                    displayMatrix, flipHorizontalMatrix, flipHorizontalMatrix,
                    ratioMode, ratioBounds);
            // From 16 on, positions differ from the field numbers: shape17 to shape21 sit at 16 to
            // 20, and the 3D list reaches only 16 to 19.
            shapes[1] = shapes[0] = shape0;
            shapes[2] = shape2;
            shapes[3] = shape3;
            shapes[4] = shape4;
            shapes[5] = shape5;
            shapes[6] = shape6;
            shapes[7] = shape7;
            shapes[8] = shape8;
            shapes[9] = shape9;
            shapes[10] = shape10;
            shapes[11] = shape11;
            shapes[12] = shape12;
            shapes[13] = shape13;
            shapes[14] = shape14;
            shapes[15] = shape15;
            shapes[16] = shape17;
            shapes[17] = shape18;
            shapes[18] = shape19;
            shapes[19] = shape20;
            shapes[20] = shape21;
        }

        /**
         * Lays out two panels stacked vertically whose union has the ratio's aspect, centred in
         * the given size. Example, 1080 by 1600 at 1:1: each panel is 1080 by 540 and the free 520
         * is split above and below, so frameTop is 0,260 to 1080,800 and frameBottom 0,800 to
         * 1080,1340.
         */
        private void computeFrameRects(int width, int height) {
            float leftMargin = 0.0f;
            float frameWidth = width;
            float frameHeight = ratioHeight / ratioWidth * frameWidth / 2.0f;
            float halfWidth = frameWidth / 2.0f;
            float available = height;

            // Too tall for the height: the pair takes the full height and is narrowed and centred.
            // At 9:16 in 1080 by 1600 the pair would be 1920 tall, so each panel becomes 900 by
            // 800 starting 90 from the left.
            if (frameHeight * 2.0f > available) {
                float ratioScale = available / 2.0f;
                frameHeight = ratioScale;
                frameWidth = (ratioWidth / ratioHeight) * available;
                leftMargin = halfWidth - frameWidth / 2.0f;
            }

            float extraSpace = (available - frameHeight * 2.0f) / 2.0f;
            float top = statusBarOffset + extraSpace;
            float right = frameWidth + leftMargin;
            float bottom = top + frameHeight;

            frameTop = new RectF(leftMargin, top, right, bottom);
            frameBottom = new RectF(leftMargin, bottom, right, bottom + frameHeight);
            frameBounds = new RectF(leftMargin, top, right, bottom + frameHeight);

            float fullLeft = 0.0f;
            float fullRight = sourceWidth;
            float fullTop = 0.0f;
            float fullBottom = sourceHeight;
            frameMode = 0;

            // Chooses the source crop with each panel's aspect, ratioWidth to half of ratioHeight.
            // A relatively taller source is trimmed top and bottom, mode 0 (vertical drag);
            // otherwise left and right, mode 6 (horizontal drag). Example: a 1000 by 1000 photo at
            // 1:1 keeps rows 250 to 750.
            if (ratioWidth * 2.0f * sourceHeight > sourceWidth * ratioHeight) {
                float adjust = (sourceHeight - (ratioHeight / ratioWidth) * sourceWidth / 2.0f) / 2.0f;
                fullTop = adjust;
                fullBottom = adjust + ratioHeight / ratioWidth * sourceWidth / 2.0f;
            } else {
                frameMode = 6;
                float adjust = (sourceWidth - sourceHeight * 2 * (ratioWidth / ratioHeight)) / 2.0f;
                fullLeft = adjust;
                fullRight = adjust + sourceHeight * 2 * (ratioWidth / ratioHeight);
            }

            frameFull = new RectF(fullLeft, fullTop, fullRight, fullBottom);
        }

        /**
         * Draws the mirrored photo, then the 3D frame when showCrop is set, then the frame bitmap,
         * each pass over the earlier ones.
         */
        @Override
        public synchronized void onDraw(Canvas canvas) {
            Bitmap sourceTarget;

            if (overlayBitmap == null) {
                sourceTarget = sourceBitmap;
                drawMirrored(canvas, sourceTarget, shapes[shapeIndex], displayMatrix);
            } else {
                sourceTarget = overlayBitmap;
                drawMirrored(canvas, sourceTarget, shapes[shapeIndex], displayMatrix);
            }

            if (showCrop && cropBitmap != null && !cropBitmap.isRecycled()) {
                canvas.setMatrix(displayMatrix);
                canvas.drawBitmap(cropBitmap, null, shapes[shapeIndex].focusBounds, paint);
            }

            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                // Layout 0 has no panel rects, so the frame is stretched over the fitted photo,
                // found by mapping the source bounds through fitMatrix.
                if (shapeIndex == 0) {
                    sourceRect.set(0.0f, 0.0f, sourceWidth, sourceHeight);
                    fitMatrix.mapRect(sourceRect);
                    canvas.setMatrix(displayMatrix);
                    canvas.drawBitmap(frameBitmap, null, sourceRect, paint);
                } else {
                    canvas.setMatrix(displayMatrix);
                    canvas.drawBitmap(frameBitmap, null, shapes[shapeIndex].focusBounds, paint);
                }
            }

            super.onDraw(canvas);
        }

        /**
         * Drags the source crop of the current layout: DOWN records the start point and the screen
         * halves it lies in, MOVE shifts the crop by the distance since the last event. Returning
         * true keeps the rest of the gesture coming to this view, and each event schedules a
         * redraw.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Halves are taken from the screen size, not the view size.
                    if (x < screenWidth / 2) {
                        touchOnLeft = true;
                    } else {
                        touchOnLeft = false;
                    }
                    if (y < screenHeight / 2) {
                        touchOnTop = true;
                    } else {
                        touchOnTop = false;
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    MirrorTransform selected = shapes[shapeIndex];
                    RectF bounds = selected.getBounds();
                    float deltaX = x - lastTouchX;
                    float deltaY = y - lastTouchY;
                    moveShape(bounds, deltaX, deltaY);
                    selected.updateRoundedBounds();
                    lastTouchX = x;
                    lastTouchY = y;
                    break;
            }

            this.postInvalidate();
            return true;
        }

        public MirrorTransform getSelectedShape() {
            return shapes[shapeIndex];
        }

        /**
         * Lays out two side-by-side panels whose union has the ratio's aspect, plus four equal
         * quarter cells across the same span. Example, 1080 by 1600 at 1:1: ratioTop is 0,260 to
         * 540,1340, ratioTopRight 540,260 to 1080,1340, and each quarter cell is 270 wide.
         */
        private void computeRatioRects(int width, int height) {
            float leftMargin = 0.0f;
            float cellWidth = width;
            float cellHeight = ratioHeight / ratioWidth * cellWidth;
            float halfWidth = cellWidth / 2.0f;
            float available = height;

            // Too tall: the pair takes the full height and each panel is ratioWidth/ratioHeight
            // times half the height wide, centred. At 9:16 in 1080 by 1600 the 1920 height is over
            // 1600, so panels are 450 wide, spanning x 90 to 990.
            if (cellHeight > available) {
                float ratioScale = available / 2.0f;
                cellHeight = available;
                cellWidth = (ratioWidth / ratioHeight) * ratioScale;
                leftMargin = halfWidth - cellWidth;
            } else {
                cellWidth = halfWidth;
            }

            float extraSpace = (available - cellHeight) / 2.0f;
            float top = statusBarOffset + extraSpace;
            float right1 = leftMargin + cellWidth;
            float right2 = right1 + cellWidth;
            float bottom = top + cellHeight;

            ratioTop = new RectF(leftMargin, top, right1, bottom);
            ratioTopRight = new RectF(right1, top, right2, bottom);
            ratioBounds = new RectF(leftMargin, top, right2, bottom);

            float fullLeft = 0.0f;
            float fullRight = sourceWidth;
            float fullTop = 0.0f;
            float fullBottom = sourceHeight;
            ratioMode = 1;

            // Source crop with each panel's aspect, half of ratioWidth to ratioHeight. A
            // relatively tall source is trimmed top and bottom (mode 5, vertical drag); otherwise
            // left and right (mode 1, horizontal drag). Example: 1000 by 1000 at 1:1 keeps columns
            // 250 to 750.
            if (sourceHeight * ratioWidth > ratioHeight * 2.0f * sourceWidth) {
                ratioMode = 5;
                float adjust = (sourceHeight - sourceWidth * 2 * (ratioHeight / ratioWidth)) / 2.0f;
                fullTop = adjust;
                fullBottom = adjust + sourceWidth * 2 * (ratioHeight / ratioWidth);
            } else {
                float adjust = (sourceWidth - (ratioWidth / ratioHeight) * sourceHeight / 2.0f) / 2.0f;
                fullLeft = adjust;
                fullRight = adjust + ratioWidth / ratioHeight * sourceHeight / 2.0f;
            }

            ratioFull = new RectF(fullLeft, fullTop, fullRight, fullBottom);
            // ratioHalf is the left half of that crop, 250 to 500 in the example, used by the
            // four-panel layouts.
            ratioHalf = new RectF(fullLeft, fullTop, (fullRight - fullLeft) / 2.0f + fullLeft, fullBottom);

            float quarter = cellWidth / 2.0f;
            ratioCellA = new RectF(leftMargin, top, leftMargin + quarter, bottom);
            ratioCellB = new RectF(ratioCellA.right, top, ratioCellA.right + quarter, bottom);
            ratioCellC = new RectF(ratioCellB.right, top, ratioCellB.right + quarter, bottom);
            ratioCellD = new RectF(ratioCellC.right, top, ratioCellC.right + quarter, bottom);
        }

        /**
         * The order matters. The compute methods assign new RectF objects and modes, and
         * buildShapes reads those fields when it runs, so buildShapes must come last or the shapes
         * keep the previous rects. Rebuilding also discards any dragged source bounds. The save
         * task's export relayouts on its worker, so a layout or draw pass waits for it to finish.
         */
        private synchronized void relayout(int availableWidth, int availableHeight, boolean force) {
            setFlipMatrices(availableWidth, availableHeight);
            computeRatioRects(availableWidth, availableHeight);
            computeFrameRects(availableWidth, availableHeight);
            computeShapeRects(availableWidth, availableHeight);
            buildShapes();

            if (force) {
                postInvalidate();
            }
        }

        /**
         * Builds reflections about the centre of the given size: horizontal maps x to width - x,
         * vertical maps y to height - y, and both does the two together. With width 1080, a panel
         * from x 0 to 540 drawn through the horizontal flip lands mirrored on 540 to 1080.
         */
        private void setFlipMatrices(int width, int height) {
            displayMatrix.reset();

            flipHorizontalMatrix.reset();
            flipHorizontalMatrix.postScale(-1.0f, 1.0f);
            flipHorizontalMatrix.postTranslate(width, 0.0f);

            flipVerticalMatrix.reset();
            flipVerticalMatrix.postScale(1.0f, -1.0f);
            flipVerticalMatrix.postTranslate(0.0f, height);

            flipBothMatrix.reset();
            flipBothMatrix.postScale(-1.0f, -1.0f);
            flipBothMatrix.postTranslate(width, height);
        }

        /**
         * Draws each panel by pointing the canvas at that panel's matrix and painting the layout's
         * source crop into its rect. The first panel uses the given matrix alone; later panels
         * apply their flip first and then the given matrix via postConcat, so an export
         * translation still applies after the reflection.
         */
        private void drawMirrored(Canvas canvas, Bitmap bitmap, MirrorTransform transform, Matrix matrix) {
            canvas.setMatrix(matrix);
            if (shapeIndex != 0) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, transform.getSourceRect(), transform.firstRect, paint);
                }
                layerMatrix.set(transform.secondMatrix);
                layerMatrix.postConcat(matrix);
                canvas.setMatrix(layerMatrix);
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, transform.getSourceRect(), transform.secondRect, paint);
                }
                // Only four-panel layouts have third and fourth rects and matrices to draw.
                if (transform.panelCount == 4) {
                    inverseLayerMatrix.set(transform.thirdMatrix);
                    inverseLayerMatrix.postConcat(matrix);
                    canvas.setMatrix(inverseLayerMatrix);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        canvas.drawBitmap(bitmap, transform.getSourceRect(), transform.thirdRect, paint);
                    }
                    mirrorLayerMatrix.set(transform.fourthMatrix);
                    mirrorLayerMatrix.postConcat(matrix);
                    canvas.setMatrix(mirrorLayerMatrix);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        canvas.drawBitmap(bitmap, transform.getSourceRect(), transform.fourthRect, paint);
                    }
                }
            } else if (bitmap != null && !bitmap.isRecycled()) {
                // Layout 0: the whole bitmap through fitMatrix, which drawBitmap combines with the
                // canvas matrix just set.
                canvas.drawBitmap(bitmap, fitMatrix, paint);
                DebugLog.log("aaaaaaaaaaaaaa", "frameSolo");
            }
        }

        // Slides the selected source bounds along the shape's move direction, clamped to the source bitmap.
        void moveShape(RectF bounds, float deltaX, float deltaY) {
            // Directions 1, 4 and 6 move horizontally and 0, 3 and 5 vertically; any other value
            // leaves the bounds alone.
            if (shapes[shapeIndex].moveDirection != 1 && shapes[shapeIndex].moveDirection != 4
                    && shapes[shapeIndex].moveDirection != 6) {
                if (shapes[shapeIndex].moveDirection == 0 || shapes[shapeIndex].moveDirection == 3
                        || shapes[shapeIndex].moveDirection == 5) {
                    // 3 reverses the vertical sign, and a touch in the top half reverses it again
                    // unless the direction is 5; direction 3 with a top-half touch thus ends up
                    // unreversed.
                    if (shapes[shapeIndex].moveDirection == 3) {
                        deltaY *= -1.0f;
                    }
                    if (touchOnTop && shapes[shapeIndex].moveDirection != 5) {
                        deltaY *= -1.0f;
                    }
                    float top = bounds.top;
                    // Keeps the crop within 0 and sourceHeight: with top 100 a move of -150 is cut
                    // to -100, and with bottom 900 in a 1000 high source a move of 200 is cut to
                    // 100.
                    if (top + deltaY < 0.0f) {
                        deltaY = -top;
                    }
                    float bottom = bounds.bottom;
                    int limit = sourceHeight;
                    if (bottom + deltaY >= limit) {
                        deltaY = limit - bottom;
                    }
                    bounds.top += deltaY;
                    bounds.bottom += deltaY;
                }
            } else {
                // Horizontal counterpart: 4 reverses the sign, a touch in the left half reverses
                // it unless the direction is 6, and the move is clamped to 0 and sourceWidth.
                if (shapes[shapeIndex].moveDirection == 4) {
                    deltaX *= -1.0f;
                }
                if (touchOnLeft && shapes[shapeIndex].moveDirection != 6) {
                    deltaX *= -1.0f;
                }
                float left = bounds.left;
                if (left + deltaX < 0.0f) {
                    deltaX = -left;
                }
                float right = bounds.right;
                int limit = sourceWidth;
                if (right + deltaX >= limit) {
                    deltaX = limit - right;
                }
                bounds.left += deltaX;
                bounds.right += deltaX;
            }
        }

        /**
         * Renders the current layout to a new bitmap and, when saveResult is true, writes it as
         * PNG to img_mirror in the cache directory. Layout 0 renders the fitted photo scaled up;
         * other layouts are laid out again at a larger size and the area of the focus bounds is
         * cut out. It ends by laying out at finalWidth by finalHeight, so callers pass the
         * on-screen size.
         */
        private synchronized void exportMirrorImage(boolean saveResult, int finalWidth, int finalHeight) {
            Matrix transform = new Matrix();
            Canvas canvas;
            Bitmap exportBitmap;

            // Index 0 repeats the fit from the constructor, then scales so the longer fitted side
            // equals DisplayUtils.getMaxDimension(). If the scaled size comes out as 0, the
            // fitted size is used instead.
            if (shapeIndex == 0) {
                float sourceW = sourceWidth;
                float sourceH = sourceHeight;
                int viewW = viewWidth;
                int viewH = (int) (viewHeight - bottomMargin);
                float availableWidth = viewW;
                float availableHeight = viewH;
                float scale = Math.min(availableWidth / sourceW, availableHeight / sourceH);
                float scaledW = sourceW * scale;
                float offsetX = (availableWidth - scaledW) / 2.0f;
                float scaledH = sourceH * scale;
                float offsetY = topMargin + (availableHeight - scaledH) / 2.0f;
                int fitWidth = (int) scaledW;
                int fitHeight = (int) scaledH;
                float maxDimension = Math.max(fitHeight, fitWidth);
                float outputScale = DisplayUtils.getMaxDimension() / maxDimension;
                int scaledWidth = (int) (fitWidth * outputScale);
                int scaledHeight = (int) (fitHeight * outputScale);
                exportBitmap = Bitmap.createBitmap(scaledWidth > 0 ? scaledWidth : fitWidth,
                        scaledHeight > 0 ? scaledHeight : fitHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(exportBitmap);
                transform.reset();
                transform.postTranslate(-offsetX, -offsetY);
                transform.postScale(outputScale, outputScale);
                canvas.setMatrix(transform);
                MirrorTransform selected = shapes[shapeIndex];
                if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                    drawMirrored(canvas, overlayBitmap, selected, transform);
                }
                drawMirrored(canvas, sourceBitmap, selected, transform);
            } else {
                // Scale so the shorter screen side reaches getMaxDimension(), divided by
                // ratioHeight when the ratio is taller than wide, and never below 1. Example, if
                // it returned 2160 with 1080 by 1920: 1:1 gives 2 and an output layout of 2160 by
                // 3840, while 9:16 gives 2 / 16, raised to 1, so 1080 by 1920.
                float minDimension = Math.min(finalWidth, finalHeight);
                float outputScale = DisplayUtils.getMaxDimension() / minDimension;

                if (ratioHeight > ratioWidth) {
                    outputScale = outputScale / ratioHeight;
                }

                if (outputScale <= 1.0f) {
                    outputScale = 1.0f;
                }

                int outputWidth = Math.round(finalWidth * outputScale);
                int outputHeight = Math.round(finalHeight * outputScale);
                // Taken before the relayout so it can be handed to the rebuilt layout below.
                RectF selectedBounds = shapes[shapeIndex].getBounds();
                relayout(outputWidth, outputHeight, false);

                // The bitmap takes the size of the current layout's focusBounds at the output
                // scale, with odd sides rounded down to even, for example 1081 to 1080.
                int cropWidth = Math.round(mirrorView.getSelectedShape().focusBounds.width());
                int cropHeight = Math.round(mirrorView.getSelectedShape().focusBounds.height());

                if (cropWidth % 2 == 1) {
                    cropWidth--;
                }

                if (cropHeight % 2 == 1) {
                    cropHeight--;
                }

                exportBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(exportBitmap);
                transform.reset();
                // Shifts by half the space left around a centred area of cropWidth by cropHeight;
                // with output 2160 by 3840 and a 2160 square crop that is 0 across and 840 up,
                // where the compute methods put the top of a 1:1 collage at that size.
                transform.postTranslate(-(outputWidth - cropWidth) / 2.0f, -(outputHeight - cropHeight) / 2.0f);
                MirrorTransform selected = shapes[shapeIndex];
                selected.setBounds(selectedBounds);

                if (overlayBitmap == null) {
                    drawMirrored(canvas, sourceBitmap, selected, transform);
                } else {
                    drawMirrored(canvas, overlayBitmap, selected, transform);
                }

                if (showCrop && cropBitmap != null && !cropBitmap.isRecycled()) {
                    canvas.setMatrix(transform);
                    canvas.drawBitmap(cropBitmap, null, shapes[shapeIndex].focusBounds, paint);
                }
            }

            // Frame pass as in onDraw, drawn with the export transform so it lines up with the
            // panels.
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                if (shapeIndex == 0) {
                    RectF frameRect = new RectF();
                    frameRect.set(0.0f, 0.0f, sourceWidth, sourceHeight);
                    fitMatrix.mapRect(frameRect);
                    canvas.setMatrix(transform);
                    canvas.drawBitmap(frameBitmap, null, frameRect, paint);
                } else {
                    RectF frameRect = new RectF();
                    frameRect.set(shapes[shapeIndex].focusBounds);
                    canvas.setMatrix(transform);
                    canvas.drawBitmap(frameBitmap, null, frameRect, paint);
                }
            }

            if (saveResult) {
                // The view's own context: the fragment may be detached by now (its activity
                // recreated), and then getActivity() is null.
                File cacheDir = getContext().getCacheDir();
                // A fixed name, so each save replaces the previous export.
                File imageFile = new File(cacheDir, "img_mirror");

                try {
                    FileOutputStream stream = null;
                    try {
                        stream = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    try {
                        exportBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.flush();
                        stream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (exportBitmap != null || !exportBitmap.isRecycled()) {
                exportBitmap.isRecycled();
            }

            // Back to the on-screen size after the export layout; this rebuilds every layout
            // again.
            relayout(finalWidth, finalHeight, false);

            RectF selectedBounds = shapes[shapeIndex].getBounds();
            shapes[shapeIndex].setBounds(selectedBounds);
        }

        /**
         * Lays out a 2x2 grid whose cells and whole each have the ratio's aspect, centred in the
         * given size. Example, 1080 by 1600 at 16:9: cells are 540 by 303.75, the grid is 607.5
         * tall and starts at y 496.25.
         */
        private void computeShapeRects(int width, int height) {
            float leftMargin = 0.0f;
            float cellWidth = width;
            float cellHeight = ratioHeight / ratioWidth * cellWidth / 2.0f;
            float halfWidth = cellWidth / 2.0f;
            float available = height;

            // Too tall: each cell takes half the height and is narrowed to the ratio, the grid
            // centred; at 9:16 in 1080 by 1600 the cells are 450 by 800 from x 90.
            if (cellHeight * 2.0f > available) {
                float ratioScale = available / 2.0f;
                cellHeight = ratioScale;
                cellWidth = (ratioWidth / ratioHeight) * ratioScale;
                leftMargin = halfWidth - cellWidth;
            } else {
                cellWidth = halfWidth;
            }

            float extraSpace = (available - (cellHeight * 2.0f)) / 2.0f;
            float top = statusBarOffset + extraSpace;
            float right1 = leftMargin + cellWidth;
            float right2 = right1 + cellWidth;
            float middleTop = top + cellHeight;
            float bottom = middleTop + cellHeight;

            shapeTop = new RectF(leftMargin, top, right1, middleTop);
            shapeTopRight = new RectF(right1, top, right2, middleTop);
            shapeBottom = new RectF(leftMargin, middleTop, right1, bottom);
            shapeBottomRight = new RectF(right1, middleTop, right2, bottom);
            shapeBounds = new RectF(leftMargin, top, right2, bottom);

            float fullLeft = 0.0f;
            float fullRight = sourceWidth;
            float fullTop = 0.0f;
            float fullBottom = sourceHeight;
            shapeMode = 1;

            // Source crop with the full ratio: a relatively tall source is trimmed top and bottom
            // (mode 0, vertical drag), otherwise left and right (mode 1). Example: a 1000 by 1000
            // photo at 16:9 keeps rows 218.75 to 781.25.
            if (sourceHeight * ratioWidth > sourceWidth * ratioHeight) {
                fullTop = (sourceHeight - sourceWidth * (ratioHeight / ratioWidth)) / 2.0f;
                fullBottom = fullTop + sourceWidth * (ratioHeight / ratioWidth);
                shapeMode = 0;
            } else {
                float adjust = (sourceWidth - (ratioWidth / ratioHeight) * sourceHeight) / 2.0f;
                fullLeft = adjust;
                fullRight = adjust + ratioWidth / ratioHeight * sourceHeight;
            }

            shapeFull = new RectF(fullLeft, fullTop, fullRight, fullBottom);
        }

        /**
         * Renders through the drawing cache, enabling it only for the duration of the call.
         */
        public Bitmap captureBitmap() {
            setDrawingCacheEnabled(true);
            buildDrawingCache();
            Bitmap result = Bitmap.createBitmap(getDrawingCache());
            setDrawingCacheEnabled(false);
            return result;
        }

        /**
         * Recycles and clears the current frame bitmap, then schedules a redraw; with no frame
         * bitmap, onDraw and the export skip the frame pass.
         */
        public void setFrameBitmap(int resId) {

            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                frameBitmap.recycle();
                frameBitmap = null;
            }

            if (resId == 0) {
                postInvalidate();
                return;
            }

            postInvalidate();
        }
    }

    /**
     * Shows a progress dialog, runs exportMirrorImage with the screen size in doInBackground, then
     * leaves the fragment and passes the listener a bundle whose fun_fragment entry is EDITTOR.
     */
    private class SaveMirrorTask extends BackgroundTask<Void, Void, Void> {

        String savePath = null;
        /**
         * Created with the task, so getActivity() is read when the save button is pressed.
         */
        ProgressDialog progressDialog = LoadingDialog.createDialog(getActivity(), getString(R.string.Please));

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Passing true makes the export write the cache file; the screen size is what it lays
            // out again at the end.
            mirrorView.exportMirrorImage(true, screenWidth, screenHeight);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Detached meanwhile (its activity recreated), the fragment has no screen to leave.
            if (!isAdded()) {
                return;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The bundle carries only a tag; the image itself is the img_mirror file in the cache
            // directory.
            Bundle data = new Bundle();
            data.putString("fun_fragment", "EDITTOR");

            // The fragment leaves the back stack before the listener is called.
            getActivity().getSupportFragmentManager().popBackStack();
            if (doneListener != null) {
                doneListener.loadMirrorImage(data);
            }
        }
    }
}
