// Stand-in for an outside photo picking library that no registry serves.
// Here: the system picker chooses one image; onActivityResult hands its file path to the
// PickHandler, copying a content Uri into the cache dir first.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoPickUtils {
    private static final int REQUEST_CODE = 233;
    private static Context context;

    /**
     * The selected list and maxCount are ignored, so at most one image comes back, whereas the
     * library's picker lets the user choose up to maxCount photos with the given ones preselected.
     */
    public static void startPick(Activity activity, ArrayList<String> selected, int maxCount) {
        context = activity.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, PickHandler handler) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onPickCancle();
            return;
        }
        if (data == null || data.getData() == null) {
            handler.onPickFail("no image picked");
            return;
        }
        Uri uri = data.getData();
        ArrayList<String> photos = new ArrayList<>();
        if ("file".equals(uri.getScheme())) {
            photos.add(uri.getPath());
            handler.onPickSuccess(photos);
            return;
        }
        try {
            File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            photos.add(file.getAbsolutePath());
        } catch (IOException e) {
            handler.onPickFail(e.toString());
            return;
        }
        handler.onPickSuccess(photos);
    }

    /**
     * No preview screen exists here, so onPreviewBack is never called.
     */
    public interface PickHandler {
        void onPickSuccess(ArrayList<String> photos);

        void onPreviewBack(ArrayList<String> photos);

        void onPickFail(String error);

        void onPickCancle();
    }
}
