/*
 * Spins a six-textured cube in response to shaking the phone. An accelerometer listener adds to a
 * spin speed for each axis when a reading jumps sharply. Every frame, draw clamps and decays those
 * speeds, adds them to the rotation angles, and draws the Dice. onSurfaceCreated must run first:
 * it creates and loads the textures and registers the listener, which onPause removes. The speed
 * fields are written by sensor callbacks and read by the render loop.
 */
package pl.taldedor.droid;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer extends GlAbstractRenderer {

	/**
	 * Rotation angles in whole degrees, kept in the range -359 to 359 by the modulo in draw.
	 */
	private int xrotation;
	private int yrotation;
	private int zrotation;

	private float xacceleration;
	private float yacceleration;
	private float zacceleration;

	private float xlast;
	private float ylast;
	private float zlast;

	private SensorManager sensorManager;
	private Context context;

	public GlRenderer(Context context) {
		this.context = context;
	}

	private final SensorEventListener sensorEventListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {

			// A last value of 0 counts as no previous reading, so the first event only sets the
			// baseline and adds nothing.
			if (xlast == 0.0f) {
				xlast = event.values[0];
			}
			if (ylast == 0.0f) {
				ylast = event.values[1];
			}
			if (zlast == 0.0f) {
				zlast = event.values[2];
			}

			// Only rises of more than 1.4 count, and falls are ignored. A change from 9.8 to 12.0
			// adds 2.2 × 3 = 6.6 to the speed.
			if (event.values[0] - xlast > 1.4)
				xacceleration += (event.values[0] - xlast) * 3f;
			if (event.values[1] - ylast > 1.4)
				yacceleration += (event.values[1] - ylast) * 3f;
			if (event.values[2] - zlast > 1.4)
				zacceleration += (event.values[2] - zlast) * 3f;

			xlast = event.values[0];
			ylast = event.values[1];
			zlast = event.values[2];

		}
	};

	private Dice dice = new Dice();

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// Texture names must exist before loading; slot p is bound to cube face p in Dice.draw, so
		// cube_texture_6 goes on face 0.
		dice.prepareTextures(gl);
		dice.loadGLTexture(gl, context, R.drawable.cube_texture_6, 0);
		dice.loadGLTexture(gl, context, R.drawable.cube_texture_5, 1);
		dice.loadGLTexture(gl, context, R.drawable.cube_texture_4, 2);
		dice.loadGLTexture(gl, context, R.drawable.cube_texture_3, 3);
		dice.loadGLTexture(gl, context, R.drawable.cube_texture_2, 4);
		dice.loadGLTexture(gl, context, R.drawable.cube_texture_1, 5);
		gl.glEnable(GL10.GL_TEXTURE_2D); // Enable Texture Mapping
		gl.glShadeModel(GL10.GL_SMOOTH); // Enable Smooth Shading
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
		gl.glClearDepthf(1.0f); // Depth Buffer Setup
		gl.glEnable(GL10.GL_DEPTH_TEST); // Enables Depth Testing
		gl.glDepthFunc(GL10.GL_LEQUAL); // The Type Of Depth Testing To Do

		// Really Nice Perspective Calculations

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		Sensor accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// The listener is registered again every time the surface is created, which is what
		// restarts it after onPause.
		sensorManager.registerListener(sensorEventListener, accelerometer,
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	/**
	 * Stops the accelerometer while the screen is paused; onSurfaceCreated starts it again when the
	 * surface comes back.
	 */
	public void onPause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	protected void draw(GL10 gl) {

		// Speeds below 2 snap to 0 so the spin stops instead of decaying forever, and speeds are
		// capped at 80 degrees per frame.
		if (xacceleration < 2f)
			xacceleration = 0f;
		if (yacceleration < 2f)
			yacceleration = 0f;
		if (zacceleration < 2f)
			zacceleration = 0f;
		if (xacceleration > 80f)
			xacceleration = 80f;
		if (yacceleration > 80f)
			yacceleration = 80f;
		if (zacceleration > 80f)
			zacceleration = 80f;

		// The compound assignment truncates to int, so a speed of 6.6 turns the cube by 6 degrees.
		xrotation += xacceleration;
		yrotation += yacceleration;
		zrotation += zacceleration;

		xrotation %= 360;
		yrotation %= 360;
		zrotation %= 360;

		// Each frame keeps 98.5% of the speed, so 80 drops to 78.8.
		xacceleration -= xacceleration * 0.015;
		yacceleration -= yacceleration * 0.015;
		zacceleration -= zacceleration * 0.015;

		gl.glRotatef(xrotation, 1f, 0, 0);
		gl.glRotatef(yrotation, 0, 1f, 0);
		gl.glRotatef(zrotation, 0, 0, 1f);
		dice.draw(gl);
	}

}
