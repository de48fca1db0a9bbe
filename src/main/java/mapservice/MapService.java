package mapservice;

/**
 * A map module's map service.
 */
public interface MapService {
}
