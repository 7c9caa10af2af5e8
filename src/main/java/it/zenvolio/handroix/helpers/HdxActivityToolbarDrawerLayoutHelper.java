package it.zenvolio.handroix.helpers;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import it.zenvolio.handroix.R;
import it.zenvolio.handroix.activities.HdxBaseActivity;
import it.zenvolio.handroix.drawer.HdxBlurActionBarDrawerToggle;
import it.zenvolio.handroix.interfaces.HdxActivityProxyInterface;
import it.zenvolio.handroix.interfaces.HdxDrawerSlideListener;

/**
 * Helper per il popolamento del drawerLayout
 */
public class HdxActivityToolbarDrawerLayoutHelper implements  HdxActivityProxyInterface{




	private Fragment mMenuFragment;

	public DrawerLayout mDrawerLayout;
	private HdxBaseActivity mActivity;
	public ActionBarDrawerToggle mDrawerToggle;

	private static HdxActivityToolbarDrawerLayoutHelper mInstance;



	private HdxActivityToolbarDrawerLayoutHelper(HdxBaseActivity activity){
		this.mActivity=activity;
	}


	/**
	 * Each call overwrites the static instance and registers one more proxy with the activity, so
	 * call it once per activity.
	 */
	public static HdxActivityToolbarDrawerLayoutHelper newInstance(HdxBaseActivity activity){
		mInstance=new HdxActivityToolbarDrawerLayoutHelper(activity);
		mInstance.mActivity.addProxy(mInstance);
		return mInstance;
	}



	/**
	 * In questo metodo, definite il layout del menù slide che vi interessa.
	 * Il layout usato è hdx_activity_toolbar_drawer_layout (res/layout/hdx_activity_toolbar_drawer_layout.*)
	 */
	public void setupDrawer(View view) {
		// This shows the toggle, with no slide listener and no effect.
		setupDrawer(false, view);
	}

	public void setupDrawer(Boolean hideToggle, View view){
		setupDrawer(hideToggle, view, null, HdxDrawerEffect.NONE);
	}




	/**
	 * Restituisce  l'ActionBarDrawerToggle, trasformando l'azione del bottone in sx
	 * per aprire il drawer cliccandolo
	 */
	public ActionBarDrawerToggle setupActionBarDrawerToggle(View view, final HdxDrawerSlideListener drawerSlideListener){
		// The view must contain R.id.toolbar, since the toggle is bound to that toolbar.
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		ActionBarDrawerToggle drawerToggle;
		if (drawerSlideListener == null) {
			drawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout,
					toolbar, R.string.hdx_open, R.string.hdx_close);
		} else {
			drawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout,
					toolbar, R.string.hdx_open, R.string.hdx_close) {
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
					// super runs first so the toggle's own slide handling still happens. The
					// listener then receives the offset, from 0 when closed to 1 when fully open.
					super.onDrawerSlide(drawerView, slideOffset);
					drawerSlideListener.onDrawerSlide(slideOffset);
				}
			};
		}

		return drawerToggle;

	}

	/**
	 * Restituisce l'HdxBlurActionBarDrawerToggle, trasformando l'azione del bottone in sx
	 * per aprire il drawer cliccandolo e con blur sullo sfondo dell'activity mentre esso scorre
	 */
	public ActionBarDrawerToggle setupActionBarDrawerToggleBlur(View view, final HdxDrawerSlideListener drawerSlideListener) {
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		ActionBarDrawerToggle drawerToggle;
		if (drawerSlideListener == null) {
			drawerToggle = new HdxBlurActionBarDrawerToggle(mActivity, mDrawerLayout,
					toolbar, R.string.hdx_open, R.string.hdx_close);
		} else {
			drawerToggle = new HdxBlurActionBarDrawerToggle(mActivity, mDrawerLayout,
					toolbar, R.string.hdx_open, R.string.hdx_close) {
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
					// super runs first so the blur toggle still applies its effect before the
					// listener is notified.
					super.onDrawerSlide(drawerView, slideOffset);
					drawerSlideListener.onDrawerSlide(slideOffset);
				}
			};
		}

		return drawerToggle;
	}

	/**
	 * setup del drawer nel caso sia stato scelto un effetto
	 * @param hideToggle indica se l'icona di apertura deve essere mostrata o no
	 * @param mainView è la view dell'activity
	 * @param drawerSlideListener da implementare: operazioni da eseguire quando il drawer si sta muovendo
	 * @param effect è il tipo di effetto da usare sul contenuto della main view mentre si muove il drawer
	 */
	public void setupDrawer(Boolean hideToggle, View mainView, HdxDrawerSlideListener drawerSlideListener, HdxDrawerEffect effect){
		// This replaces the activity's whole content view. It must run before the drawer open,
		// close or menu methods, which rely on mDrawerLayout.
		mActivity.setContentView(R.layout.hdx_activity_toolbar_drawer_layout);


		mDrawerLayout = (DrawerLayout) mActivity.findViewById(R.id.maindrawer);

		// With a null mainView nothing is added and no toggle is created, even if hideToggle is
		// false.
		if (mainView != null) {
			RelativeLayout contentContainer = (RelativeLayout) mActivity.findViewById(R.id.content_container);
			// mainView fills the width, wraps its height and is pinned to the top of
			// content_container.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

			contentContainer.addView(mainView, params);

			// A null hideToggle or a null effect throws here, but only when mainView is not null.
			if(!hideToggle){
				switch (effect){
					case NONE:
						mDrawerToggle = setupActionBarDrawerToggle(mainView, drawerSlideListener);
						mDrawerLayout.setDrawerListener(mDrawerToggle);
						break;
					// BLUR is the last case, so leaving out the break has no effect.
					case BLUR:
						mDrawerToggle = setupActionBarDrawerToggleBlur(mainView, drawerSlideListener);
						mDrawerLayout.setDrawerListener(mDrawerToggle);

				}
			}
		}


	}




	/**
	 * Chiudiamo il Drawer
	 */
	public void closeDrawer() {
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



		// Before setupDrawer, this does nothing. True is returned for every item, even ones not
		// handled here.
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

	/**
	 * Selects which toggle setupDrawer builds, either the plain one or the blurring one.
	 */
	public enum HdxDrawerEffect {
		NONE,
		BLUR
	}







}
