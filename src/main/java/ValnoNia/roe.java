package ValnoNia;

// roe: listener of a DriverAdapter, the pya callbacks
public interface roe extends pya {
}
