package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.GarsatixBlog;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the blog list on top of the common GarsatixResponse fields. Keep the serial id fixed when
 * adding fields.
 */
public class GarsatixBlogResponse extends GarsatixResponse implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	
	public List<GarsatixBlog> blogs;
	
}
