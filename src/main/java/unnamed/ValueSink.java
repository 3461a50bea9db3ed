/*
 * Callback that takes one value; Java picks the accept overload by the argument's static type.
 */
package unnamed;

public interface ValueSink {
    void accept(String value);

    void accept(Object value);

    void accept(int value);
}
