package com.baidu.mapapi.map;

/** Stand-in for Baidu's MapPoi: a named place of the map's own (the stand-in map has none). */
public class MapPoi {
}
