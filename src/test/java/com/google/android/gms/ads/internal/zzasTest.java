/*
 * Checks zzas.unzip against a small archive built in a temporary folder. The zip helper writes
 * each named entry and uses the name as that file's content. The test expects the files to be
 * extracted beside the archive and their canonical paths to be returned.
 */
package com.google.android.gms.ads.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class zzasTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String... names) throws IOException {
        File f = tmp.newFile("tmp.dat");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (String n : names) {
                z.putNextEntry(new ZipEntry(n));
                // Names ending in "/" are directory entries, so they get no content.
                if (!n.endsWith("/")) {
                    z.write(n.getBytes());
                }
            }
        }
        return f;
    }

    @Test
    public void unpacksTheArchiveAndReturnsTheFilePaths() throws Exception {
        File archive = zip("bg_t1.jpg", "dir/", "dir/t1.txt");
        List<String> paths = zzas.unzip(RuntimeEnvironment.getApplication(), archive.getParent(), archive, new AtomicBoolean(false), "dat");
        // There are three entries but only two paths, because the directory entry is not listed
        // and only the files are.
        assertEquals(2, paths.size());
        File txt = new File(archive.getParentFile(), "dir/t1.txt");
        assertTrue(paths.contains(txt.getCanonicalPath()));
        // The content equals the entry's name, as zip wrote it.
        assertEquals("dir/t1.txt", new String(Files.readAllBytes(txt.toPath())));
    }
}
