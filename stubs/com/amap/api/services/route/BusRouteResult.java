/*
 * Stand-in for the AMap search SDK's bus route result (com.amap.api.services.route.BusRouteResult).
 * Only drive routes are computed, so this type is never filled.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
