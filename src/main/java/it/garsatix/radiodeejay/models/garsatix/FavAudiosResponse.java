/*
 * A Serializable wrapper around one list, which stays null until set and is held as given.
 */
package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps the list of favourite audios.
 */
public class FavAudiosResponse implements Serializable {
    private static final long serialVersionUID = 1;

    private List<FavAudio> favouriteAudios;

    public List<FavAudio> getFavouriteAudios() {
        return favouriteAudios;
    }

    public void setFavouriteAudios(List<FavAudio> favouriteAudios) {
        this.favouriteAudios = favouriteAudios;
    }
}
