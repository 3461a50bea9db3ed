package unnamed;

import android.content.Context;

/**
 * Picker options instance
 */
public final class PickerOptions {
    private ImageLoader imageLoader;
    public Context context;
    public int columnCount;
    public int gridSpacing;
    public int thumbPadding;

    /**
     * Fields are copied once, and later builder changes have no effect.
     */
    public PickerOptions(PickerOptionsBuilder builder) {
        this.imageLoader = builder.imageLoader;
        this.context = builder.context;
        this.columnCount = builder.columnCount;
        this.gridSpacing = builder.gridSpacing;
        this.thumbPadding = builder.thumbPadding;
    }

    public static final class PickerOptionsBuilder {
        public ImageLoader imageLoader;
        public Context context;
        public int columnCount;
        public int gridSpacing;
        public int thumbPadding;
    }
}
