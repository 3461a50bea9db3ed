/*
 * Display options for the picker: an image loader, a context, toolbar colors and a navigation
 * icon. Callers fill the public fields of PickerOptionsBuilder and pass the builder to the
 * constructor, which takes a snapshot.
 */
package unnamed;

import android.content.Context;

/**
 * Picker options instance
 */
public final class PickerOptions {
    private ImageLoader imageLoader;
    public Context context;
    public int toolbarColor;
    public int toolbarTitleColor;
    public int navigationIcon;

    /**
     * Fields are copied once, and later builder changes have no effect.
     */
    public PickerOptions(PickerOptionsBuilder builder) {
        this.imageLoader = builder.imageLoader;
        this.context = builder.context;
        this.toolbarColor = builder.toolbarColor;
        this.toolbarTitleColor = builder.toolbarTitleColor;
        this.navigationIcon = builder.navigationIcon;
    }

    /**
     * Has no build method; it is passed straight to the PickerOptions constructor.
     */
    public static final class PickerOptionsBuilder {
        public ImageLoader imageLoader;
        public Context context;
        public int toolbarColor;
        public int toolbarTitleColor;
        public int navigationIcon;
    }
}
