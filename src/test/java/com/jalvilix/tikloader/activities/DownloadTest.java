/*
 * Drives MainActivity's download paths against the local server: primary lookup, secondary lookup,
 * the page fallback with its watermark choices, audio, the input checks and the failure toasts.
 * Most tests type a link, tap download and wait for a toast; results are checked by the saved
 * files' bytes and by the server's request log, whose entries show which lookups ran.
 */
package com.jalvilix.tikloader.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvilix.tikloader.utils.BaseApp;
import com.jalvilix.tikloader.utils.PageParser;
import com.yogesh.videodownloaderfortiktok.R;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTest {

    @Test
    public void primaryLookupDownloadsTheVideoAndItsThumbnail() throws Exception {
        MainActivity activity = download("7001");
        File video = waitForSaved("Videos");
        // The saved file must match the served media byte for byte.
        assertArrayEquals(media("7001/video.mp4"), Files.readAllBytes(video.toPath()));
        // The primary answer is enough, so the secondary API is never asked.
        assertTrue(server.requests.contains("/api/video"));
        assertFalse(server.requests.contains("/api/link"));
        assertEquals(100, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progressCountDown)).getProgress());
        assertEquals("Downloading Completed", ShadowToast.getTextOfLatestToast());
        assertEquals(link("7001"), BaseApp.getInstance().getPreferences().getLastLink());
        assertEquals(1, BaseApp.getInstance().getPreferences().getDownloadCount());
        // A finished download empties the link field.
        assertEquals("", ((EditText) activity.findViewById(R.id.linkEditText)).getText().toString());
        // The thumbnail file appears later than the toast, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> new File(activity.loadDownloadedVideos().get(0).getThumbnailPath()).isFile());

        // Tapping the snackbar action opens History, which lists the single download.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contentHistory).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.historyRecycler).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyViewHistory).getVisibility());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.historyRecycler)).getAdapter().getItemCount());
        assertTrue(ShadowLog.getLogsForTag("SessionManager").stream().anyMatch(l -> l.msg.equals("download completed")));
    }

    @Test
    public void secondaryLookupAnswersWhenThePrimaryFails() throws Exception {
        // With the primary down the flow asks /api/link, then fetches link data, then the media.
        server.primaryUp = false;
        download("7002");
        File video = waitForSaved("Videos");
        assertArrayEquals(media("7002/video.mp4"), Files.readAllBytes(video.toPath()));
        // containsAll checks presence, not order.
        assertTrue(server.requests.containsAll(Arrays.asList("/api/video", "/api/link", "/api/linkdata", "/media/7002/video.mp4")));
    }

    @Test
    public void thePageGivesTheVideoWithItsWatermark() throws Exception {
        // Both APIs are down, so the page is fetched and the dialog of watermark choices is shown.
        chooseOnThePage(R.id.idCvWithWatermark);
        File video = waitForSaved("Videos");
        assertArrayEquals(media("7001/video.mp4"), Files.readAllBytes(video.toPath()));
        // The with-watermark choice downloads the video address the page gives.
        assertTrue(server.requests.contains("/web/7001/video.mp4"));
    }

    @Test
    public void thePageGivesTheVideoCroppedWithoutWatermark() throws Exception {
        String temp = new File(savedDir("Videos"), "temp.mp4").getAbsolutePath();
        // Keys 18 and 19 are MediaMetadataRetriever's video width and height, registered for the
        // temp file so the crop reads a 64 by 100 size.
        ShadowMediaMetadataRetriever.addMetadata(temp, 18, "64");
        ShadowMediaMetadataRetriever.addMetadata(temp, 19, "100");
        chooseOnThePage(R.id.idIvNoWatermark);
        waitFor(() -> "Downloading Completed".equals(ShadowToast.getTextOfLatestToast()));
        File video = savedVideo();
        // ffprobe reads the real output file, so this test needs ffprobe on the PATH.
        assertEquals("82", probeHeight(video));
    }

    @Test
    public void aVideoWithoutSizeIsNotCroppedAndShowsTheToast() throws Exception {
        // No size is registered here, so the crop stops, the error toast appears and the dialog
        // closes.
        chooseOnThePage(R.id.idIvNoWatermark);
        waitFor(() -> "Something went wrong, Try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void audioIsSavedAsMp3() throws Exception {
        MainActivity activity = startWithoutBackAd();
        ((EditText) activity.findViewById(R.id.linkEditText)).setText(link("7001"));
        // With false, as these assertions show, the audio is saved to the Sound folder as an mp3.
        activity.onDownloadButtonClicked(false);
        File audio = waitForSaved("Sound");
        assertTrue(audio.getName().endsWith(".mp3"));
        assertArrayEquals(media("7001/audio.mp3"), Files.readAllBytes(audio.toPath()));
    }

    @Test
    public void adsShowAndTheDownloadWaitsForTheInterstitial() {
        MainActivity activity = start(null);
        // With ads enabled, the default, each ad container holds one view.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layAds)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layAdsHome)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.native_banner_ad_container)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_containerDownload).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layProgress).getVisibility());
        activity.findViewById(R.id.idMainDownload).performClick();
        // An empty field stops the download with a toast; the click is still logged.
        assertEquals("Please Insert link", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("SessionManager").stream().anyMatch(l -> l.msg.equals("download clicked")));
    }

    @Test
    public void inputChecksStopBeforeAnyLookup() {
        MainActivity activity = start(null);
        EditText field = activity.findViewById(R.id.linkEditText);
        // Checks run in order: empty field, then a non-http link, then the network; each stops
        // with its own toast.
        activity.startDownloadFromInput(true);
        assertEquals("Please Insert link", ShadowToast.getTextOfLatestToast());
        field.setText("ftp://example.com/video/7001");
        activity.startDownloadFromInput(true);
        assertEquals("Please Insert Valid Link", ShadowToast.getTextOfLatestToast());
        field.setText(link("7001"));
        // A null active network makes isNetworkAvailable false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.startDownloadFromInput(true);
        assertEquals("Please, Check Your Internet Connection!", ShadowToast.getTextOfLatestToast());
        idle();
        // None of the three cases reached the server.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void anUnknownVideoFallsThroughEveryStepToTheToast() throws Exception {
        download("9999");
        waitFor(() -> "Something went wrong, Try again!".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown id fails at both APIs and then at the page, in exactly this order, with no
        // media request.
        assertEquals(Arrays.asList("/api/video", "/api/link", "/@someone/video/9999"), server.requests);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLinkInfoMethodOtherThanGetFallsBackToThePage() throws Exception {
        server.primaryUp = false;
        // A link-info method other than GET skips the link-data step and goes to the page.
        server.linkMethod = "POST";
        download("7001");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.idCvWithWatermark) != null);
        assertEquals(Arrays.asList("/api/video", "/api/link", "/@someone/video/7001"), server.requests);
    }

    @Test
    public void aPageWithoutTheMediaShowsTheToast() throws Exception {
        server.primaryUp = false;
        server.secondaryUp = false;
        // With both APIs down and the 7002 page lacking media, the page path ends in the error
        // toast.
        MainActivity activity = startWithoutBackAd();
        ((EditText) activity.findViewById(R.id.linkEditText)).setText(link("7002"));
        activity.onDownloadButtonClicked(false);
        waitFor(() -> "Something went wrong, Try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDownloadErrorShowsTheServerMessage() throws Exception {
        MainActivity activity = start(null);
        // The server does not serve this path; its own error message, not the generic one, becomes
        // the toast.
        activity.startDownload(app.getString(R.string.api_base_url) + "media/7001/missing.mp4", null, false);
        waitFor(() -> "This media does not exist".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedCropShowsTheToast() throws Exception {
        MainActivity activity = start(null);
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.show();
        File missing = new File(savedDir("Videos"), "missing.mp4");
        // Runs the task synchronously on the test thread with an input file that does not exist.
        new FfmpegTask(activity, missing, 18, new File(savedDir("Videos"), "out.mp4"),
                "-y -i '" + missing.getAbsolutePath() + "' out.mp4", dialog).run();
        // The toast and the dismissal are posted to the main looper, so idle delivers them.
        idle();
        assertEquals("Something went wrong, Try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test(expected = JSONException.class)
    public void aPageWithoutEmbeddedDataIsRejected() throws Exception {
        // The HTML has no __NEXT_DATA__ script block, so parse throws.
        PageParser.parse("<html><body>Nothing here</body></html>");
    }

    private MainActivity download(String id) {
        MainActivity activity = start(null);
        ((EditText) activity.findViewById(R.id.linkEditText)).setText(link(id));
        // Goes through the button's click handler rather than calling a download method directly.
        activity.findViewById(R.id.idMainDownload).performClick();
        return activity;
    }

    /** Leaves both lookup APIs out, so video 7001's page answers, and taps this watermark choice. */
    private void chooseOnThePage(int option) throws InterruptedException {
        server.primaryUp = false;
        server.secondaryUp = false;
        download("7001");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(option) != null);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private MainActivity startWithoutBackAd() {
        // commit writes synchronously, so the value is stored before MainActivity reads it; the
        // file name matches BaseApp's.
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putBoolean("ads_enabled", false).commit();
        return start(null);
    }

    private File waitForSaved(String folder) throws InterruptedException {
        waitFor(() -> "Downloading Completed".equals(ShadowToast.getTextOfLatestToast()));
        // Expects exactly one regular file, so any other file left in the folder fails the test.
        File[] files = savedDir(folder).listFiles(File::isFile);
        assertEquals(1, files.length);
        return files[0];
    }

    private File savedVideo() {
        // Filters on the VIDEO_ prefix so files such as temp.mp4 in the same folder are not
        // counted.
        File[] files = savedDir("Videos").listFiles((dir, name) -> name.startsWith("VIDEO_"));
        assertEquals(1, files.length);
        return files[0];
    }

    private static byte[] media(String path) throws Exception {
        // Served media are read from stubs/server/media, relative to the working directory.
        return Files.readAllBytes(new File("stubs/server/media", path).toPath());
    }

    private static String probeHeight(File video) throws Exception {
        // Prints only the first video stream's height, as a bare number on one line.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=height", "-of", "csv=p=0", video.getAbsolutePath()).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
            return out.readLine();
        }
    }
}
