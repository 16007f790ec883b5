/*
 * Unpacks an int into small increments that are added to the renderer's pitch, slant and
 * centerView. Changes build up across calls, and zero input or a null videoParams is ignored.
 */
package app.render;

import java.nio.ByteBuffer;

final class SensorDataHandler implements FrameListener {
    final BaseRenderer renderer;

    SensorDataHandler(BaseRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void onDataReceived(int sensor_data) {
        if (sensor_data != 0) {

            if (this.renderer.videoParams != null) {
                // bytes 0..2 of the packed value adjust pitch, slant and center view
                ByteBuffer buffer = ByteBuffer.allocate(4);
                // ByteBuffer is big-endian by default, so data[0] is the most significant byte.
                buffer.putInt(sensor_data);
                buffer.flip();
                byte[] data = buffer.array();
                // The low 7 bits give the size and bit 4 the sign, and bit 4 also counts toward
                // the size: 0x15 gives 21 × -1e-4 = -0.0021.
                float x = (float)(data[0] & 127) * ((data[0] & 16) != 0 ? -1.0E-4F : 1.0E-4F);
                float y = (float)(data[1] & 127) * ((data[1] & 16) == 0 ? 1.0E-4F : -1.0E-4F);
                // 248 & 120 is 120, so only bits 3..6 count, giving multiples of 8 up to 120; bit
                // 4 sets the sign, so 0x18 gives -24.
                float dpx1 = (data[2] & 248 & 120);
                float z = (data[2] & 16) != 0 ? -dpx1 : dpx1;
                this.renderer.videoParams.centerView += z;
                this.renderer.videoParams.slant += y;
                this.renderer.videoParams.pitch += x;
            }
        }

    }
}
