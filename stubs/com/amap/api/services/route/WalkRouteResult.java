/*
 * Stand-in for the AMap search SDK's walk route result (com.amap.api.services.route.WalkRouteResult).
 * Only drive routes are computed, so this type is never filled.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
