package it.zenvolio.handroix.helpers;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import it.zenvolio.handroix.R;
import it.zenvolio.handroix.activities.HdxBaseActivity;
import it.zenvolio.handroix.interfaces.HdxActivityProxyInterface;

/**
 * Helper per il popolamento del drawerLayout
 */
public class HdxActivityDrawerLayoutHelper implements  HdxActivityProxyInterface{




	private Fragment mMenuFragment;

	public DrawerLayout mDrawerLayout;
	private HdxBaseActivity mActivity;
	private ActionBarDrawerToggle mDrawerToggle;

	private static  HdxActivityDrawerLayoutHelper mInstance;






	private HdxActivityDrawerLayoutHelper(HdxBaseActivity activity){
		this.mActivity=activity;
	}


	/**
	 * Each call overwrites the static instance and registers one more proxy with the activity, so
	 * call it once per activity.
	 */
	public static HdxActivityDrawerLayoutHelper newInstance(HdxBaseActivity activity){
		mInstance=new HdxActivityDrawerLayoutHelper(activity);
		mInstance.mActivity.addProxy(mInstance);
		return mInstance;
	}



	/**
	 * In questo metodo, definite il layout del menù slide che vi interessa.
	 * Attenzione: l'id del layout deve essere hdx_activity_drawer_layout (res/layout/hdx_activity_drawer_layout.*)
	 * @param hideToggle Nasconde l'hamburger ("via wires")
	 */
	public void setupDrawer(Boolean hideToggle,Integer drawerIconResId){
		// This replaces the activity's whole content view. Call it before setMenuFragment,
		// openDrawer or closeDrawer, since mDrawerLayout is only assigned here.
		mActivity.setContentView(R.layout.hdx_activity_drawer_layout);


		mDrawerLayout = (DrawerLayout) mActivity.findViewById(R.id.maindrawer);

		// A null hideToggle throws on unboxing. When the toggle is hidden, mDrawerToggle stays
		// null and the lifecycle hooks skip it.
		if(!hideToggle){
			mDrawerToggle = getActionBarDrawerToggle(drawerIconResId);
			mDrawerLayout.setDrawerListener(mDrawerToggle);

		}


		// The home button is enabled even without a toggle, so onOptionsItemSelected can still
		// open and close the drawer.
		mActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
		mActivity.getActionBar().setHomeButtonEnabled(true);



	}


	/**
	 * Restituisce  l'ActionBarDrawerToggle, trasformando l'azione del bottone in sx
	 * per aprire il drawer cliccandolo
	 * @param drawerIconResId Resource dell'imagine da utilizzare sul bottone sx
	 */
	public ActionBarDrawerToggle getActionBarDrawerToggle(Integer drawerIconResId){
		// A null icon resource falls back to R.drawable.ic_drawer.
		return new ActionBarDrawerToggle(mActivity, mDrawerLayout,
				(drawerIconResId!=null)?drawerIconResId:R.drawable.ic_drawer, R.string.hdx_open, R.string.hdx_close) {

			/** Chiamato quando il drawer si chiude */
			@Override
			public void onDrawerClosed(View view) {

				super.onDrawerClosed(view);
			}

			/** Chiamato quando il drawer è aperto */
			@Override
			public void onDrawerOpened(View drawerView) {

				super.onDrawerOpened(drawerView);
			}
		};


	}


	/**
	 * Chiudiamo il Drawer
	 */
	public void closeDrawer() {
		// This closes every drawer, while openDrawer opens only the START one.
		mDrawerLayout.closeDrawers();

	}
	/**
	 * Apriamo il Drawer
	 */
	public void openDrawer() {
		mDrawerLayout.openDrawer(Gravity.START);
	}

	/**
	 * Impostiamo il Fragment da visualizzare nel menu
	 * @param menuFragment Il nostro fragment
	 */
	public void setMenuFragment(Fragment menuFragment){
		this.mMenuFragment=menuFragment;
		if(mMenuFragment!=null){
			// Each call adds another fragment to menu_frame rather than replacing the existing
			// one. The commit runs later, not immediately.
			mActivity.getSupportFragmentManager().beginTransaction().add(R.id.menu_frame, mMenuFragment).commit();
		}
	}






	@Override
	public boolean onOptionsItemSelected(MenuItem item) {



		// Before setupDrawer, mDrawerLayout is null and the home press is ignored. True is
		// returned for every item, even ones not handled here.
		if (item.getItemId() == android.R.id.home && mDrawerLayout!=null) {

			if (mDrawerLayout.isDrawerOpen(Gravity.START)) {

				mDrawerLayout.closeDrawers();
			} else {
				mDrawerLayout.openDrawer(Gravity.START);
			}
		}
		return true;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mDrawerToggle!=null) mDrawerToggle.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

	}
	@Override
	public void onPause() {

	}
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle!=null) mDrawerToggle.syncState();
	}
	@Override
	public void onResume() {

	}
	@Override
	public void onStart() {

	}
	@Override
	public void onStop() {

	}







}
