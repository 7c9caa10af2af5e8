package it.garsatix.radiodeejay.spice.retrofit;

/**
 * The remote app-update service. The code makes no call through it yet.
 */
public interface RemoteUpdateInterface {
}
