package ValnoNia;

// Listener of a DriverAdapter: the DriverCallback callbacks
public interface DriverListener extends DriverCallback {
}
