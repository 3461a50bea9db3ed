package unnamed;

/**
 * Holds only the constant requestCode of 9000; its listeners keep a reference to it.
 */
public final class DeviceRegistrar {

    public final int requestCode = 9000;



}
