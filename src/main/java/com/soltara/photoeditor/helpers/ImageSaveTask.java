/*
 * Saves a bitmap as a timestamped JPEG off the UI thread while a progress dialog shows.
 * onPreExecute builds the file path on the UI thread, and doInBackground writes the file and
 * records success in a field. onPostExecute then dismisses the dialog, scans the file if it was
 * saved, and passes the bitmap to BitmapLoader.recycle. Last, it either notifies the listener or
 * shows a failure toast.
 */
package com.soltara.photoeditor.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.PsPhotoeditor.andriod.R;
import com.bsoft.core.CoreHelper;
import com.soltara.photoeditor.MainActivity;
import com.soltara.photoeditor.dialog.LoadingDialog;

import java.io.File;
import java.util.Date;

public class ImageSaveTask extends AsyncTask<Void, Void, Void> {
    private String filePath;
    /**
     * Stays false when bitmap is null or the save fails, which selects the failure toast in
     * onPostExecute.
     */
    private boolean saved;

    private String fileName;

    private CoreHelper saveHelper;
    private Context context;
    private final ProgressDialog progressDialog;
    private Bitmap bitmap;
    private OnSaveListener listener;

    public interface OnSaveListener {
        public void onFileSaved(String filePath);
    }

    public ImageSaveTask(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
        progressDialog = LoadingDialog.createDialog(this.context, this.context.getResources().getString(R.string.Please));
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (bitmap != null) {
            saved = saveBitmap(context, bitmap);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog.show();

        // The name resolves to the second, so two saves in the same second build the same path.
        fileName = "photo_" + DateFormat.format("yyyy-MM-dd_HH-mm-ss", new Date()) + ".jpg";
        filePath = new File(MainActivity.saveFolderPath, fileName).getAbsolutePath();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (saved)
            FileUtils.scanFile(context, filePath, "0xblender");

        if (bitmap != null) {
            // This runs on both success and failure, before the listener is called.
            BitmapLoader.recycle(bitmap);
        }

        if (saved) {
            if (this.listener != null) {
                listener.onFileSaved(filePath);
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.save_image_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean saveBitmap(Context context, Bitmap bitmap) {
        return BitmapSaver.save(bitmap, Bitmap.CompressFormat.JPEG, filePath);
    }

    /**
     * Call before execute to receive the saved path; with no listener, a successful save gives no
     * feedback.
     */
    public void setOnSaveListener(OnSaveListener listener) {
        this.listener = listener;
    }

}
