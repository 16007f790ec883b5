/*
 * Builds the woven OLED shader from cached source, and the constructor looks up every attribute
 * and uniform location once. Each draw selects texture units by layout and points the attributes
 * into an interleaved vertex buffer. It then builds a viewpoint matrix from the current GL
 * viewport and the base class's orientation, derives view step and delta from the base display
 * parameters, and sets per-eye texture offsets and scales from the layout and disparity. The
 * public static arrays are reused on every draw and shared by all instances.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * Shader program for the woven OLED 3D display.
 */
public final class WeaveOledShaderProgram extends BaseShaderProgram {

    // Preallocated arrays
    public static float[] mvpMatrix = new float[16];
    /**
     * Reset to identity and rebuilt on every draw, then sent as uViewPointMatrix.
     */
    public static float[] modelMatrix2 = new float[16];
    /**
     * The two floats sent as uViewstep.
     */
    public static float[] viewStepValues = new float[2];
    /**
     * Filled as x offset, y offset, x scale, y scale, so the left half of a side-by-side frame is
     * (0, 0, 0.5, 1).
     */
    public static float[] leftTransScaleValues = new float[4];
    public static float[] rightTransScaleValues = new float[4];

	/**
	 * -1 is the value GL returns for a missing uniform; glUniform calls with -1 are ignored.
	 */
	private int leftTextureLoc=-1;
	private int rightTextureLoc=-1;

	private Context context;
	private int positionLoc;
	private int texCoordLoc;

	// Uniform locations
	private int mvpMatrixLoc;
	private int stMatrixLoc;
	private int viewPointMatrixLoc;
	private int filterWidthLoc;
	private int xtalkValLoc;
	private int disparityLoc;
    private int viewDeltaLoc;
    private int viewStepLoc;
    private int portraitLoc;
    private int leftTransScaleLoc;
    private int rightTransScaleLoc;
	
    private int rgbOrderXLoc;
	private int rgbOrderYLoc;
	
	public WeaveOledShaderProgram( Context context) {
		this.context = context;
		// Create the shader program
		String vertexShader = ResourceCache.getInstance().loadCode(
				"ShaderProgram_WeaveOLED3D", "v_");
		// Both stages come from the same ResourceCache entry, picked by the "v_" and "f_"
		// prefixes.
		String fragmentShader = ResourceCache.getInstance().loadCode(
				"ShaderProgram_WeaveOLED3D", "f_");
		
		int program = GlTrace.createProgram(vertexShader,
				fragmentShader);
		
		programHandle = program;
		Log.d("ShaderProgram_WeaveOLED3D", "The program: " + program);

		// A zero handle means compile or link failed; throwing here means the constructor never
		// finishes without a usable program.
		if (program == 0) {

			throw new RuntimeException("createProgram1 failed");
		}

		// Find attribute locations
		positionLoc = GLES20.glGetAttribLocation(programHandle, "aPosition");
		texCoordLoc = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");

		mvpMatrixLoc = getUniformLocation("uMVPMatrix");
		stMatrixLoc = getUniformLocation("uSTMatrix");
		viewPointMatrixLoc = getUniformLocation("uViewPointMatrix");
		filterWidthLoc = getUniformLocation("filterwidth");
		xtalkValLoc = getUniformLocation("xtalk_val");
		disparityLoc = GLES20.glGetUniformLocation(programHandle, "uDisparity");
		viewDeltaLoc=getUniformLocation("uViewdelta");
		viewStepLoc=getUniformLocation("uViewstep");
		portraitLoc=getUniformLocation("mPortrait");
		leftTransScaleLoc=getUniformLocation("uLeftTextureTransScale");
		rightTransScaleLoc=getUniformLocation("uRightTextureTransScale");
		leftTextureLoc = getUniformLocation("sTextureL");
		rightTextureLoc = getUniformLocation("sTextureR");

		rgbOrderXLoc = getUniformLocation("rgbOLEDOrderX");
		rgbOrderYLoc = getUniformLocation("rgbOLEDOrderY");
		
		// Base-class location setup runs once programHandle holds this program.
		super.initLocations();
	}

	/**
	 * Returns -1 for a name the shader lacks or has dropped; draw tests filterWidthLoc and
	 * xtalkValLoc against -1 before use.
	 */
	private int getUniformLocation(String name) {
		return GLES20.glGetUniformLocation(programHandle, name);
	}

	/**
	 * Draws the shared vertex data to the current FrameBuffer
	 * 
	 * @param vertexBuffer
	 *            not used; the vertex data of the base program is drawn
	 * @param configs
	 *            the layout at index 0 and the disparity setting at index 1
	 * @param ps
	 *            parameters, the alpha value at index 4
	 */
	@Override
	public final void draw(FloatBuffer vertexBuffer, int[] configs, float[] ps) {
		// configs[0] chooses texture units and eye rectangles; configs[1] gives the disparity
		// (type - 5) / 500, so 5 means none and 10 means 0.01.
		int layout = configs[0];
		int type = configs[1];
		// Initialize locations if uninitialized
		if (this.programHandle == -1) {
		
			initLocations();
		}

		GLES20.glUseProgram(this.programHandle);

		// Layouts 5 and 7 read the left eye from unit 0 and the right eye from unit 1; the other
		// listed layouts read both eyes from unit 0 as parts of one frame; unlisted layouts keep
		// earlier sampler values.
		switch (layout) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
		case 10:
		case 11:
		    GLES20.glUniform1i(leftTextureLoc, 0);
			GLES20.glUniform1i(rightTextureLoc, 0);
			break;
		case 5:
		case 7:
		    GLES20.glUniform1i(leftTextureLoc, 0);
			GLES20.glUniform1i(rightTextureLoc, 1);
			break;
		default:
			break;
		
		}

		// Set the vertex data
		vertexBuffer.position(0);
		// Stride 20 bytes is 5 floats per vertex, xyz then uv; the position(3) below starts the
		// texture coordinates at the fourth float.
		GLES20.glVertexAttribPointer(this.positionLoc, 3, GLES20.GL_FLOAT,
				false, 20,
				vertexBuffer);
		GLES20.glEnableVertexAttribArray(positionLoc);

		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(this.texCoordLoc, 2, GLES20.GL_FLOAT,
				false, 20,
				vertexBuffer);
		GLES20.glEnableVertexAttribArray(this.texCoordLoc);

		
        // The base class's viewMatrix feeds uMVPMatrix and its modelMatrix feeds uSTMatrix.
        GLES20.glUniformMatrix4fv(this.mvpMatrixLoc, 1, false, viewMatrix, 0);
	    GLES20.glUniformMatrix4fv(this.stMatrixLoc, 1, false, modelMatrix, 0);


		// Reads back x, y, width and height of the current viewport.
		int[] viewport = new int[4];
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT,viewport,0);

        int[] frameParity = BaseShaderProgram.frameParity;
        int frameHeight = BaseShaderProgram.frameHeight;

        // Moves the viewport origin by the frame parity and measures y from the top; for example,
        // y 0, frameHeight 2560, parity 0 and lastFrameInfo[1] 1440 give y 1120.
        viewport[0]+=frameParity[0];
        viewport[1]+=frameHeight-frameParity[1]-lastFrameInfo[1];
        Matrix.setIdentityM(modelMatrix2, 0);


      // The last translate acts on a vertex first: (-1,-1) becomes (0,0) and then (x,y), and (1,1)
      // becomes (2,2), then (w,h), then (x+w,y+h), so the unit quad covers the viewport.
      if(orientation==0){

          Matrix.translateM(modelMatrix2, 0, viewport[0], viewport[1], 0.0f);
          Matrix.scaleM(modelMatrix2, 0, viewport[2] / 2.0f, viewport[3] / 2.0f, 1);
          Matrix.translateM(modelMatrix2, 0, 1, 1, 0);

        }else if(orientation==2){

          // Same mapping with a 180-degree turn applied first, so (-1,-1) lands at (x+w,y+h).
          Matrix.translateM(modelMatrix2, 0, viewport[0], viewport[1], 0.0f);
          Matrix.scaleM(modelMatrix2, 0, viewport[2] / 2.0f, viewport[3] / 2.0f, 1);
          Matrix.translateM(modelMatrix2, 0, 1, 1, 0);
          Matrix.rotateM(modelMatrix2, 0, 180.0f, 0.0f, 0.0f, 1.0f);


        }else if(orientation==1){

          // Portrait: width and height swap, the x origin becomes frameHeight - y - h, and a
          // 90-degree turn is applied to the quad first.
          Matrix.translateM(modelMatrix2, 0, frameHeight-viewport[1]-viewport[3], viewport[0], 0.0f);
          Matrix.scaleM(modelMatrix2, 0, viewport[3] / 2.0f, viewport[2] / 2.0f, 1);
          Matrix.translateM(modelMatrix2, 0, 1, 1, 0);
          Matrix.rotateM(modelMatrix2, 0, 90.0f, 0.0f, 0.0f, 1.0f);


        }else{

          // Any other orientation value turns by 90 and then 180 degrees, 270 in all.
          Matrix.translateM(modelMatrix2, 0, frameHeight-viewport[1]-viewport[3], viewport[0], 0.0f);
          Matrix.scaleM(modelMatrix2, 0, viewport[3] / 2.0f, viewport[2] / 2.0f, 1);
          Matrix.translateM(modelMatrix2, 0, 1, 1, 0);
          Matrix.rotateM(modelMatrix2, 0, 90.0f, 0.0f, 0.0f, 1.0f);
          Matrix.rotateM(modelMatrix2, 0, 180.0f, 0.0f, 0.0f, 1.0f);

        }


	    GLES20.glUniformMatrix4fv(viewPointMatrixLoc, 1, false, modelMatrix2, 0 );

	    viewStepValues[1]=viewStepValues[0]=0;

	    // With dispFactor 28 and dispOffset 3 this gives step (2, 2).
	    viewStepValues[0]=56.0f/dispFactor;
        viewStepValues[1]=dispOffset/3*2*28f/dispFactor;

        GLES20.glUniform2fv(viewStepLoc, 1, viewStepValues, 0);

        float viewDelta=dispRange+cellCount;
        // With dispRange 0, cellCount 10, screenSize (1, 0) and dispFactor 28, viewDelta is 10 - 2
        // = 8.
        viewDelta+=(-screenSize[0]*2.0f-screenSize[1]*dispOffset/3*2.0f)*28f/dispFactor;
        GLES20.glUniform1f(viewDeltaLoc, viewDelta);

		// previewMode goes to mPortrait as a float.
		GLES20.glUniform1f(portraitLoc, previewMode);

		// The three-float eye offsets feed the OLED subpixel order uniforms.
		GLES20.glUniform3fv(rgbOrderXLoc, 1, leftEyeOffset, 0);
		GLES20.glUniform3fv(rgbOrderYLoc, 1, rightEyeOffset, 0);

        // Each draw starts from zero offsets and full scale, so layouts with no case below, such
        // as 5 and 7, sample whole textures.
        leftTransScaleValues[1]=leftTransScaleValues[0]= 0f;
        rightTransScaleValues[1]=rightTransScaleValues[0]=0f;
        leftTransScaleValues[2]=leftTransScaleValues[3]=rightTransScaleValues[2]=rightTransScaleValues[3] = 1.0f;


       // Type 0 gives -0.01 and type 5 gives 0.
       float disp=(type-5f)/500f;
		GLES20.glUniform1f(disparityLoc, disp);

        switch (layout) {
            case 0:
            case 1:

                // Side by side: the left eye reads the left half, and the right eye reads the
                // right half shifted by half the disparity, so disp 0.01 starts it at 0.505.
                leftTransScaleValues[0] = 0f+(0.5f-0.5f);
                leftTransScaleValues[1] = 0f;
                leftTransScaleValues[2] = 0.5f;
                leftTransScaleValues[3] = 1f;
                rightTransScaleValues[0] = 0.5f+disp*0.5f;
                rightTransScaleValues[1] = 0f;
                rightTransScaleValues[2] = 0.5f;
                rightTransScaleValues[3] = 1f;
                break;
            case 2:
                // Both eyes read a third-by-third cell: left at (1/3, 1/3), right at (0, 2/3).
                leftTransScaleValues[0] = 1.0f/3.0f;
                leftTransScaleValues[1] = 1.0f/3.0f;
                leftTransScaleValues[2] = 1.0f/3.0f;
                leftTransScaleValues[3] = 1.0f/3.0f;
                rightTransScaleValues[0] = 0f;
                rightTransScaleValues[1] = 2.0f/3.0f;
                rightTransScaleValues[2] = 1f/3.0f;
                rightTransScaleValues[3] = 1.0f/3.0f;
                break;
            case 3:
            case 4:

                // Top and bottom: the left eye reads the lower half at y 0.5, and the right eye
                // reads the upper half shifted in x by the full disparity.
                leftTransScaleValues[0] = 0f;
                leftTransScaleValues[1] = 0.5f;
                leftTransScaleValues[2] = 1f;
                leftTransScaleValues[3] = 0.5f;
                rightTransScaleValues[0] = 0f+disp;
                rightTransScaleValues[1] = 0f;
                rightTransScaleValues[2] = 1f;
                rightTransScaleValues[3] = 0.5f;
                break;
            case 6:

                // Zeroes the disparity uniform set above; both eyes read full frames, and the
                // right eye's x is moved by -0.012.
                GLES20.glUniform1f(disparityLoc, 0);
                leftTransScaleValues[0] = 0.f;
                leftTransScaleValues[1] = 0f;
                leftTransScaleValues[2] = 1.0f;
                leftTransScaleValues[3] = 1f;

                rightTransScaleValues[0] = -0.012f;
                rightTransScaleValues[1] = 0f;
                rightTransScaleValues[2] = 1f;
                rightTransScaleValues[3] = 1f;
                break;
            case 11:
                 
                 // The eyes swap halves compared with layouts 0 and 1: the left eye reads the
                 // right half shifted by half the disparity, and the right eye reads the left
                 // half.
                 leftTransScaleValues[0] = 0.5f+disp*0.5f;
                 leftTransScaleValues[1] = 0f;
                 leftTransScaleValues[2] = 0.5f;
                 leftTransScaleValues[3] = 1f;
                 
                 rightTransScaleValues[0] = 0;
                 rightTransScaleValues[1] = 0f;
                 rightTransScaleValues[2] = 0.5f;
                 rightTransScaleValues[3] = 1f;
              
                break;
            case 10:
                
                leftTransScaleValues[0] = 0.5f+disp*0.5f;
                leftTransScaleValues[1] = 0f;
                leftTransScaleValues[2] = 0.5f;
                leftTransScaleValues[3] = 1f;
                rightTransScaleValues[0] = 0f;
                rightTransScaleValues[1] = 0f;
                rightTransScaleValues[2] = 0.5f;
                rightTransScaleValues[3] = 1f;
             
            
                break;
            default:
                break;

        }


        GLES20.glUniform4fv(leftTransScaleLoc, 1, leftTransScaleValues, 0);
        GLES20.glUniform4fv(rightTransScaleLoc, 1, rightTransScaleValues, 0);



		// Optional uniforms are set only when the shader declares them.
		if (filterWidthLoc != -1) {
			GLES20.glUniform1f(filterWidthLoc, 0.2f);
		}
		
		if(xtalkValLoc!=-1){
			GLES20.glUniform1f(xtalkValLoc, 20f);
		}
		
        // ps needs at least five entries, since only ps[4] is read, as alpha; the four vertices
        // are then drawn as a triangle strip, one quad.
        setAlpha(new float[]{ps[4]});
		// /// Draw!!! ////
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

	}
}
