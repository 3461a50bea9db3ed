package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Entry to image loading: hands out {@link ImageRequestManager}s, kept per screen as Glide keeps its own.
 */
public final class ImageGlide {
    private static final RequestManagerRetriever retriever = new RequestManagerRetriever(
            new RequestManagerRetriever.RequestManagerFactory() {
                @Override
                public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                                            Context context) {
                    return new ImageRequestManager(glide, lifecycle, treeNode, context);
                }
            });

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) retriever.get(context);
    }
}
