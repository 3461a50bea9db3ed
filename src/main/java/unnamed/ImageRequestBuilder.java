/*
 * Extends Glide's RequestBuilder so that chained calls keep returning this subclass and option
 * changes are stored in the app's RequestOptions subclass. Each option setter reads the builder's
 * current options and changes them directly if they are already the subclass. Otherwise it first
 * copies them into a new subclass instance through apply, then makes the change. withPlaceholder
 * adds the shared loading drawable. The overrides of base methods only narrow the return type by
 * casting what the base class returns.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.CheckResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.optimumbrewlab.birthdayphotoeditor.R;

/**
 * Request builder that keeps its options as {@link RequestOptions}; other
 * {@link com.bumptech.glide.request.RequestOptions} are converted to {@link RequestOptions} when changed.
 */

public final class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Package-private; instances come from ImageRequestManager.as.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        // transcodeClass fixes the result type this builder produces, such as Drawable or Bitmap.
        super(glide, requestManager, transcodeClass, context);
    }

    public final ImageRequestBuilder<TranscodeType> override(int width, int height) {
        // When the options are already the subclass, its override returns the subclass type, so
        // the result can be assigned back to requestOptions.
        if (getMutableOptions() instanceof RequestOptions) {
            this.requestOptions = ((RequestOptions) getMutableOptions()).override(width,
                    height);
        } else {
            // Copying through apply first keeps options that were already set, such as a
            // placeholder, before width and height are added.
            this.requestOptions = new RequestOptions()
                    .apply(this.requestOptions)
                    .override(width, height);
        }
        return this;
    }


    /**
     * Same conversion as override, then the priority is applied.
     */
    public final ImageRequestBuilder<TranscodeType> priority(
            Priority priority) {
        if (getMutableOptions() instanceof RequestOptions) {
            // Same branch as override: the options are changed in place when they are the
            // subclass, and copied first otherwise.
            this.requestOptions = ((RequestOptions) getMutableOptions()).priority(priority);
        } else {
            this.requestOptions = new RequestOptions()
                    .apply(this.requestOptions)
                    .priority(priority);
        }
        return this;
    }

    @Override
    public final ImageRequestBuilder<TranscodeType> addListener(
            RequestListener<TranscodeType> requestListener) {
        // The cast holds because RequestBuilder's chained methods return the same builder
        // instance, which is this subclass.
        return (ImageRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    public final ImageRequestBuilder<TranscodeType> load(
            String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    /**
     * Overrides transition() to return an ImageRequestBuilder instead of {@link RequestBuilder}.
     */
    @Override
    public final ImageRequestBuilder<TranscodeType> transition(
            TransitionOptions<?, ? super TranscodeType> requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.transition(requestOptions);
    }


    public final ImageRequestBuilder<TranscodeType> withPlaceholder() {
        if (getMutableOptions() instanceof RequestOptions) {
            // R.drawable.app_img_loader is shown in the target while the image is still loading.
            this.requestOptions = ((RequestOptions) getMutableOptions()).placeholder(
                    R.drawable.app_img_loader);
        } else {
            this.requestOptions = new RequestOptions()
                    .apply(this.requestOptions)
                    .placeholder(R.drawable.app_img_loader);
        }
        return this;
    }


    @Override
    @CheckResult
    public final ImageRequestBuilder<TranscodeType> clone() {
        // super.clone keeps the runtime class, so the copy is still an ImageRequestBuilder and the
        // cast succeeds.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
