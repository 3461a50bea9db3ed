/*
 * Callbacks that a sticker icon gets for the down, move and up phases of a touch.
 */
package unnamed;

import android.view.MotionEvent;

import com.ui.view.sticker.StickerView;

public interface StickerIconEvent {

    void onActionDown(StickerView view, MotionEvent event);

    void onActionMove(StickerView view, MotionEvent event);

    void onActionUp(StickerView view, MotionEvent event);
}
