/*
 * Exercises TrafficService, taken from the SDK's reportManager, by loading a category's report
 * rules, downloading and reading the car brand catalog, extracting a catalog archive by hand, and
 * replacing a catalog tarball that was cut short. Each test first makes sure the singleton
 * SdkManager has its modules set up, then calls the service directly. Catalog downloads finish in
 * the background, so those tests pump the Robolectric main looper and sleep in a polling loop
 * until the service stops downloading and holds the brands, or thirty seconds pass. The SDK
 * instance and its reportManager are shared by every test in the process.
 */
package com.bririrex.app.sdk.bz.report.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.bz.report.model.CarBrand;
import com.bririrex.app.sdk.bz.report.model.CarSeries;
import com.bririrex.app.sdk.bz.report.model.TrafficRule;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.compress.TarExtractor;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * Traffic data through SdkManager.reportManager (TrafficService) against the cloud stand-in:
 * report rules by category and the car brand catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficDataTest {
    /**
     * Reassigned before each test from the shared SDK, so every test works on the same service
     * object.
     */
    private TrafficService traffic;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Runs once before any test in the class, ahead of the per-test SDK setup that depends on
        // it.
        StandInCloud.start();
    }

    @Before
    public void startSdk() {
        SdkManager sdk = SdkManager.getInstance();
        // SdkManager is a singleton shared across tests, so its context, handler and modules are
        // set up only by the first test that finds it not ready; later tests reuse it as it is.
        if (!sdk.isReady()) {
            sdk.context = VApplication.getAppContext();
            // The context and a main-looper handler are assigned before initAllModules, so that
            // call sees them.
            sdk.handler = new Handler(Looper.getMainLooper());
            sdk.initAllModules();
        }
        traffic = sdk.reportManager;
    }

    @Test
    public void rulesOfACategoryLoad() {
        // A return of 0 is treated as success; the rules are then read back for the same category.
        assertEquals(0, traffic.loadTrafficRules(false, 340));

        List<TrafficRule> rules = traffic.getTrafficRules(340);
        assertEquals(3, rules.size());
        assertEquals("闯红灯", rules.get(0).wzDes);
        assertEquals(100, rules.get(0).rewardValue);
    }

    @Test
    public void unknownCategoryMeans340() {
        // Category 999 has no rules of its own, and the service is expected to fall back to
        // category 340, so both reads give the same size and the same first description.
        assertEquals(0, traffic.loadTrafficRules(false, 999));

        assertEquals(traffic.getTrafficRules(340).size(), traffic.getTrafficRules(999).size());
        assertEquals("闯红灯", traffic.getTrafficRules(999).get(0).wzDes);
    }

    @Test
    public void carBrandCatalogIsDownloadedAndRead() throws Exception {
        // The call returns 0 straight away while the catalog arrives in the background.
        assertEquals(0, traffic.checkCarBrandUpdate());
        long end = System.currentTimeMillis() + 30000;
        // Loops until downloading is false and at least 20 brands are loaded, or 30 s pass; idling
        // the main looper runs callbacks posted to it. A timeout does not fail here, the
        // assertions below do.
        while ((traffic.downloading || traffic.getCarBrands().size() < 20) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        List<CarBrand> brands = traffic.getCarBrands();
        assertEquals(20, brands.size());
        // Brand id 1 must have its logo file on disk and two series whose carBrand equals the same
        // brand object.
        CarBrand audi = traffic.findCarBrand(1);
        assertEquals("奥迪", audi.name);
        assertEquals("A", audi.preName);
        assertTrue(new java.io.File(audi.getShowLogoPath()).isFile());
        List<CarSeries> series = traffic.getCarSeries(audi);
        assertEquals(2, series.size());
        assertEquals(audi, series.get(0).carBrand);
    }

    @Test
    public void catalogArchiveWithoutFolderEntriesIsExtracted() throws Exception {
        // Builds a gzip tar holding only a file under a folder, with no directory entry, so the
        // extractor has to create the parent folder itself.
        File dir = Files.createTempDirectory("catalog").toFile();
        File archive = new File(dir, "beltetix_car_brand_series.tar.gz");
        // The CSV is encoded as GBK; only its byte length is compared after extraction.
        byte[] csv = "1,奥迪,A\n".getBytes("GBK");
        // Closing the streams finishes the tar and writes the gzip trailer before the extractor
        // reads the file.
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(
                new GzipCompressorOutputStream(new FileOutputStream(archive)))) {
            TarArchiveEntry entry = new TarArchiveEntry("beltetix_car_brand_series/brand_table.csv");
            // The entry's size is set before putArchiveEntry because writing more bytes than the
            // header declares makes TarArchiveOutputStream throw.
            entry.setSize(csv.length);
            tar.putArchiveEntry(entry);
            tar.write(csv);
            tar.closeArchiveEntry();
        }

        TarExtractor.extractTarGz(archive.getPath(), dir.getPath());

        File table = new File(dir, "beltetix_car_brand_series/brand_table.csv");
        assertTrue(table.isFile());
        // An equal length shows the whole entry was written out.
        assertEquals(csv.length, table.length());
    }

    @Test
    public void aCatalogCutShortIsReplacedByTheCloudsOne() throws Exception {
        // First brings the catalog to a fully loaded state, as in the download test above.
        assertEquals(0, traffic.checkCarBrandUpdate());
        long end = System.currentTimeMillis() + 30000;
        while ((traffic.downloading || traffic.getCarBrands().size() < 20) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // the phone holds an earlier catalog's MD5 and a later download of the catalog cut short
        File tar = new File(StoragePaths.dataDir + "beltetix_car_brand_series.tar.gz");
        // Overwrites the downloaded tarball with 1000 zero bytes, far below the 200000 bytes the
        // full archive must reach.
        Files.write(tar.toPath(), new byte[1000]);
        // The test relies on this 32-character value not matching the cloud's MD5, so the next
        // check treats the catalog as out of date.
        traffic.carBrandMd5 = "0123456789abcdef0123456789abcdef";

        assertEquals(0, traffic.checkCarBrandUpdate());
        // The new download must already be running when checkCarBrandUpdate returns.
        assertTrue(traffic.downloading);
        end = System.currentTimeMillis() + 30000;
        // Waits only for downloading to end, since the 20 brands from the earlier load cannot
        // signal that the new download is done.
        while (traffic.downloading && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertTrue(tar.isFile());
        // The full archive is at least 200000 bytes, so this shows the 1000-byte file was
        // replaced.
        assertTrue(tar.length() >= 200000);
    }
}
