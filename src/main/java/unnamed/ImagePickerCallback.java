package unnamed;

import java.util.List;

/**
 * Receives the picked images from a worker thread; the list is empty when the pick failed.
 */
public interface ImagePickerCallback {
    void onImagesChosen(List<ChosenImage> images);
}
