package cloud.zenbefen;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The README's start command: runs the program in Robolectric, prints the texts on its first
 * screen and saves a screenshot of it as target/start-screen.png.
 *
 *     mvn -o -q test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        try (ProgramStart start = new ProgramStart()) {
            System.out.println("cloud server stand-in at " + start.server.host());
            Activity activity = start.launch(Duration.ofSeconds(8));
            System.out.println("launched " + activity.getClass().getName());
            for (String text : ProgramStart.texts(activity)) {
                System.out.println("  " + text);
            }
            File shot = ProgramStart.screenshot(activity, new File("target/start-screen.png"));
            System.out.println("screenshot: " + shot.getPath());
        }
    }
}
