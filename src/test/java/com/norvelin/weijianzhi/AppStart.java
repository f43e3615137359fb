package com.norvelin.weijianzhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvelin.weijianzhi.activity.GuiDeUiTwoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): the backend stand-in, then the launcher as a first launch (the guide) and as a
 * later launch (the main page). Prints each screen reached with its visible texts and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.setUp();
		// setUp runs only once, so the second launch sees whatever state the first one left.
		show(launch(), "target/start-first-launch.png");
		show(launch(), "target/start-later-launch.png");
	}

	/** Starts the splash, lets it run, and opens the screen it routes to. */
	private Activity launch() {
		Robolectric.buildActivity(GuiDeUiTwoActivity.class).setup();
		// Moves the main looper clock two seconds so work the splash posted with a delay gets to
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Null if the splash started nothing in that time, which makes the next line fail.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next)
				.setup().get();
		long answered = System.currentTimeMillis() + 3000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > answered);
		return activity;
	}

	private void show(Activity activity, String png) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("Screen reached: " + activity.getClass().getName() + "\nVisible texts:" + texts);
		// createBitmap throws if the window has zero size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	private void collect(View view, StringBuilder texts) {
		// A hidden view skips its whole subtree, visible children included.
		if (!view.isShown()) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their texts are listed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
