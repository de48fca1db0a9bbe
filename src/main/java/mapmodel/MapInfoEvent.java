package mapmodel;

/**
 * A click on a marker's info window. No adapter shows info windows yet.
 */
public class MapInfoEvent {
}
