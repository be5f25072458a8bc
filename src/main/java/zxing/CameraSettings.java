package zxing;

import zxing.view.ViewfinderView;

/**
 * What the decode thread is given about the scan screen: the viewfinder it decodes for.
 */
public class CameraSettings {
    final ViewfinderView viewfinderView;

    public CameraSettings(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }
}
