/*
 * Detail of one post with its HTML body and a map from gallery keys to lists of strings, on top of
 * the GarsatixResponse fields.
 */
package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.GarsatixPost;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class GarsatixDetailPostResponse extends GarsatixResponse implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	
	public GarsatixPost post;
	
	public String html;
	
	public HashMap<String, ArrayList<String>> photogalleriesMap;
	
}
