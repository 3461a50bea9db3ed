package unnamed;

/**
 * Parameter type of the request manager constructor; Glide tracks the requests itself.
 */
public final class RequestTracker {
}
