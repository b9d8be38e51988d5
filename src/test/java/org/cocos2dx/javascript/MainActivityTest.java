/*
 * Checks MainActivity through its views, its toasts and the files it leaves in the app's cache
 * dir. "dl" holds the last path entered, and "patch" holds the unpacked game and a main.js. Each
 * run goes through start, which grants storage permission, types the path, presses start and waits
 * for unpacking to end; the test then asserts what was opened and written.
 */
package org.cocos2dx.javascript;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.huayu.cm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File cache = app.getCacheDir();

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Permission comes first because without it the click only asks for it, as
     * startAsksForStoragePermissionFirst shows.
     */
    private Intent start(MainActivity main, String path) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ((TextView) main.findViewById(R.id.editText)).setText(path);
        main.findViewById(R.id.btnStart).performClick();
        return Launch.waitForUnpack(main);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), UTF_8);
    }

    @Test
    public void openShowsSavedPath() throws Exception {
        write(new File(cache, "dl"), "/sdcard/game.zip");
        assertEquals("/sdcard/game.zip", Launch.text(open(), R.id.editText));
    }

    @Test
    public void startUnpacksZipAndOpensGame() throws Exception {
        File zip = new File(cache, "game.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry followed by a file inside it; the game is expected to be unpacked
            // into cache/patch, so game/src/app.js lands at patch/game/src/app.js.
            out.putNextEntry(new ZipEntry("game/"));
            out.putNextEntry(new ZipEntry("game/src/app.js"));
            out.write("run()".getBytes(UTF_8));
        }
        Intent started = start(open(), zip.getPath());
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("run()", read(new File(cache, "patch/game/src/app.js")));
        String mainJs = read(new File(cache, "patch/main.js"));
        // main.js must name the unpacked game's folder as a quoted absolute path, for example
        // "/data/cache/patch/game/" for a cache at /data/cache, with no ROOT_PATH text left.
        assertTrue(mainJs.contains("\"" + cache.getAbsolutePath() + "/patch/game/\""));
        assertFalse(mainJs.contains("ROOT_PATH"));
        assertEquals(zip.getPath(), read(new File(cache, "dl")));
    }

    @Test
    public void startAsksForStoragePermissionFirst() {
        MainActivity main = open();
        main.findViewById(R.id.btnStart).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badPathsToastAndStartNothing() throws Exception {
        File notZip = new File(cache, "bad.zip");
        write(notZip, "not a zip");
        // The first two cases expect the same toast, so "gamezip" fails just like "game.rar":
        // ending in zip without the dot is not enough. The third names a missing file and the
        // fourth a file that is not a zip. All four run on one activity, and each must start
        // nothing.
        String[][] cases = {
                {"game.rar", "请正确填写zip压缩包的http地址"},
                {cache + "/gamezip", "请正确填写zip压缩包的http地址"},
                {cache + "/none.zip", "下载文件不存在！"},
                {notZip.getPath(), "解压失败"}};
        MainActivity main = open();
        for (String[] c : cases) {
            assertNull(c[0], start(main, c[0]));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // No failed case may leave a main.js behind, since a later start with an empty path would
        // then open the game.
        assertFalse(new File(cache, "patch/main.js").exists());
    }

    @Test
    public void startAgainOpensUnpackedGameAtOnce() throws Exception {
        write(new File(cache, "patch/main.js"), "require()");
        // An empty path still opens the game when patch/main.js already exists, with nothing
        // unpacked.
        Intent started = start(open(), "");
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void resetRemovesPatch() throws Exception {
        write(new File(cache, "patch/game/main.js"), "run()");
        MainActivity main = open();
        main.findViewById(R.id.btnReset).performClick();
        assertFalse(new File(cache, "patch").exists());
        // A second reset, when the patch dir is already gone, must not throw.
        main.findViewById(R.id.btnReset).performClick();
    }
}
