/*
 * Shows the tooltip's popup as a drop-down of its anchor when run, so showing can be posted to run
 * later.
 */
package unnamed;

public final class TooltipShowTask implements Runnable {
    final Tooltip tooltip;

    public TooltipShowTask(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void run() {
        tooltip.popup.showAsDropDown(tooltip.anchor);
    }
}
