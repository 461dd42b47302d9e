package com.ralralin.barakhadi;

/**
 * Where a page places a banner in its content layout. NONE places none.
 */
public enum BannerPosition {
    NONE
}
