// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi: a point of interest tapped on the base map.
package com.baidu.mapapi.map;

/**
 * Empty here; the SDK's MapPoi carries the tapped point's name and position.
 */
public final class MapPoi {
}
