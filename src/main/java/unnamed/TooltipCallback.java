package unnamed;

/**
 * Set on a TooltipBuilder and kept by the Tooltip it builds.
 */
public interface TooltipCallback {
}
