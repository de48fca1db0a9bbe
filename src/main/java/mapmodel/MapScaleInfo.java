/*
 * Stores a zoom level with view size and ground spans as immutable fields; create fills it for a
 * single pixel.
 */
package mapmodel;

import com.dalterex.app.core.libs.maps.modle.MapType;

/**
 * How the map view stands to the ground at a zoom level: the view's size in pixels, the
 * distances its top and left edges span in metres, and the degrees of latitude and longitude it
 * spans.
 */
public class MapScaleInfo {

    public final float zoom;
    public final int viewWidth;
    public final int viewHeight;
    public final double widthMeters;
    public final double heightMeters;
    public final double latDelta;
    public final double lonDelta;

    public MapScaleInfo(float zoom, int viewWidth, int viewHeight, double widthMeters,
                        double heightMeters, double latDelta, double lonDelta) {
        this.zoom = zoom;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.widthMeters = widthMeters;
        this.heightMeters = heightMeters;
        this.latDelta = latDelta;
        this.lonDelta = lonDelta;
    }

    /**
     * The scale of one pixel at the equator at a zoom level: Baidu's level z spans 2^(18 - z)
     * metres a pixel, Google's 156543.03 / 2^z.
     */
    public static MapScaleInfo create(MapType mapType, float zoom) {
        // E.g. Baidu zoom 16 gives 4 m a pixel, and Google zoom 0 gives 156543.03 m.
        double meters = mapType == MapType.BAIDU
                ? Math.pow(2, 18 - zoom) : 156543.03392 / Math.pow(2, zoom);
        // Dividing by about 111319.49 m per degree at the equator turns metres into degrees; 1 m
        // is about 0.000009 degrees.
        double degrees = meters / 111319.49;
        // The view is 1 by 1, so both spans describe one pixel in each direction.
        return new MapScaleInfo(zoom, 1, 1, meters, meters, degrees, degrees);
    }
}
