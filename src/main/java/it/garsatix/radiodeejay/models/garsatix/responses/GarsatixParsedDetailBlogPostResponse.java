package it.garsatix.radiodeejay.models.garsatix.responses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Like GarsatixDetailPostResponse but with no GarsatixPost: it has only the html pieces and the
 * gallery map.
 */
public class GarsatixParsedDetailBlogPostResponse extends GarsatixResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String html;
	
	public String htmlCommments;
	
	public HashMap<String, ArrayList<String>> photogalleriesMap;

}
