/*
 * Callback that receives a drawer's slide offset as a float while it moves.
 */
package it.zenvolio.handroix.interfaces;

public interface HdxDrawerSlideListener {

    void onDrawerSlide(float slideOffset);
}
