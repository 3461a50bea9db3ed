package com.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import backend.BackendServer;
import unnamed.AppConstants;
import unnamed.RequestQueueHolder;

/** Tests run against the backend stand-in that TestBusinessCardApplication starts before the app. */
public abstract class AppTest {
    protected static final BackendServer backend = TestBusinessCardApplication.backend;

    /** Runs the main looper until the condition holds (Volley and Glide answer on it), for at most 20 s. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Lays the list out tall enough for every row and returns the row at the position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Cancels the calls still on the app's queue, so that no answer of one test or step reaches the next, and drops
     * Glide with its loads: a load whose answer was still on the looper when the test ended would otherwise stay
     * pending, and the same image asked for in a later test would wait on it.
     */
    @After
    public void dropCalls() {
        cancelCalls();
        Glide.tearDown();
    }

    private static void cancelCalls() {
        RequestQueueHolder.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
    }

    protected interface Step {
        void run() throws Exception;
    }

    /** Runs the steps against a server that answers every call with the status and an empty object, for a second, and gives the calls it got by API name. */
    protected static Map<String, Integer> answered(int status, Step steps) throws Exception {
        Map<String, Integer> calls = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            calls.merge(path.substring(path.lastIndexOf('/') + 1), 1, Integer::sum);
            ex.sendResponseHeaders(status, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        server.start();
        String url = AppConstants.serverUrl;
        cancelCalls();
        try {
            AppConstants.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            steps.run();
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            AppConstants.serverUrl = url;
            server.stop(0);
        }
        return calls;
    }

    /** a photo of the given size in the device's gallery, as the media store gives it out */
    protected static Uri galleryPhoto(String name, long taken, int width, int height) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        row.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            png(new File(c.getString(0)), width, height);
        }
        return uri;
    }

    protected static File png(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
