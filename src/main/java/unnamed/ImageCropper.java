/*
 * Starts the system picker for one image and, once the caller passes the result back, copies it
 * into the app's files directory. The copy runs on a new thread, and the callback gets a list
 * holding at most one ChosenImage with the copied path.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks an image from the device (result under request code 3111) and copies it into app storage.
 */
public final class ImageCropper {
    public boolean generateThumbnails;
    public boolean generateMetadata;
    private final Activity activity;
    private ImagePickerCallback callback;

    public ImageCropper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        // The caller's onActivityResult must match 3111 and hand its Intent to submit.
        activity.startActivityForResult(intent, 3111);
    }

    /**
     * Copies the picked image on a worker thread, named with the extension of its type, then tells the callback.
     */
    public void submit(final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ChosenImage> images = new ArrayList<>();
                try {
                    Uri uri = data.getData();
                    String type = activity.getContentResolver().getType(uri);
                    // The extension comes from the content type. Only when the resolver reports no
                    // type is it taken from the URI text.
                    String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                            : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    // The timestamp in the name keeps each pick from overwriting an earlier copy.
                    File file = new File(activity.getFilesDir(), "picked_" + System.currentTimeMillis() + "." + extension);
                    InputStream in = activity.getContentResolver().openInputStream(uri);
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    // The copy runs in 8 KB chunks until read returns -1 at end of stream.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    out.close();
                    ChosenImage image = new ChosenImage();
                    image.originalPath = file.getAbsolutePath();
                    images.add(image);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The callback runs on the worker thread, not the main thread, so view updates
                // there must be posted to the main thread.
                callback.onImagesChosen(images);
            }
        }).start();
    }
}
