/*
 * Holds integer corner coordinates and a cache index that starts at -1.
 */
package com.pelveno.core;

final class Box {

	int x0;
	int y0;
	int x1;
	int y1;
	int cacheIndex = -1;
}
