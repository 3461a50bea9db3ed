package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public final class FileUtils {
    /**
     * Root of shared external storage, read once when the class loads.
     */
    public static String externalDir = Environment.getExternalStorageDirectory().toString();

    /**
     * Writes to externalDir/folderName/fileName.png; for example, folder 'Cards' and name 'a' give
     * <externalDir>/Cards/a.png.
     */
    public static String saveToExternal(Context context, Bitmap bitmap, String folderName, String fileName, Bitmap.CompressFormat format) {
        String savedPath = null;
        StringBuilder pathBuilder = new StringBuilder();
        String folderPath = externalDir + "/" + folderName;
        File folder = new File(folderPath);
        if (!folder.exists()) {
            // The mkdirs result is not checked; if the folder can't be made, opening the stream
            // throws and the method returns null.
            folder.mkdirs();
        }

        String filePath = pathBuilder.append(folder.getAbsolutePath()).append(File.separator).append(fileName).append(".png").toString();
        File file = new File(filePath);
        if (file.exists()) {
            // Deleting first makes a repeat save under the same name replace the old image.
            file.delete();
        }

        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(format, 100, stream);
            stream.flush();
            stream.close();
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public final void onScanCompleted(String path, Uri uri) {
                }
            });
            // savedPath is set only after compress and the scan request return without throwing,
            // so a null return means some step threw.
            savedPath = file.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return savedPath;
    }

    public static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path.replace("file://", ""));
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }

    }

    /**
     * Same steps as saveToExternal, but under the app's private files directory:
     * getFilesDir()/folderName/fileName.png.
     */
    public static String saveToInternal(Context context, Bitmap bitmap, String folderName, String fileName, Bitmap.CompressFormat format) {
        String savedPath = null;
        StringBuilder pathBuilder = new StringBuilder();
        String folderPath = context.getFilesDir().getAbsolutePath() + "/" + folderName;
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String filePath = pathBuilder.append(folder.getAbsolutePath()).append(File.separator).append(fileName).toString();
        File file = new File(filePath + ".png");
        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(format, 100, stream);
            stream.flush();
            stream.close();
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public final void onScanCompleted(String path, Uri uri) {
                }
            });
            savedPath = file.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return savedPath;
    }

    public static boolean fileExists(String path) {
        // A null or empty path reports false without touching the file system.
        return path != null && path.length() != 0 ? (new File(path.replace("file://", ""))).exists() : false;
    }

    public static String getFileExtension(String path) {
        // Returns the lower-cased text after the last dot, so 'Photo.JPG' gives 'jpg'. A path with
        // no dot gives the whole path lower-cased, because lastIndexOf returns -1.
        return path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
    }

    public static String toFileUri(String path) {
        // Null is returned unchanged, and an already prefixed path is not prefixed twice.
        return path != null && !path.startsWith("file://") ? "file://" + path : path;
    }
}
