/*
 * Robolectric tests of MediaRecentDB: one checks the playback position kept per path, the other
 * checks the order of the recent list. Each test opens the database on the test application and
 * closes it afterwards.
 */
package tcking.github.com.giraffeplayer2.Database;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaRecentDBTest {

    private MediaRecentDB db;

    @Before
    public void open() {
        db = new MediaRecentDB(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void keepsTheLastPositionOfAVideo() {
        // A path never stored reads as position 0.
        assertEquals(0, db.getvideoPositon("/storage/emulated/0/Movies/a.mp4"));
        db.insertvideo("/storage/emulated/0/Movies/a.mp4", 5000);
        // A second insert replaces the stored position rather than adding a row: 7000, not 5000.
        db.insertvideo("/storage/emulated/0/Movies/a.mp4", 7000);
        assertEquals(7000, db.getvideoPositon("/storage/emulated/0/Movies/a.mp4"));
        // Storing a position also lists the path as recent, once.
        assertEquals(Arrays.asList("/storage/emulated/0/Movies/a.mp4"), db.getTotalRECENT());
        // Playing it again moves it in the recent list and keeps where it stopped.
        db.insertRECENT("/storage/emulated/0/Movies/a.mp4");
        assertEquals(7000, db.getvideoPositon("/storage/emulated/0/Movies/a.mp4"));
    }

    @Test
    public void recentListIsNewestFirstAndMovesAReplayedVideoToTheFront() {
        db.insertRECENT("a.mp4");
        db.insertRECENT("b.mp4");
        db.insertRECENT("c.mp4");
        // Newest first: c was inserted last.
        assertEquals(Arrays.asList("c.mp4", "b.mp4", "a.mp4"), db.getTotalRECENT());
        db.insertRECENT("a.mp4");
        // Re-inserting a listed path moves it to the front without duplicating it.
        assertEquals(Arrays.asList("a.mp4", "c.mp4", "b.mp4"), db.getTotalRECENT());
        db.insertRECENT("d.mp4");
        db.movetoLastPosition("e.mp4");
        // movetoLastPosition is expected to put e.mp4 in place of the newest entry, d.mp4, which
        // no longer appears.
        assertEquals(Arrays.asList("e.mp4", "a.mp4", "c.mp4", "b.mp4"), db.getTotalRECENT());
    }
}
