package it.garsatix.radiodeejay.krux;

/**
 * Each scope carries a fixed source label in srcString.
 */
enum Scope {
	WEBCOMPATIBLE("digitale"),
	APPSPECIFIC("cartaceo");
	String srcString;
	Scope(String string) {
		srcString = string;
	}
}
