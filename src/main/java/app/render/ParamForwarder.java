/*
 * Copies a single field of an incoming parameter object into the renderer's videoParams, with the
 * field chosen by a type code from 4097 to 4105; any other code changes nothing. BaseRenderer
 * registers it with the config only for slant weaves, the same case in which videoParams is set.
 */
package app.render;

import com.peldavex.sdk.video.SlantParams;

final class ParamForwarder implements FrameCallback {
    final BaseRenderer renderer;

    ParamForwarder(BaseRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * The target is the same object WeaveRenderer.draw reads, so a change takes effect on the next
     * frame; the other fields of params are ignored.
     */
    @Override
    public final void onParamChanged(int param_type, SlantParams params) {
        switch(param_type) {
            case 4097:
                this.renderer.videoParams.pitch = params.pitch;
                break;
            case 4098:
                this.renderer.videoParams.slant = params.slant;
                break;
            case 4099:
                this.renderer.videoParams.centerView = params.centerView;
                break;
            case 4100:
                this.renderer.videoParams.zoom = params.zoom;
                break;
            case 4101:
                this.renderer.videoParams.maxSlant = params.maxSlant;
                break;
            case 4102:
                this.renderer.videoParams.rgbMod = params.rgbMod;
                break;
            case 4103:
                this.renderer.videoParams.cx = params.cx;
                break;
            case 4104:
                this.renderer.videoParams.cy = params.cy;
                break;
            case 4105:
                this.renderer.videoParams.width = params.width;
        }

    }
}
