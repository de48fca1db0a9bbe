/*
 * Tests that MessageReceiver passes the "rtnMsg" text of "W18RTNMSG" broadcasts to its listener
 * only while it is registered and only when that text is non-empty. It also tests that
 * JlCmdWrapper builds GET and PUT commands whose topic is renamed through
 * CapabilityHolder.finalCapability.topicMap when one is set. That static capability is the only
 * state shared between tests, so it is cleared after each one.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.jieli.lib.dv.control.json.bean.SettingCmd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.broadcast.MessageReceiver;
import config.DeviceCapability;
import device.CapabilityHolder;

@RunWith(RobolectricTestRunner.class)
public class DeviceMessagesTest {

    /**
     * Without this, the topic map set in jlCommandsTakeTheDevicesTopic would stay in the static
     * holder and rename topics in later tests.
     */
    @After
    public void forget() {
        CapabilityHolder.finalCapability = null;
    }

    private static void send(Context context, String rtnMsg) {
        Intent intent = new Intent("W18RTNMSG");
        // A null text leaves the extra out entirely, so the receiver gets an intent with no
        // "rtnMsg" at all, a case apart from the empty string.
        if (rtnMsg != null) intent.putExtra("rtnMsg", rtnMsg);
        context.sendBroadcast(intent);
        // The broadcast is queued on the main looper; idling it here delivers it before send
        // returns, so the assertions see each delivery in order.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theReceiverHandsOnDeviceMessages() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> got = new ArrayList<>();
        MessageReceiver receiver = new MessageReceiver();
        receiver.register(context);
        receiver.listener = got::add;
        send(context, "rec=1");
        send(context, "");
        send(context, null);
        // The second unregister must not throw, and the broadcast after it must not reach the
        // listener, which is why the list ends holding just "rec=1".
        receiver.unregister(context);
        receiver.unregister(context);
        send(context, "rec=0");
        assertEquals(Collections.singletonList("rec=1"), got);
    }

    @Test
    public void jlCommandsTakeTheDevicesTopic() {
        JlCmdWrapper get = JlCmdWrapper.createGet("VIDEO_PARAM");
        assertTrue(get.info instanceof RequestCmd);
        assertEquals("GET", get.info.getOperation());
        // With no capability set, the topic is kept as given and a fresh command reports msgId 0.
        assertEquals("JlCmdInfo{msgId=0, topic=VIDEO_PARAM}", get.toString());

        // From here a capability exists, so createSet maps "VIDEO_PARAM" to "VIDEO_PARAM_V2",
        // while "AUDIO", absent from the map, keeps its own name.
        CapabilityHolder.finalCapability = new DeviceCapability();
        CapabilityHolder.finalCapability.topicMap = Collections.singletonMap("VIDEO_PARAM", "VIDEO_PARAM_V2");
        ArrayMap<String, String> values = new ArrayMap<>();
        values.put("rec", "1");
        JlCmdWrapper set = JlCmdWrapper.createSet("VIDEO_PARAM", values);
        assertTrue(set.info instanceof SettingCmd);
        assertEquals("PUT", set.info.getOperation());
        assertEquals("1", set.info.getParams().get("rec"));
        assertEquals("VIDEO_PARAM_V2", set.info.getTopic());
        assertEquals("AUDIO", JlCmdWrapper.createGet("AUDIO").info.getTopic());
    }
}
