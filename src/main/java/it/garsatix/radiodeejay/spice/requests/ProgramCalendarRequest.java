/*
 * Loads a program's on-demand archive for a date range and returns a map from each day key to its
 * parsed GarsatixArchiveOnDemandDay. With the two-argument constructor the range is the whole
 * month containing the date. With an offset, the range runs from the date to offset days before
 * it. The response body is patched as text, then read as a JSON array where each element carries
 * one day key.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.models.garsatix.GarsatixArchiveOnDemandDay;
import it.garsatix.radiodeejay.models.garsatix.GarsatixOnDemand;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramCalendarResponse;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.garsatix.radiodeejay.utils.DateUtilities;
import it.zenvolio.handroix.utils.HdxUtility;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.client.Response;

public class ProgramCalendarRequest extends SpiceRequest<GarsatixProgramCalendarResponse> {

	private    GarsatixOnDemand mGarsatixOnDemand;
	private    Date           mDate;
	/**
	 * Any negative value selects whole-month mode, and -1 is what the two-argument constructor
	 * leaves.
	 */
	private    int            offset        = -1;

	public ProgramCalendarRequest(GarsatixOnDemand garsatixOnDemand, Date date) {
		
		super(GarsatixProgramCalendarResponse.class);
		this.mGarsatixOnDemand = garsatixOnDemand;
		this.mDate           = date;

	}
	
	public ProgramCalendarRequest(GarsatixOnDemand garsatixOnDemand, Date date, int offset) {
		
		this(garsatixOnDemand, date);
		this.offset = offset;

	}

	@Override
	public GarsatixProgramCalendarResponse loadDataFromNetwork() throws Exception {
		
		GarsatixProgramCalendarResponse mResult = new GarsatixProgramCalendarResponse();
		mResult.calendarHashMap = new HashMap<String, GarsatixArchiveOnDemandDay>();
		String dateFrom, dateTill;
		String podcastId = "", reloadedId = "";

		// Get a calendar using the default time zone and locale.
		Calendar selectedCalendar = Calendar.getInstance();
		selectedCalendar.setTime(this.mDate);
		
		Calendar temp = Calendar.getInstance();
		temp.setTime(this.mDate);
		
		// In offset mode dateFrom is mDate itself. In month mode it is day 1 of that month.
		if (offset < 0)
			temp.set(Calendar.DAY_OF_MONTH, selectedCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		
		dateFrom = DateUtilities.convertDateToString(temp.getTime(), "yyyy-MM-dd");
		
		Calendar temp1 = Calendar.getInstance();
		temp1.setTime(this.mDate);
		
		// In month mode dateTill is the month's last day, such as 30 for a 30-day month. An offset
		// of 7 instead gives a dateTill seven days before dateFrom.
		if (offset < 0)
			temp1.set(Calendar.DAY_OF_MONTH, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		else {
			
			temp1.add(Calendar.DAY_OF_MONTH, -offset);

		}

		dateTill = DateUtilities.convertDateToString(temp1.getTime(), "yyyy-MM-dd");
		
		// Without an on-demand object, empty ids are sent.
		if (this.mGarsatixOnDemand != null) {
			
			podcastId = this.mGarsatixOnDemand.podcastId;
			reloadedId = this.mGarsatixOnDemand.reloadedId;

		}
		
		// Network or body-read failures are not caught and fail the request.
		Response archiveOnDemand = GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface().getArchiveOnDemand(podcastId, reloadedId, dateFrom, dateTill);

		// empty "images" arrays are turned into objects so that Gson can map them
		String responseString = HdxUtility.getStringFromInputStream(archiveOnDemand.getBody().in());
		responseString = responseString.replace("\"images\":[]", "\"images\":{}");
		responseString = responseString.replace("\"images\": []", "\"images\":{}");

		Gson gson = new Gson();
		try {
			
			JSONArray array = new JSONArray(responseString);
			for (int index = 0 ; index < array.length(); ++index) {
				
				  JSONObject imgObject = (JSONObject)array.get(index);
				  Iterator<?> keys = imgObject.keys();
				 
				  
				  // Only the first key of each array element is read, and empty keys are skipped.
				  if( keys.hasNext() ){
					   String key = (String)keys.next();
					   if(!TextUtils.isEmpty(key)) {
						   GarsatixArchiveOnDemandDay archiveDay = gson.fromJson(imgObject.get(key).toString(), GarsatixArchiveOnDemandDay.class);
						   // If two elements use the same key, the later day replaces the earlier
						   // one.
						   mResult.calendarHashMap.put(key, archiveDay);
					   }
				  }
				  
			}

			
		} catch (Exception ex) {
			
			// A malformed body is logged, and the days parsed before the error are still returned.
			ex.printStackTrace();

		}
		return mResult;
		
	}

}
