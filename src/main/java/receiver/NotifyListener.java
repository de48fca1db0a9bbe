/*
 * Adapter from the Bluetooth callback to EdgoBzServices: each notification goes unchanged, with
 * the held services instance, to the static deliverResponse.
 */
package receiver;

import com.dalterex.app.ui.custom.edog.bz.db.EdgoBzServices;

/**
 * Hands the edog's notified frames to its service.
 */
public class NotifyListener implements BleDataCallback {

    private final EdgoBzServices services;

    public NotifyListener(EdgoBzServices services) {
        this.services = services;
    }

    @Override
    public void onDataReceived(byte[] data, int length) {
        EdgoBzServices.deliverResponse(services, data, length);
    }
}
