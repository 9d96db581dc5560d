/*
 * Lets the user crop a bitmap passed in through newInstance using CropImageView, with the crop
 * shape or ratio chosen from a horizontal list. Done passes the cropped bitmap to the CropListener
 * and pops the back stack, while exit and back only pop. cropToFile and cropAndSave form an RxJava
 * path: the first loads an image from a Uri once storage write permission is granted, and the
 * second crops it and saves it as a new MediaStore entry behind a progress dialog. cropToFile must
 * run first, because it sets the Uri that cropAndSave crops. Static helpers build the output name,
 * directory and content Uri.
 */
package com.soltara.photoeditor.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.adapter.CropRatioAdapter;
import com.soltara.photoeditor.adapter.CropStateAdapter;
import com.soltara.photoeditor.helpers.AdManager;
import com.soltara.photoeditor.helpers.BitmapSaver;
import com.soltara.photoeditor.helpers.DebugLog;
import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.CompletableSource;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropFragment extends BaseFragment implements View.OnClickListener,CropStateAdapter.CropStateListener,
CropRatioAdapter.CropRatioListener{
    /**
     * Static, so it is shared by all instances. It is handed to the ratio adapter as its starting
     * mode.
     */
    public static int aspectMode;
    /**
     * Set by cropToFile and read by cropAndSave. It stays null until cropToFile runs.
     */
    private Uri sourceUri=null;
    private RecyclerView ratioList;
    private CropImageView cropView;
    private CropStateAdapter cropStateAdapter;
    private CropRatioAdapter ratioAdapter;
    private CompositeDisposable stateHolder=new CompositeDisposable();
    private AdView adView;
    private static final String FRAME_RECT_KEY = "FrameRect";
    private static final String PROGRESS_DIALOG_TAG = "ProgressDialog";
    /**
     * Filled from saved state in onViewCreated and used as the initial frame when cropToFile loads
     * an image.
     */
    private RectF frameRect=null;
    private Bitmap sourceBitmap;
    private CropListener listener;
    /**
     * Sets the compression of saved crops and also their file extension and MIME type.
     */
    private Bitmap.CompressFormat  outputFormat = Bitmap.CompressFormat.PNG;


    private void setupRatioList(){
        final LinearLayoutManager layoutManager=new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,  false);
        ratioList.setLayoutManager(layoutManager);
        // Uses the same AdManager.getRatioItems() list that onRatioSelected indexes by position.
        ratioAdapter = new CropRatioAdapter(getActivity(), AdManager.getRatioItems(),ratioList,aspectMode).setListener(this);
        ratioList.setAdapter(ratioAdapter);

    }

    private void bindViews(){
        cropView=getView().findViewById(R.id.cropImageView);
        ratioList=getView().findViewById(R.id.recycler_ratio);
        getView().findViewById(R.id.btn_crop_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_crop_done).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current crop rectangle so a recreated view can restore it into frameRect.
        outState.putParcelable(FRAME_RECT_KEY, cropView.getActualCropRect());
    }

    @Override
    public void onRatioSelected(int position) {
      // The item's X value picks the mode: 0 fits the whole image, 100 gives a circle and 1000
      // gives free-form. Any other X is a width-to-height ratio paired with Y; for example, X 16
      // and Y 9 call setCustomRatio(16, 9). The int casts drop any fractional part.
      if (AdManager.getRatioItems().get(position).getX()==0){
          cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
      }else if (AdManager.getRatioItems().get(position).getX()==100)
          cropView.setCropMode(CropImageView.CropMode.CIRCLE);

      else if (AdManager.getRatioItems().get(position).getX()==1000)
          cropView.setCropMode(CropImageView.CropMode.FREE);


      else
            cropView.setCustomRatio(
           (int)  AdManager.getRatioItems().get(position).getX(),
          (int)   AdManager.getRatioItems().get(position).getY());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_crop_done:
                if (listener!=null){
                    // The listener gets a crop of the displayed bitmap. The back stack is popped
                    // even when there is no listener.
                    listener.onCropped(cropView.getCroppedBitmap());

                }
                getActivity().getSupportFragmentManager().popBackStack();

                break;

            case R.id.btn_crop_exit:
              getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    public interface CropListener{
        void onCropped(Bitmap croppedBitmap);
    }
    public static CropFragment newInstance(Bitmap sourceBitmap,CropListener listener) {
        CropFragment fragment = new CropFragment();
        fragment.listener=listener;
        fragment.sourceBitmap=sourceBitmap;
        return fragment;
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE and continues only if it is granted, then loads destUri into
     * the crop view using a thumbnail and the restored frame. The work subscribes on a new thread
     * and observes on the main thread. Both handlers are empty, so a denied permission or a failed
     * load ends without any effect.
     */
    private Disposable cropToFile(final Uri destUri) {
        sourceUri=destUri;
        return new RxPermissions(getActivity()).request(
                "android.permission.WRITE_EXTERNAL_STORAGE")
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(@NonNull Boolean granted) throws Exception {
                        return granted;
                    }
                }).flatMapCompletable(new Function<Boolean, CompletableSource>() {
                    @Override
                    public CompletableSource apply(@NonNull Boolean granted) throws Exception {
                        return cropView.load(destUri)
                                .useThumbnail(true)
                                .initialFrameRect(frameRect)
                                .executeAsCompletable();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {

                    }
                });
    }



    /**
     * Crops sourceUri to a bitmap, saves it in outputFormat to a newly created MediaStore Uri,
     * then passes that Uri to BitmapSaver.scanFile. The progress dialog is added on subscribe and
     * removed in doFinally, so it goes away after both success and error. Errors reach an empty
     * handler.
     */
    private Disposable cropAndSave() {

        Log.d("cropImage "," "+sourceUri);
        return
                   cropView.crop(sourceUri).executeAsSingle()
                .flatMap(new Function<Bitmap, SingleSource<Uri>>() {
                    @Override
                    public SingleSource<Uri> apply(@NonNull Bitmap bitmap) throws Exception {
                        return cropView.save(bitmap)
                                .compressFormat(outputFormat).executeAsSingle(getOutputUri());
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showProgress();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {

                        dismissProgress();
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {

                      BitmapSaver.scanFile(getActivity(),uri);
                     DebugLog.log("mCropListener "+listener);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Each call inserts a new MediaStore row.
     */
    public Uri getOutputUri() {
        return  createImageUri(getContext(),outputFormat);
    }

    public void dismissProgress() {
        // Skips removal when the fragment is not resumed or has no fragment manager. The dialog is
        // looked up by the same tag that showProgress adds it under.
        if (!isResumed()) return;
        androidx.fragment.app.FragmentManager fm = getFragmentManager();
        if (fm == null) {return;}
        ProgressDialogFragment dialog = (ProgressDialogFragment)fm.findFragmentByTag(PROGRESS_DIALOG_TAG);
        if (dialog != null) {
            getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    public void showProgress() {
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance();
        // commitAllowingStateLoss lets the dialog be added even after state has been saved.
        getFragmentManager().beginTransaction().add(dialog, PROGRESS_DIALOG_TAG).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return inflater.inflate(R.layout.fragment_crop, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        bindViews();
        // Restores the crop frame saved by onSaveInstanceState.
        if (savedInstanceState!=null){
            frameRect=savedInstanceState.getParcelable(FRAME_RECT_KEY);
        }
        // Shows the bitmap passed to newInstance.
        cropView.setImageBitmap(sourceBitmap);
        setupRatioList();

    }

    /**
     * Returns the path of the "simplecropview" folder under external storage, creating it if it is
     * missing. It returns the path only when both the root and the folder are writable, and an
     * empty string otherwise.
     */
    public static String getSaveDirectory() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        File file;
        if (sdcardDir.canWrite()) {
            String path = sdcardDir.getPath() + "/simplecropview";
            file = new File(path);
        } else {
            file = null;
        }

        if (file != null) {
            if (!file.exists()) {
                file.mkdirs();
            }
            if (file.canWrite()) {
                return file.getPath();
            }
        }
        return "";
    }

    public static String formatExtension(Bitmap.CompressFormat outputFormat) {
        String type = "";
        // Only JPEG maps to "jpeg"; every other format, including WEBP, maps to "png".
        switch (outputFormat) {
            case JPEG:
                type = "jpeg";
                break;
            case PNG:
            default:
                type = "png";
                break;
        }
        return type;
    }

    /**
     * Builds an android.resource Uri of the form package/type/entry from a resource id.
     */
    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse("android.resource://" + context.getResources().getResourcePackageName(resId) +
                '/' + context.getResources().getResourceTypeName(resId) + '/' + context.getResources().getResourceEntryName(resId));
    }

    /**
     * Names the file "scv" plus a timestamp to the second and the format's extension, so two calls
     * within the same second produce the same name. MediaStore dates are in seconds, hence time /
     * 1000. The size column is set only if a file already exists at the path. The row is inserted
     * into external images, and cropAndSave writes the crop to the returned content Uri.
     */
    public static Uri createImageUri(Context context, Bitmap.CompressFormat saveOutputFormat) {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeString = dateFormat.format(date);
        //get directory
            String baseDir= getSaveDirectory();
                String imageName = "scv"+timeString+"."+formatExtension(saveOutputFormat);
                String imagePath = baseDir+"/"+imageName;
        File imageFile = new File(imagePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, timeString);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE , "image/"+formatExtension(saveOutputFormat));
        values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, time / 1000L);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, time / 1000L);
        if (imageFile.exists()) {
            values.put(MediaStore.Images.ImageColumns.SIZE, imageFile.length());
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        com.isseiaoki.simplecropview.util.Logger.i("SaveUri = "+uri);
        return uri;
    }

    @Override
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
