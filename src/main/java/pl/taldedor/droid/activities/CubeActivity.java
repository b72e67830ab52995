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
	protected GlRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Kostka");
		surface = new GLSurfaceView(this);
		renderer = new GlRenderer(this);
		surface.setRenderer(renderer);
		setContentView(surface);
	}

	@Override
	protected void onPause() {
		super.onPause();
		surface.onPause();
		renderer.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		surface.onResume();
	}
}
