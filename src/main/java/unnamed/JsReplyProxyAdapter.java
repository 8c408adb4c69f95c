package unnamed;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class JsReplyProxyAdapter extends JsReplyProxyBase {
    /**
     * Public and mutable; null until something assigns the boundary proxy.
     */
    public JsReplyProxyBoundaryInterface boundaryInterface;
}
