/*
 * Holds no state: the constructor takes the viewfinder but stores nothing.
 */
package zxing;

import zxing.view.ViewfinderView;

/**
 * What the decode thread is given about the scan screen.
 */
public class CameraSettings {
    public CameraSettings(ViewfinderView viewfinderView) {
    }
}
