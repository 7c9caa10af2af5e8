package it.garsatix.radiodeejay.spice.retrofit;

/**
 * The SingRing lyrics API. The code makes no call through it yet.
 */
public interface SingRingApiInterface {
}
