/*
 * The start launcher (README: mvn -q test-compile exec:exec@start); stands in for a device's home screen. Run by
 * JUnitCore under Robolectric: starts the replacement servers, launches Main with the launcher intent, waits for the
 * first tab, prints the selected tab and the rows it shows, and draws the screen to target/screen.png.
 */
package stub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import me.belratro.activity.Main;
import me.mv.i1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws IOException {
		VkServer.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("me.mv.i1", Main.class.getName());
		Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
		Host.settle();

		int position = main.getActionBar().getSelectedNavigationIndex();
		System.out.println("Tab: " + main.getResources().getStringArray(R.array.navigation_array)[position]);
		String tag = position == Main.MUSIC_POSITION ? Main.MUSIC_LIST : Main.VIDEO_LIST;
		ListAdapter rows = ((ListFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getListAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++)
			System.out.println("  " + rows.getItem(i));

		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/screen.png");
	}
}
