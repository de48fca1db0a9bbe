/*
 * Extends BaseResponse with a NotifyInfo, an empty-default message and a code defaulting to -1.
 */
package app.model;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.dalterex.libs.transport.model.BaseResponse;

public class NotifyResponse extends BaseResponse {
    public NotifyInfo notifyInfo;
    public String message = "";
    public int code = -1;
}
