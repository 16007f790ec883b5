/*
 * A GLSurfaceView that, on pause, saves its 3D slant settings as a properties file on external
 * storage when its ViewState allows it. It measures how far the current pitch, slant and center
 * view have moved from the defaults. It writes those offsets into the default object's roll, tilt
 * and scale fields, then stores the defaults, offsets, name and type.
 */
package com.peldavex.sdk.image.basic;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import app.render.Params3DInitializer;
import app.render.SlantParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

public class WZLibImpl extends GLSurfaceView {
	private Context context;
	protected ViewState state;

	public WZLibImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

    // Persists the default 3D parameters and their offsets on pause
	@Override
	public void onPause() {
		super.onPause();
        // Saving happens only with a non-null state whose status is 10 and whose kind is 3; in
        // every other case pause does only the GLSurfaceView work above.
        if (state == null ||
                state.getStatus() != 10 ||
                state.getKind() != 3) return;
		
		SlantParams def = state.getDefaultParams();
		SlantParams current = state.getCurrentParams();
		
		if (def == null || current == null) return;
		
		// Offsets are current minus default. For example, a current pitch of 5.5 with a default of
		// 2.0 gives 2.5; a negative result means the current value is below the default.
		float pitch = current.pitch - def.pitch;
		float slant = current.slant - def.slant;
		float ctview = current.centerView - def.centerView;

		Log.d("", "offset value pitch:" + pitch + " slant:" + slant + " ctview:" + ctview);

		Params3DInitializer parms = new Params3DInitializer();
		
		// The default object held by state is changed in place, so after a pause its roll, tilt
		// and scale hold these offsets.
		def.roll = pitch;
		def.tilt = slant;
		def.scale = ctview;

        if (StorageUtils2.isMounted()) {
            // The file is <external>/3D/3d_params.0. The 3D directory is not created here, so if
            // it is absent, opening the stream throws and the catch below only prints the trace.
            String path = StorageUtils2.getExternalStoragePath() + File.separator + "3D" + File.separator + "3d_params.0";
            try {
                File file = new File(path);
                if (file.exists()){
                    file.delete();
                    file.createNewFile();
                }
                FileOutputStream stream = new FileOutputStream(file);
                Properties properties = new Properties();
                properties.setProperty("def.slant",def.slant + "");
                properties.setProperty("def.pitch",def.pitch + "");
                properties.setProperty("def.ctview",def.centerView + "");

                properties.setProperty("offset.slant",def.tilt + "");
                properties.setProperty("offset.pitch",def.roll + "");
                properties.setProperty("offset.ctview",def.scale + "");

                properties.setProperty("filmId",def.name + "");
                properties.setProperty("lrmode",def.type + "");

                properties.store(stream,new Date() + "");

                stream.flush();
                stream.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
	}

}
