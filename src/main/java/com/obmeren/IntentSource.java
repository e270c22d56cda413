package com.obmeren;

/**
 * The source from which the current Intent originated.
 * 
 */
enum IntentSource {
	/**
	 * Where the current Intent came from; NONE means no source.
	 */
	NATIVE_APP_INTENT,
	PRODUCT_SEARCH_LINK,
	ZXING_LINK,
	NONE
}
