package pl.taldedor.droid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Unit cube centred at the origin. Each of the six faces is drawn as a four-vertex triangle strip
 * with its own texture from textures[].
 */
public class Dice {
	// Buffers to be passed to gl*Pointer() functions
	// must be direct, i.e., they must be placed on the
	// native heap where the garbage collector cannot
	// move them.
	//
	// Buffers with multi-byte datatypes (e.g., short, int, float)
	// must have their byte order set to native order
	private static final int VERTS = 4;
	private FloatBuffer mFVertexBuffer;
	private ShortBuffer mIndexBuffer;
	private FloatBuffer textureBuffer; // buffer holding the texture coordinates

	private class glPoint {
		public float x, y, z;

		public glPoint(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}
	}

	private class glQuad {
		public glPoint[] points = new glPoint[4];

		public glQuad(glPoint p1, glPoint p2, glPoint p3, glPoint p4) {
			points[0] = p1;
			points[1] = p2;
			points[2] = p3;
			points[3] = p4;
		}
	}

	private glPoint[] point;
	private glQuad[] quads;
	private float[] texture;
	private int[] textures = new int[6];

	public Dice() {
		// half-edge length
		point = new glPoint[8];
		point[0] = new glPoint(-0.5f, -0.5f, -0.5f);
		point[1] = new glPoint(0.5f, -0.5f, -0.5f);
		point[2] = new glPoint(0.5f, 0.5f, -0.5f);
		point[3] = new glPoint(-0.5f, 0.5f, -0.5f);
		point[4] = new glPoint(-0.5f, -0.5f, 0.5f);
		point[5] = new glPoint(0.5f, -0.5f, 0.5f);
		point[6] = new glPoint(0.5f, 0.5f, 0.5f);
		point[7] = new glPoint(-0.5f, 0.5f, 0.5f);

		// One quad per face of the cube
		quads = new glQuad[6];
		// Corners are listed in strip order rather than around the edge, because draw() feeds them
		// to GL_TRIANGLE_STRIP with indices 0..3. Here (p1,p0,p2) and (p0,p2,p3) together cover
		// the face.
		quads[0] = new glQuad(point[1], point[0], point[2], point[3]);
		quads[1] = new glQuad(point[4], point[5], point[7], point[6]);
		quads[2] = new glQuad(point[0], point[1], point[4], point[5]);
		quads[3] = new glQuad(point[2], point[3], point[6], point[7]);
		quads[4] = new glQuad(point[0], point[4], point[3], point[7]);
		quads[5] = new glQuad(point[2], point[6], point[1], point[5]);

		// One (s,t) pair per strip vertex, shared by every face. The order must follow the corner
		// order used in quads.
		texture = new float[8];
		// Mapping coordinates of the texture
		texture[0] = 1.0f; // Top Right
		texture[1] = 0.0f;
		texture[2] = 0.0f; // Top Left
		texture[3] = 0.0f;
		texture[4] = 1.0f; // Bottom Left
		texture[5] = 1.0f;
		texture[6] = 0.0f; // Bottom Right
		texture[7] = 1.0f;

	}

	protected void draw(GL10 gl) {
		// 4 vertices × 3 floats × 4 bytes = 48 bytes, enough for exactly one face.
		ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();

		// 12 bytes hold 6 shorts, of which only the 4 strip indices are written.
		ByteBuffer ibb = ByteBuffer.allocateDirect(12);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();

		// Face p is drawn with textures[p], so the texture loaded with num = p appears on
		// quads[p].
		for (int p = 0; p < 6; p++) {
			// Enable texture-coords-array
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			// Set-up the texture's coordinates
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(texture.length * 4);
			byteBuf.order(ByteOrder.nativeOrder());
			textureBuffer = byteBuf.asFloatBuffer();
			textureBuffer.put(texture);
			textureBuffer.position(0);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[p]);

			// Resets position to 0 before rewriting, otherwise the second face's puts would
			// overflow the 48-byte buffer.
			mFVertexBuffer.clear();
			mIndexBuffer.clear();

			// Points of the current face
			for (int i = 0; i < 4; i++) {
				mFVertexBuffer.put(quads[p].points[i].x);
				mFVertexBuffer.put(quads[p].points[i].y);
				mFVertexBuffer.put(quads[p].points[i].z);
			}

			// Indices of the current face
			short[] myIndecesArray = { 0, 1, 2, 3 };
			for (int i = 0; i < myIndecesArray.length; i++)
				mIndexBuffer.put(myIndecesArray[i]);

			// Set the buffers' position to the first element
			mFVertexBuffer.position(0);
			mIndexBuffer.position(0);

			// Draw the vertices as triangle strip

			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, myIndecesArray.length,
					GL10.GL_UNSIGNED_SHORT, mIndexBuffer);

			// Disable the client state before leaving
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		}
	}

	public void prepareTextures(GL10 gl) {

		// Needs a current GL context and must run before loadGLTexture, which binds textures[num].
		gl.glGenTextures(6, textures, 0);
	}

	/**
	 * num selects the face slot and must be 0..5.
	 */
	public void loadGLTexture(GL10 gl, Context context, int resource, int num) {

		// loading texture
		InputStream is = context.getResources().openRawResource(resource);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);

		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// Ignore.
			}

		}

		// ...and bind it to our array
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[num]);

		// nearest minification, linear magnification filter
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		// Different possible texture parameters, e.g. GL10.GL_CLAMP_TO_EDGE
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_REPEAT);

		// Use the Android GLUtils to specify a two-dimensional texture image
		// from our bitmap
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		// texImage2D has already handed the pixels to GL, so the bitmap is released here and must
		// not be used afterwards.
		bitmap.recycle();
	}

}
