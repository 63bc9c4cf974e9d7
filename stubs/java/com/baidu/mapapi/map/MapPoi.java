// Stand-in for Baidu Map SDK's MapPoi: a tapped map label; the stand-in draws no labels, so none is ever passed.
package com.baidu.mapapi.map;

public final class MapPoi {
}
