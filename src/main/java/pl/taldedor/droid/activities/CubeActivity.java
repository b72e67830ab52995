package pl.taldedor.droid.activities;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import pl.taldedor.droid.GlRenderer;

/**
 * Kostka: GlRenderer kręci kostką, gdy telefonem się potrząśnie.
 */
public class CubeActivity extends Activity {

	protected GLSurfaceView surface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Kostka");
		surface = new GLSurfaceView(this);
		surface.setRenderer(new GlRenderer(this));
		setContentView(surface);
	}

	@Override
	protected void onPause() {
		super.onPause();
		surface.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		surface.onResume();
	}
}
