package unnamed;

import android.support.annotation.CheckResult;

import com.optimumbrewlab.birthdayphotoeditor.R;

/**
 * Request builder that keeps its options as {@link RequestOptions}; other
 * {@link BaseRequestOptions} are converted to {@link RequestOptions} when changed.
 */

public final class ImageRequestBuilder<TranscodeType> extends BaseRequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Package-private; instances come from ImageRequestManager.asType.
     */
    ImageRequestBuilder(ImageGlide glide, BaseRequestManager requestManager,
                        Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    public final ImageRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        if (getOptions() instanceof RequestOptions) {
            this.options = ((RequestOptions) getOptions()).overrideSizeTyped(width,
                    height);
        } else {
            this.options = new RequestOptions()
                    .applyOptionsTyped(this.options)
                    .overrideSizeTyped(width, height);
        }
        return this;
    }


    /**
     * Same conversion as overrideSize, then the priority is applied.
     */
    public final ImageRequestBuilder<TranscodeType> transform(
            LoadPriority loadPriority) {
        if (getOptions() instanceof RequestOptions) {
            this.options = ((RequestOptions) getOptions()).transformTyped(loadPriority);
        } else {
            this.options = new RequestOptions()
                    .applyOptionsTyped(this.options)
                    .transformTyped(loadPriority);
        }
        return this;
    }

    /**
     * The base overrides route to the typed methods, which call super, so neither side calls back
     * into the other.
     */
    @Override
    public final BaseRequestBuilder addListener(
            ImageLoadListener requestListener) {
        return addListenerTyped(requestListener);
    }

    @Override
    public final BaseRequestBuilder loadSource(String string) {
        return loadSourceTyped(string);
    }

    @Override
    public final BaseRequestBuilder apply(ResourceTransition requestOptions) {
        return applyTyped(requestOptions);
    }

    public final ImageRequestBuilder<TranscodeType> addListenerTyped(
            ImageLoadListener<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    public final ImageRequestBuilder<TranscodeType> loadSourceTyped(
            String string) {
        return (ImageRequestBuilder<TranscodeType>) super.loadSource(string);
    }

    /**
     * Overrides apply() to return an ImageRequestBuilder instead of {@link BaseRequestBuilder}.
     */
    public final ImageRequestBuilder<TranscodeType> applyTyped(
            ResourceTransition<?, ? super TranscodeType> requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }


    /**
     * Always the app_img_loader drawable; every loader in GlideImageLoader calls this.
     */
    public final ImageRequestBuilder<TranscodeType> withPlaceholder() {
        if (getOptions() instanceof RequestOptions) {
            this.options = ((RequestOptions) getOptions()).placeholderTyped(
                    R.drawable.app_img_loader);
        } else {
            this.options = new RequestOptions()
                    .applyOptionsTyped(this.options)
                    .placeholderTyped(R.drawable.app_img_loader);
        }
        return this;
    }


    @Override
    @CheckResult
    public final Object clone() {
        return (ImageRequestBuilder) super.cloneRequest();
    }
}
