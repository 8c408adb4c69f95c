/*
 * Adapts androidx.webkit's JavaScriptReplyProxy onto a boundary interface. String messages pass
 * straight through, while byte arrays are wrapped in a WebMessagePayloadAdapter behind a
 * reflection invocation handler.
 */
package unnamed;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.internal.WebMessagePayloadAdapter;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class JsReplyProxyAdapter extends JavaScriptReplyProxy {
    /**
     * Must be assigned before either postMessage call, since both overloads dereference it
     * directly.
     */
    public JsReplyProxyBoundaryInterface boundaryInterface;

    @Override
    public void postMessage(String message) {
        boundaryInterface.postMessage(message);
    }

    @Override
    public void postMessage(byte[] message) {
        boundaryInterface.postMessageWithPayload(BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(new WebMessagePayloadAdapter(message)));
    }
}
