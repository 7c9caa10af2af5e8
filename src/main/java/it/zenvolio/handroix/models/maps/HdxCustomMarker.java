package it.zenvolio.handroix.models.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Marker Custom per Cluster Manager
 */
public class HdxCustomMarker implements ClusterItem {

    /**
     * Fixed when the marker is built. The cluster manager reads it through getPosition to group
     * nearby items.
     */
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    /**
     * Drawable resource that the map helper's renderer uses as this item's icon.
     */
    private int mResourceId;
    /**
     * Returned unchanged to the info window click callback. It may be null.
     */
    private Object mItemObject;

    /**
     * Costruttore per inizializzare marker
     *
     * @param pLat         latitudine della posizione marker
     * @param pLng         longitudine della posizione marker
     * @param pTitle       titolo del finestrino info associato al marker
     * @param pSnippet     description della info window del marker
     * @param pResourceID  immagine da associare al marker
     * @param pItemObject  object associated to the marker
     */
    public HdxCustomMarker(double pLat, double pLng, String pTitle, String pSnippet, int pResourceID, Object pItemObject) {
        mPosition = new LatLng(pLat, pLng);
        mTitle = pTitle;
        mSnippet = pSnippet;
        mResourceId = pResourceID;
        mItemObject = pItemObject;
    }

    /**
     * Return the object associted to the marker
     * @return an Object associated to the object
     */
    public Object getItemObject() {
        return mItemObject;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public String getSnippet() { return mSnippet; }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Get the icon resource associated to the marker
     * @return id resource of the icon resource
     */
    public int getmResourceId() {
        return mResourceId;
    }


}
