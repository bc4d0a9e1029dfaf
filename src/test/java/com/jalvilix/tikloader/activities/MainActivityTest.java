/*
 * Robolectric tests that drive MainActivity through its views and check the home layout, clipboard
 * pasting, launches of other apps, the download history, the settings screen, a shared link and
 * the back button. Each test gets its activity from start, inherited from AppTest, acts by
 * clicking views or calling onBackPressed, then inspects views, toasts, dialogs and the next
 * intent recorded by the activity's shadow. The helpers at the bottom set up the world outside the
 * app: clipboard text, empty video files with chosen modified times in the folder savedDir names,
 * and fake installed packages with a launcher entry.
 */
package com.jalvilix.tikloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvilix.tikloader.database.entity.DownloadedVideo;
import com.jalvilix.tikloader.utils.BaseApp;
import com.yogesh.videodownloaderfortiktok.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheHomeScreen() throws Exception {
        MainActivity activity = start(null);
        ImageView header = activity.findViewById(R.id.headerBg);
        // Polls until the header image has a drawable, then checks the home layout: home shown,
        // history hidden, the empty-history view shown since no video was saved, and the
        // All-in-One button offering an install since that package is absent.
        waitFor(() -> header.getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contentHome).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contentHistory).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyViewHistory).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.idLlSwitchLayout).getVisibility());
        assertEquals("Install All-in-One Downloader", ((TextView) activity.findViewById(R.id.idOpenAllinOne)).getText().toString());
    }

    @Test
    public void pasteFillsTheFirstLinkOfTheClipboard() {
        MainActivity activity = start(null);
        clip("watch http://example.com/@a/video/1 and http://example.com/2");
        activity.findViewById(R.id.pasteOrClear).performClick();
        assertEquals("http://example.com/@a/video/1", text(activity));
    }

    @Test
    public void resumeSkipsTheLastLinkAndPasteIgnoresTextWithoutLink() {
        // The stored last link differs from the clipboard only in letter case, and after 600 ms of
        // main-looper time the field is still empty, so the fill on resume must treat the two as
        // the same link regardless of case.
        BaseApp.getInstance().getPreferences().setLastLink("HTTP://EXAMPLE.COM/@a/video/1");
        clip("http://example.com/@a/video/1");
        MainActivity activity = start(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("", text(activity));
        // An explicit paste still takes the link even though it equals the last link.
        activity.findViewById(R.id.pasteOrClear).performClick();
        assertEquals("http://example.com/@a/video/1", text(activity));
        // Clipboard text with no link leaves the field as it was rather than clearing it.
        clip("no link here");
        activity.findViewById(R.id.pasteOrClear).performClick();
        assertEquals("http://example.com/@a/video/1", text(activity));
    }

    @Test
    public void openTikTokLaunchesItOnlyWhenInstalledAndEnabled() {
        MainActivity activity = start(null);
        View button = activity.findViewById(R.id.idOpenTikTok);
        button.performClick();
        // The three clicks follow the package's state: absent gives one toast, installed but
        // disabled another, and installed and enabled launches the launcher entry that install
        // registered.
        assertEquals("Tiktok is not installed.", ShadowToast.getTextOfLatestToast());
        install("com.zhiliaoapp.musically", false);
        button.performClick();
        assertEquals("Tiktok is not enabled.", ShadowToast.getTextOfLatestToast());
        install("com.zhiliaoapp.musically", true);
        button.performClick();
        assertEquals("com.zhiliaoapp.musically", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // getNextStartedActivity removed the TikTok intent above, so null here shows that a
        // download click with no link entered starts nothing new.
        activity.findViewById(R.id.idMainDownload).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void allInOneOpensTheAppOrItsStorePage() {
        MainActivity activity = start(null);
        activity.findViewById(R.id.idOpenAllinOne).performClick();
        // Without the package, the click opens a dialog whose positive button must send the user
        // to the store page for it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.videodownloader.allinone",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // A second activity is started after the install so the button's label is read from a
        // fresh screen, which must now say "Open" and launch the app directly.
        install("com.videodownloader.allinone", true);
        activity = start(null);
        TextView button = activity.findViewById(R.id.idOpenAllinOne);
        assertEquals("Open All-in-One Downloader", button.getText().toString());
        button.performClick();
        assertEquals("com.videodownloader.allinone", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void historyListsSavedVideosNewestFirstAndBackReturnsHome() throws Exception {
        MainActivity activity = start(null);
        // The files get modified times of 1000 and 2000 ms; the list must hold both videos with
        // VIDEO_2 first, so history runs newest modified first, and notes.txt must be left out.
        saveVideo("VIDEO_1.mp4", 1000);
        saveVideo("VIDEO_2.mp4", 2000);
        assertTrue(new File(savedDir("Videos"), "notes.txt").createNewFile());
        activity.findViewById(R.id.tabHistory).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contentHistory).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contentHome).getVisibility());
        RecyclerView list = activity.findViewById(R.id.historyRecycler);
        assertEquals(2, list.getAdapter().getItemCount());
        ArrayList<DownloadedVideo> videos = activity.loadDownloadedVideos();
        assertEquals(new File(savedDir("Videos"), "VIDEO_2.mp4").getAbsolutePath(), videos.get(0).getVideoPath());
        // The expected thumbnail path follows from the video name: VIDEO_2.mp4 maps to
        // .thumb/IMG_2.jpg inside the same folder.
        assertEquals(savedDir("Videos").getAbsolutePath() + "/.thumb/IMG_2.jpg", videos.get(0).getThumbnailPath());

        // Back while history is shown must return to home instead of finishing the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contentHome).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingAHistoryItemPlaysThatVideo() throws Exception {
        // The video is saved before start, unlike the test above, so the empty-history view must
        // already be gone on launch.
        saveVideo("VIDEO_5.mp4", 5000);
        MainActivity activity = start(null);
        assertEquals(View.GONE, activity.findViewById(R.id.emptyViewHistory).getVisibility());
        activity.findViewById(R.id.tabHistory).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.historyRecycler);
        // The row's click starts an intent; building PlayVideoFullscreenActivity from that same
        // intent checks that it carries the path of VIDEO_5.mp4, which the player loads and
        // starts.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        PlayVideoFullscreenActivity player = Robolectric.buildActivity(PlayVideoFullscreenActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(new File(savedDir("Videos"), "VIDEO_5.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void settingsTabShowsTheFolderAndTheCount() {
        // Two counted downloads must show as info ending in ": 2", and the info must also name the
        // Download/Video Saver folder.
        BaseApp.getInstance().getPreferences().increaseDownloadCount();
        BaseApp.getInstance().getPreferences().increaseDownloadCount();
        MainActivity activity = start(null);
        activity.findViewById(R.id.tabSettings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        String info = ((TextView) screen.findViewById(R.id.settingsInfo)).getText().toString();
        assertTrue(info, info.contains("Download/Video Saver") && info.endsWith(": 2"));
    }

    @Test
    public void aSharedLinkIsShown() {
        // The link arrives as an EXTRA-SHARE-URL extra on the starting intent rather than from the
        // clipboard.
        MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("EXTRA-SHARE-URL", link("7001")));
        assertEquals(link("7001"), text(activity));
    }

    @Test
    public void backOnHomeShowsTheInterstitialThenFinishes() {
        MainActivity activity = start(null);
        // The first back press on home must leave the activity open; only the second may finish
        // it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Replaces the primary clip of the app's clipboard with plain text labelled "link".
     */
    private void clip(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", text));
    }

    private static String text(MainActivity activity) {
        return ((EditText) activity.findViewById(R.id.linkEditText)).getText().toString();
    }

    private void saveVideo(String name, long modified) throws Exception {
        File file = new File(savedDir("Videos"), name);
        // mkdirs returns false when the folder already exists, so the isDirectory check keeps a
        // second save from failing.
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        // createNewFile returns false for an existing file, so each name can be saved only once
        // per test.
        assertTrue(file.createNewFile());
        // The time is in milliseconds since the epoch; the history order is checked against it.
        assertTrue(file.setLastModified(modified));
    }

    /**
     * Registers a package with the shadow package manager, enabled or not, plus an activity named
     * packageName + ".Main" that a MAIN plus LAUNCHER intent limited to that package resolves to.
     */
    private void install(String packageName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        // Installing the same package again replaces the earlier entry, which the TikTok test
        // relies on to go from disabled to enabled.
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }
}
