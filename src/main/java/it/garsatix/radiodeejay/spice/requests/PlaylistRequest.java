/*
 * Fetches the recent-songs playlist from the EarOne API and mixes advertising entries into its
 * result list as EarOneSong items with ad layout types. Google ad units from the remote config are
 * tried first, and HTML banners from getAdvHtml are used only when none was inserted. Exceptions
 * while adding ads are printed, and the list is returned as far as it had been changed.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.Environment;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.earone.EarOnePlaylistResponse;
import it.garsatix.radiodeejay.models.earone.EarOneSong;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.garsatix.radiodeejay.utils.Utilities;

public class PlaylistRequest extends BaseAdvSpiceRequest<EarOnePlaylistResponse> {

	public PlaylistRequest() {
		super(EarOnePlaylistResponse.class);
	}

	@Override
	public EarOnePlaylistResponse loadDataFromNetwork() throws Exception {

		// The fetch is outside the try, so a network failure propagates instead of returning an
		// empty playlist.
		EarOnePlaylistResponse playlistResponse = GarsatixRetrofitFactory.getInstance().getEarOneApiInterface().getPlaylist(Utilities.getUserAgent(GarsatixApplication.getInstance()), "playlist");

		try{

			RemoteConfigItem remoteConfig = GarsatixApplication.getInstance().getRemoteConfig();
			Boolean isAdvAdded = false;

			if(remoteConfig != null && isGoogleUnit(remoteConfig.getAdvertisingUnits().getRectangle())) {

				// The rectangle is placed only when the list is longer than the configured
				// position. With position 3 and 10 songs, it goes to index 3, the floor is
				// appended at index 11, and the later masthead insert at index 0 shifts the
				// rectangle to index 4.
				if(playlistResponse.result.size() > Environment.API_ADV_MUSICA_RECENTI_BR_POSITION.intValue()) {
					playlistResponse.result.add(Environment.API_ADV_MUSICA_RECENTI_BR_POSITION.intValue(), EarOneSong.newInstance("sezione=musica_recenti", LayoutType.GOOGLE_BIGRECTANGLE));
					isAdvAdded = true;
				}

			}

			if(remoteConfig != null && isGoogleUnit(remoteConfig.getAdvertisingUnits().getFloor())) {

				playlistResponse.result.add(EarOneSong.newInstance("sezione=musica_recenti", LayoutType.GOOGLE_FLOOR));
				isAdvAdded = true;

			}

			if(remoteConfig != null && isGoogleUnit(remoteConfig.getAdvertisingUnits().getMasthead())) {

				// Inserting the masthead last keeps the rectangle position counted from the songs
				// alone.
				playlistResponse.result.add(0, EarOneSong.newInstance("", LayoutType.GOOGLE_MASTHEAD));
				isAdvAdded = true;

			}

			// fall back to HTML banners when no Google ad unit was inserted
			if(!isAdvAdded) {

				String advMastheadHTML = getAdvHtml("", AdvType.mastHead);
				String advBigRectangleHTML = getAdvHtml("sezione=musica_recenti", AdvType.bigRectangle);

				// Here >= also allows inserting at an index equal to the list size, which appends
				// the banner.
				if(playlistResponse != null && playlistResponse.result != null && playlistResponse.result.size() > 0) {

					if(!TextUtils.isEmpty(advBigRectangleHTML) && playlistResponse.result.size() >= Environment.API_ADV_MUSICA_RECENTI_BR_POSITION.intValue()) playlistResponse.result.add(Environment.API_ADV_MUSICA_RECENTI_BR_POSITION.intValue(), EarOneSong.newInstance(advBigRectangleHTML, LayoutType.BIGRECTANGLE));
					if(!TextUtils.isEmpty(advMastheadHTML)) playlistResponse.result.add(0, EarOneSong.newInstance(advMastheadHTML, LayoutType.MASTHEAD));

				}

			}

		}
		catch(Exception e){
			e.printStackTrace();
		}

		return playlistResponse;

	}

}
