package unnamed;

/**
 * Parameter type of the request manager constructor; Glide follows the lifecycle itself.
 */
public final class RequestLifecycle {
}
