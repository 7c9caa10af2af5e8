/*
 * Shows a fragment whose whole view is the hdx_fragment_loading layout, inflated on each
 * onCreateView call and kept in a field.
 */
package it.zenvolio.handroix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.zenvolio.handroix.R;

public class HdxLoadingFragment extends Fragment {

	
	
	private View mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		// A null parent means the container's layout params are not applied to the root view; the
		// fragment framework attaches the returned view itself.
		mView = inflater.inflate(R.layout.hdx_fragment_loading , null);
		
		return mView;
	}
	
	
	
}
