// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.WalkingRouteResult: only its
// type is used (a listener method the app leaves empty).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
