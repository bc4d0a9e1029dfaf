/*
 * Drives a downloader screen with two tabs. On Home, a pasted or shared link is resolved to a
 * media URL and saved under the public Downloads folder; History lists the saved videos.
 * Resolution tries three steps in turn: fetchVideoInfo, then fetchDownloadInfo (which may go
 * through fetchFromLinkInfo), then fetchFallbackPage, and any failure falls through to the next
 * step. The two API steps end in startDownload, while the page step goes to the watermark choice
 * or straight to startDownloadWithHeaders. Finished files rescan media, record the link, clear the
 * input and reload History from disk. The shared downloadDialog is rebuilt by startDownloadForUrl
 * and dismissed by whichever step ends the chain; a download click may be held back until an
 * interstitial ad is dismissed.
 */
package com.jalvilix.tikloader.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsession.tracker.core.manager.SessionManager;
import com.bumptech.glide.Glide;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;
import com.example.videodownloader.tik.utils.Keys;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.jalvilix.tikloader.database.entity.DownloadedVideo;
import com.jalvilix.tikloader.service.Clipboard;
import com.jalvilix.tikloader.utils.AppInstallUtils;
import com.jalvilix.tikloader.utils.BaseApp;
import com.jalvilix.tikloader.utils.NetworkUtils;
import com.jalvilix.tikloader.utils.PageParser;
import com.jalvilix.tikloader.utils.ParsedVideo;
import com.jalvilix.tikloader.utils.VideoLinkInfo;
import com.jalvilix.tikloader.utils.VideoResponse;
import com.jalvilix.tikloader.view.EditTextGoogleSansRegular;
import com.jalvilix.tikloader.view.SquareImageView;
import com.videodownloader.app.adapter.HistoryAdapter;
import com.videodownloader.app.api.ApiService;
import com.videodownloader.app.api.RetrofitClient;
import com.videodownloader.app.listener.ItemClickListener;
import com.videodownloader.app.model.response.ApiLinkResponse;
import com.yogesh.videodownloaderfortiktok.R;

import okhttp3.ResponseBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    /**
     * Public and static, so it can be reached without a reference to the activity. It is created
     * in initMessageHandler and cleared in onDestroy, and only message what 200 is acted on.
     */
    public static Handler messageHandler;
    /**
     * Non-cancelable progress dialog shared by every step of one download. startDownloadForUrl
     * replaces it each time, and progressBar, percentText and statusText are rebound to the newest
     * dialog's views.
     */
    private AlertDialog downloadDialog;
    private EditTextGoogleSansRegular linkEditText;
    private ImageView pasteOrClearButton;
    private TextView homeTabText, historyTabText;
    private View homeIndicator, historyIndicator;
    private LinearLayout homeContent; // Home tab ka content
    private RelativeLayout historyContent; // History tab ka content
    private ProgressBar progressBar;
    private TextView percentText, statusText;
    private RecyclerView historyList;
    private LinearLayout emptyHistoryView;
    private HistoryAdapter historyAdapter;
    /**
     * .mp4 files from the Videos download folder, newest first. loadDownloadedVideos replaces it
     * as a whole rather than editing it in place. The adapter's click handler indexes this field,
     * so it must hold the same items the adapter shows.
     */
    private ArrayList<DownloadedVideo> videoList;
    private TextView downloadButton, openTikTokButton, openAllInOneButton;
    private CoordinatorLayout coordinatorLayout;
    private ClipboardManager clipboardManager;
    private AdView pasteBannerAd, homeBannerAd, topBannerAd;
    private InterstitialAd backInterstitialAd, firstOpenAd;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdContainer;
    private SessionManager sessionManager;
    private Context appContext;

    LinearLayout adsContainer;
    LinearLayout homeAdsContainer;
    LinearLayout switchLayout;
    FrameLayout downloadBannerContainer;

    RelativeLayout progressLayout;

    /**
     * Set when a video download click is held back so the interstitial can show;
     * onInterstitialDismissed then starts the download and clears the flag.
     */
    boolean pendingDownload=false;
    /**
     * Set once a back press shows the interstitial; after that, dismissal runs no pending action
     * and loads no new ad.
     */
    boolean exitRequested=false;
    /**
     * Checked when the interstitial is dismissed to open the external app; the open-app button
     * clears it before opening the app directly.
     */
    boolean openTikTokPending=false;


    SwitchCompat autoSaveSwitch;
    private AppUpdateManager appUpdateManager;

    /**
     * Returns the share-URL extra, or null when there is no intent or no extra; onCreate treats
     * null and empty alike through TextUtils.isEmpty.
     */
    private static String getShareUrl(Intent intent){
        if (intent != null){
            return intent.getStringExtra("EXTRA-SHARE-URL");
        }
        return null;
    }
    /**
     * Builds the two-column grid and its adapter over videoList. The click handler reads videoList
     * at click time, so it sees whatever list the field holds then.
     */
    private void initHistoryList(){

        historyList.setLayoutManager(new GridLayoutManager(this, 2));
        historyAdapter = new HistoryAdapter(videoList, this, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                DownloadedVideo video = videoList.get(position);
                Intent playIntent = new Intent(MainActivity.this, PlayVideoFullscreenActivity.class);
                playIntent.putExtra(MainActivity.this.getString(R.string.vid_data), video);
                startActivity(playIntent);

            }
        });
        historyList.setAdapter(historyAdapter);

    }
    /**
     * Inflates a new dialog and rebinds progressBar, percentText and statusText to its views.
     * Calling it again drops the old dialog's views, so later progress updates go to the new
     * dialog.
     */
    private void initDownloadDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.lay_download_dialog, null);
        progressBar = dialogView.findViewById(R.id.progressCountDown);
        percentText = dialogView.findViewById(R.id.tvCountDownDisplay);
        statusText = dialogView.findViewById(R.id.tvDownloading);
        dialogBuilder.setView(dialogView);
        downloadDialog = dialogBuilder.create();
        // The builder and the dialog are both made non-cancelable, so a back press cannot close
        // the dialog while a download is running.
        downloadDialog.setCancelable(false);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        statusText.setText("Checking Urls...");
    }

    /**
     * Loads one native ad and, when it arrives, renders it into nativeAdContainer at 800 px high.
     * nativeAdContainer must already be found, as onCreate does just before calling this.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.fbNative_homescreen));

        com.facebook.ads.NativeAdListener listener = new com.facebook.ads.NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {}

            @Override
            public void onAdLoaded(Ad ad) {

                // Ignores callbacks for any ad other than the one held now, such as a late load
                // after nativeAd was replaced.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                // Rendering errors are swallowed, so the screen stays usable without the ad.
                try {
                    View view = NativeAdView.render(MainActivity.this, nativeAd);
                    nativeAdContainer.addView(view, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 800));

                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("LOG",adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        };

        NativeAd.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(listener).build();
        nativeAd.loadAd(loadAdConfig);
    }

    /**
     * Three outcomes: not installed shows a toast; installed and enabled starts the package's
     * launch intent; installed but disabled shows a different toast.
     */
    public static void launchAppIfInstalled(Context context, String appName, String packageName) {
        if (!AppInstallUtils.isAppInstalled(context, packageName)) {
            Toast.makeText(context, appName + " is not installed.", Toast.LENGTH_SHORT).show();
        } else if (AppInstallUtils.isAppEnabled(context, packageName)) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(launchIntent);
        } else {
            Toast.makeText(context, appName + " is not enabled.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Hides the keyboard first. getCurrentFocus can be null when no view has focus; the catch
     * absorbs that and the launch still goes ahead.
     */
    private void openTikTok(){
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String appName = "Tiktok";
        String packageId = "com.zhiliaoapp.musically";
        launchAppIfInstalled(MainActivity.this,appName,packageId);
    }
    /**
     * Reads the first clip item, keeps the first URL that NetworkUtils finds in it (or the whole
     * text if it finds none), and fills the input only if that value starts with "http". For
     * example, text made of a few words followed by a URL yields only the URL. With skipIfLastLink
     * true, as onResume passes, a link equal to the last downloaded one (case ignored) is not
     * pasted again.
     */
    private void pasteLinkFromClipboard(boolean skipIfLastLink) {
        if (this.clipboardManager != null) {
            ClipData primaryClip = this.clipboardManager.getPrimaryClip();
            if (primaryClip != null && primaryClip.getItemCount() > 0 && primaryClip.getItemAt(0).getText() != null) {
                String str = primaryClip.getItemAt(0).getText().toString();
                ArrayList<String> urls = NetworkUtils.extractUrls(str);
                if (urls.size() > 0) {
                    str = urls.get(0);
                }
                if (str.startsWith("http")) {
                    if (!skipIfLastLink || !BaseApp.getInstance().getPreferences().getLastLink().equalsIgnoreCase(str)) {
                        setLinkText(str);
                    }
                }
            }
        }
    }
    private void setLinkText(String str) {
        linkEditText.setText(str);
    }
    /**
     * Position 0 shows Home and any other value shows History. The indicators use INVISIBLE so the
     * tab row keeps its layout, while the content panes use GONE. onBackPressed reads the Home
     * indicator's visibility to tell which tab is showing.
     */
    private void showTab(int position) {
        homeIndicator.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        historyIndicator.setVisibility(position != 0 ? View.VISIBLE : View.INVISIBLE);

        homeTabText.setTextColor(ContextCompat.getColor(appContext, position == 0 ? R.color.tab_color_active : R.color.tab_color_inactive));
        historyTabText.setTextColor(ContextCompat.getColor(appContext, position == 0 ? R.color.tab_color_inactive : R.color.tab_color_active));

        homeContent.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        historyContent.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows an indefinite snackbar whose View action opens History, tells the session manager,
     * then rescans the folder, refills the adapter and sets the empty-state visibility from the
     * new list.
     */
    private void onDownloadComplete() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "Downloading Completed", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("View", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "View" par click karne par History tab dikhayein
                showTab(1);
                snackbar.dismiss();
            }
        });
        snackbar.show();
        this.sessionManager.onDownloadCompleted();
        this.videoList = loadDownloadedVideos();
        this.historyAdapter.clearItems();
        this.historyAdapter.addItems(this.videoList);
        this.historyAdapter.notifyDataSetChanged();
        historyList.setVisibility(videoList.isEmpty() ? View.GONE : View.VISIBLE);
        emptyHistoryView.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);
    }
    /**
     * Message 200 makes the auto-save switch match the stored "Auto" preference; when that
     * preference is off it also calls killBackgroundApps. setChecked fires the switch's listener
     * from onCreate when the state really changes, so this can also start or stop the Clipboard
     * service and show its toast. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    private void initMessageHandler() {
        messageHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                if (message.what == 200) {
                    if (BaseApp.getInstance().getPreferences().getBoolean("Auto")) {
                        MainActivity.this.autoSaveSwitch.setChecked(true);
                    } else {
                        MainActivity.this.autoSaveSwitch.setChecked(false);
                        MainActivity.this.killBackgroundApps();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Asks the update manager for update info and starts the update flow with request code 111
     * when both the availability check and the allowed-type check pass. appUpdateManager is
     * assigned here, and onResume reads it later.
     */
    private void checkForAppUpdate() {
        try {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            Task<AppUpdateInfo> infoTask = appUpdateManager.getAppUpdateInfo();
            infoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, MainActivity.this, 111);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("Update", e.getMessage());
                        }
                    }
                }
            });
            infoTask.addOnFailureListener(new OnFailureListener() {

                public void onFailure(Exception exc) {
                    Log.e("Update", exc.getMessage());
                }
            });
        } catch (Exception unused) {
        }
    }
    /**
     * Binds the views, hides the auto-save row on Android 10 and later, starts three banners and
     * the first-open interstitial, creates the message handler and wires the companion-app button.
     * It must run after setContentView and before setupClickListeners, which uses the fields bound
     * here.
     */
    public void initViews() {
        linkEditText = findViewById(R.id.linkEditText);
        pasteOrClearButton = findViewById(R.id.pasteOrClear);
        historyTabText = findViewById(R.id.tabHistoryText);
        historyIndicator = findViewById(R.id.tabIndicatorHistory);
        historyContent = findViewById(R.id.contentHistory);
        homeTabText = findViewById(R.id.tabHomeText);
        homeContent = findViewById(R.id.contentHome);
        homeIndicator = findViewById(R.id.tabIndicatorHome);
        historyList = findViewById(R.id.historyRecycler);
        emptyHistoryView = findViewById(R.id.emptyViewHistory);
        downloadButton = findViewById(R.id.idMainDownload);

        openTikTokButton = findViewById(R.id.idOpenTikTok);


        openAllInOneButton = findViewById(R.id.idOpenAllinOne);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        adsContainer=findViewById(R.id.layAds);
        homeAdsContainer=findViewById(R.id.layAdsHome);
        downloadBannerContainer=findViewById(R.id.banner_containerDownload);
        progressLayout=findViewById(R.id.layProgress);
        autoSaveSwitch=findViewById(R.id.switchAutoSave);
        switchLayout=findViewById(R.id.idLlSwitchLayout);
        // On API 29 and later the switch row is hidden; the switch listener in onCreate also
        // refuses to turn it on there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            switchLayout.setVisibility(View.GONE);
            autoSaveSwitch.setVisibility(View.GONE);
        }else {
            switchLayout.setVisibility(View.VISIBLE);
            autoSaveSwitch.setVisibility(View.VISIBLE);
        }

        // Ad errors are caught so that view setup still finishes; each loader also catches its
        // own.
        try {
            loadPasteBanner();
            loadHomeBanner();
            loadTopBanner();
            loadFirstOpenInterstitial();

        } catch (Exception e) {
            e.printStackTrace();
        }
        initMessageHandler();

        // The button's text and action depend on whether the companion package is installed when
        // the views are set up; this is not checked again later.
        if (isAllInOneInstalled()) {
            // ALL IN ONE INSTALLED
            openAllInOneButton.setText(R.string.open_all_in_one_downloader);
            openAllInOneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = getPackageManager()
                            .getLaunchIntentForPackage(getString(R.string.all_in_one_download_package));
                    startActivity(intent);
                }
            });
        } else {
            // ALL IN ONE NOT INSTALLED
            openAllInOneButton.setText(R.string.install_all_in_one_downloader);
            openAllInOneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptInstallAllInOne();
                }
            });
        }

    }
    /**
     * The thumbnail's file name for a video's, VIDEO_123.mp4 to IMG_123.jpg. The downloads save
     * under it and History looks it up under it.
     */
    private static String thumbnailNameFor(String videoName) {
        return videoName.replace(".mp4", ".jpg").replace("VIDEO_", "IMG_");
    }
    /**
     * Lists the app's Videos folder under public Downloads, sorts it newest first and keeps only
     * names ending in .mp4. If the folder is missing or cannot be read, listFiles returns null and
     * the list comes back empty. Each entry's thumbnail path points into the .thumb folder next to
     * it, whether or not that file exists.
     */
    public ArrayList<DownloadedVideo> loadDownloadedVideos() {
        ArrayList<DownloadedVideo> fileList = new ArrayList<>();
        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + (getResources().getString(R.string.app_name) + "/Videos");

        File[] listFiles = new File(absolutePath).listFiles();
        if (!(listFiles == null || listFiles.length <= 0)) {
            // Sorts by lastModified, descending: it returns -1 when the first file is newer, so
            // times 200 and 100 sort as 200, 100, and equal times return 0.
            Arrays.sort(listFiles, new Comparator<File>() {
                public int compare(File file, File file2) {
                    if (file.lastModified() > file2.lastModified()) {
                        return -1;
                    }
                    return file.lastModified() < file2.lastModified() ? 1 : 0;
                }
            });
        }
        // An empty array also passes this check; it logs size 0 and adds nothing.
        if (!(listFiles == null)) {
            Log.d("Files", "Size: " + listFiles.length);
            for (File file : listFiles) {
                if (file.getName().endsWith(".mp4")) {
                    DownloadedVideo downloadedVideo = new DownloadedVideo();
                    String thumbName = thumbnailNameFor(file.getName());
                    downloadedVideo.setThumbnailPath(file.getParentFile().getAbsolutePath() + "/.thumb/" + thumbName);
                    downloadedVideo.setVideoPath(file.getAbsolutePath());
                    fileList.add(downloadedVideo);
                }
            }
        }
        return fileList;
    }
    /**
     * First step of the chain. Sends the encrypted link to the primary API and downloads the URL
     * it returns. A failing status, a null body (its exception is caught), an empty URL or a
     * network failure all pass the original link on to fetchDownloadInfo.
     */
    public void fetchVideoInfo(String str, boolean isVideo) {
        ApiService apiService = RetrofitClient.getApiClient(MainActivity.this, true).create(ApiService.class);
        String encryptedLink = Keys.encryptData(MainActivity.this, str);
        apiService.fetchVideo(PageParser.getPrimaryApiUrl(), encryptedLink).enqueue(new Callback<VideoResponse>() {

            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        VideoResponse videoResponse = response.body();
                        // isVideo chooses the field, so an audio request that gets only a video
                        // URL still falls through to the next step.
                        String url = isVideo ? videoResponse.getVideoUrl() : videoResponse.getAudioUrl();
                        if (!TextUtils.isEmpty(url)) {
                            MainActivity.this.startDownload(url, videoResponse.getThumbnailUrl(), isVideo);
                            return;
                        }
                    }
                } catch (Exception unused) {
                }
                MainActivity.this.fetchDownloadInfo(str, isVideo);
            }

            public void onFailure(Call<VideoResponse> call, Throwable th) {
                MainActivity.this.fetchDownloadInfo(str, isVideo);
            }
        });
    }
    /**
     * Second step of the chain. This is the secondary API. Only a body whose method is "GET" goes
     * on to fetchFromLinkInfo. Any other response, errors and failures go to fetchFallbackPage.
     */
    public void fetchDownloadInfo(final String str, final boolean isVideo) {
        // Changes the current dialog's status text to show that the slower path is running.
        statusText.setText("\n\ud83d\ude35 Please wait ... This video is very difficult ..");
        ApiService apiService = RetrofitClient.getApiClient(MainActivity.this, true).create(ApiService.class);
        String encryptedLink = Keys.encryptData(MainActivity.this, str);
        apiService.fetchLinkInfo(PageParser.getSecondaryApiUrl(), encryptedLink, str).enqueue(new Callback<VideoLinkInfo>() {

            public void onResponse(Call<VideoLinkInfo> call, Response<VideoLinkInfo> response) {
                try {
                    if (response.isSuccessful()) {
                        VideoLinkInfo videoLinkInfo = response.body();
                        // A null method field throws inside the try and is handled like any other
                        // rejection.
                        if (videoLinkInfo != null && videoLinkInfo.method.equals("GET")) {
                            MainActivity.this.fetchFromLinkInfo(videoLinkInfo, isVideo);
                            return;
                        }
                    }
                } catch (Exception unused) {
                }
                MainActivity.this.fetchFallbackPage(str, isVideo);
            }

            public void onFailure(Call<VideoLinkInfo> call, Throwable th) {
                MainActivity.this.fetchFallbackPage(str, isVideo);
            }
        });
    }
    /**
     * Last step of the chain. Fetches the page itself with a desktop browser User-Agent and parses
     * it. Video goes to the watermark choice. Audio downloads straight away. An empty media URL
     * ends like a failure.
     */
    public void fetchFallbackPage(final String str, final boolean isVideo) {
        // Requests the page through getClient, unlike the two API steps that use getApiClient, and
        // sends a fixed desktop browser User-Agent.
        RetrofitClient.getClient(MainActivity.this, true).create(ApiService.class).fetchPage("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0.4430.212 Safari/537.36", str).enqueue(new Callback<ResponseBody>() {

            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // Reads the whole page body into a string; a null body or a parse error is
                        // caught and ends like a failure.
                        ParsedVideo parsedVideo = PageParser.parse(response.body().string());
                        String mediaUrl = isVideo ? parsedVideo.videoUrl : parsedVideo.audioUrl;
                        if (!TextUtils.isEmpty(mediaUrl)) {
                            if (isVideo) {
                                MainActivity.this.showDownloadOptions(mediaUrl, parsedVideo.thumbnailUrl, isVideo, parsedVideo.webId);
                            } else {
                                MainActivity.this.startDownloadWithHeaders(mediaUrl, parsedVideo.thumbnailUrl, isVideo, parsedVideo.webId, false);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismisses only while the activity is not finishing and the dialog exists and is
                // showing, so no window call is made on a closing activity.
                if (!MainActivity.this.isFinishing() && MainActivity.this.downloadDialog != null && MainActivity.this.downloadDialog.isShowing()) {
                    MainActivity.this.downloadDialog.dismiss();
                }
                Toast.makeText(MainActivity.this, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
            }

            public void onFailure(Call<ResponseBody> call, Throwable th) {
                if (!MainActivity.this.isFinishing() && MainActivity.this.downloadDialog != null && MainActivity.this.downloadDialog.isShowing()) {
                    MainActivity.this.downloadDialog.dismiss();
                }
                Toast.makeText(MainActivity.this, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Downloads a resolved media URL with no extra headers. Video goes to
     * Downloads/<app_name>/Videos as VIDEO_<millis>.mp4, with its thumbnail in .thumb; audio goes
     * to the Sound folder as MP3_<millis>.mp3. On completion it rescans the file, stores the input
     * text as the last link, adds to the download count, clears the input and refreshes History.
     */
    public void startDownload(String url, String thumbnailUrl, boolean isVideo) {
        File thumbDir = null;
        String fileName;
        String thumbName;
        File downloadDir;
        if (isVideo) {
            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name) + "/Videos/");
            if (!downloadDir.isDirectory()) {
                downloadDir.mkdirs();
            }
            thumbDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + (getResources().getString(R.string.app_name) + "/Videos/.thumb"));
            if (!thumbDir.isDirectory()) {
                thumbDir.mkdirs();
            }
            // A millisecond timestamp in the name keeps separate downloads apart and keeps the
            // video and thumbnail names paired.
            fileName = "VIDEO_" + System.currentTimeMillis() + ".mp4";
            // For VIDEO_42.mp4 this gives /IMG_42.jpg, which is the name loadDownloadedVideos
            // later looks for in .thumb.
            thumbName = "/" + thumbnailNameFor(fileName);
        } else {
            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name) + "/Sound/");
            if (!downloadDir.isDirectory()) {
                downloadDir.mkdirs();
            }
            fileName = "MP3_" + System.currentTimeMillis() + ".mp3";
            thumbName = null;
        }


        // startDownloadForUrl hid the bar while URLs were checked; it is shown now because bytes
        // are about to arrive.
        progressBar.setVisibility(View.VISIBLE);

        if (isVideo) {
            // The thumbnail downloads alongside the video and both of its outcomes are ignored, so
            // a failed thumbnail does not affect the video download.
            PRDownloader.download(thumbnailUrl, thumbDir.getAbsolutePath(), thumbName).build().start(new OnDownloadListener() {

                public void onDownloadComplete() {
                }

                public void onError(Error downloadError) {
                }
            });
        }
        DownloadRequest downloadRequest = PRDownloader.download(url, downloadDir.getAbsolutePath(), fileName).build();
        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {

            public void onStartOrResume() {
            }
        });
        downloadRequest.setOnPauseListener(new OnPauseListener() {


            public void onPause() {
            }
        });
        downloadRequest.setOnCancelListener(new OnCancelListener() {

            public void onCancel() {
            }
        });
        downloadRequest.setOnProgressListener(new OnProgressListener() {


            public void onProgress(Progress downloadProgress) {
                // Percent comes from the byte counts: 3,000,000 of 12,000,000 gives 300,000,000 /
                // 12,000,000 = 25. The multiplication happens before the division, so whole
                // percents are kept instead of being truncated to 0.
                int percent = (int) ((downloadProgress.currentBytes * 100) / downloadProgress.totalBytes);
                MainActivity.this.statusText.setText("Downloading...");
                MainActivity.this.progressBar.setProgress(percent);
                MainActivity.this.percentText.setText(percent + "%");
            }
        });
        downloadRequest.start(new OnDownloadListener() {

            public void onDownloadComplete() {
                // Rebuilt from the same folder and name given to the request, so it points at the
                // finished file.
                File downloadedFile = new File(downloadDir.getAbsolutePath(), fileName);
                if (!(MainActivity.this.isFinishing() || MainActivity.this.downloadDialog == null || !MainActivity.this.downloadDialog.isShowing())) {
                    MainActivity.this.downloadDialog.dismiss();
                }
                // Both the scanner connection and the scan broadcast are used, so media apps can
                // list the new file.
                MediaScannerConnection.scanFile(MainActivity.this, new String[]{downloadedFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String str, Uri uri) {
                    }
                });
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(downloadedFile));
                MainActivity.this.sendBroadcast(scanIntent);

                Toast.makeText(MainActivity.this, "Downloading Completed", Toast.LENGTH_SHORT).show();
                // The last link is read from the input box at completion time, not from the URL
                // that was downloaded; pasteLinkFromClipboard later compares against this value.
                BaseApp.getInstance().getPreferences().setLastLink(MainActivity.this.linkEditText.getText().toString());
                BaseApp.getInstance().getPreferences().increaseDownloadCount();
                MainActivity.this.linkEditText.setText("");
                MainActivity.this.percentText.setText("");
                MainActivity.this.onDownloadComplete();
            }

            // Shows the server's error message when there is one, otherwise a generic retry toast,
            // then closes the dialog; nothing is deleted here.
            public void onError(Error downloadError) {
                String str;
                String message = downloadError.getServerErrorMessage();
                if (message == null) {
                    str = "Something went wrong, Try again!";
                } else {
                    str = message;
                }
                Toast.makeText(MainActivity.this, str,Toast.LENGTH_SHORT).show();
                if (!MainActivity.this.isFinishing() && MainActivity.this.downloadDialog != null && MainActivity.this.downloadDialog.isShowing()) {
                    MainActivity.this.downloadDialog.dismiss();
                }
            }
        });
    }
    /**
     * Uses the same save layout as startDownload, but audio goes to a Sounds folder and the
     * request sends User-Agent, Referer and a Cookie built from webId. For video with
     * withoutWatermark true, the bytes go to temp.mp4 and removeWatermark writes the final VIDEO_
     * file. In every other case the file is saved under its final name and handed to
     * onFileDownloaded.
     */
    public void startDownloadWithHeaders(final String url, String thumbnailUrl, final boolean isVideo, final String webId, final boolean withoutWatermark) {
        File thumbDir = null;
        String fileName;
        String thumbName;
        File downloadDir;
        if (isVideo) {
            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name) + "/Videos/");
            if (!downloadDir.isDirectory()) {
                downloadDir.mkdirs();
            }
            thumbDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + (getResources().getString(R.string.app_name) + "/Videos/.thumb"));
            if (!thumbDir.isDirectory()) {
                thumbDir.mkdirs();
            }
            fileName = "VIDEO_" + System.currentTimeMillis() + ".mp4";
            thumbName = "/" + thumbnailNameFor(fileName);
        } else {
            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name) + "/Sounds/");
            if (!downloadDir.isDirectory()) {
                downloadDir.mkdirs();
            }
            fileName = "MP3_" + System.currentTimeMillis() + ".mp3";
            thumbName = null;
        }
        // Keeps the final name, because fileName may be switched to temp.mp4 below and the
        // completion handler needs the final one.
        final String savedName = fileName;

        progressBar.setVisibility(View.VISIBLE);
        if (isVideo) {
            PRDownloader.download(thumbnailUrl, thumbDir.getAbsolutePath(), thumbName).build().start(new OnDownloadListener() {

                public void onDownloadComplete() {
                }

                public void onError(Error downloadError) {
                }
            });
        }

        // For example, webId 123 gives the cookie "tt_webid_v2=123; tt_webid=123;".
        String cookie = "tt_webid_v2=" + webId + "; tt_webid=" + webId + ";";
        // Only a watermark-free video download is written to temp.mp4 in the Videos folder; audio,
        // and video with the watermark, go straight to the final name.
        if (!withoutWatermark || !isVideo) {
            fileName = savedName;
        } else {
            fileName = "temp.mp4";
        }
        DownloadRequestBuilder request = PRDownloader.download(url, downloadDir.getAbsolutePath(), fileName);
        request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.163 Safari/537.36");
        request.setHeader("Referer", "https://www.tiktok.com/");
        request.setHeader("Cookie", cookie);

        DownloadRequest downloadRequest = request.build();
        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {

            public void onStartOrResume() {
            }
        });
        downloadRequest.setOnPauseListener(new OnPauseListener() {


            public void onPause() {
            }
        });
        downloadRequest.setOnCancelListener(new OnCancelListener() {

            public void onCancel() {
            }
        });

        downloadRequest.setOnProgressListener(new OnProgressListener() {


            public void onProgress(Progress downloadProgress) {
                int percent = (int) ((downloadProgress.currentBytes * 100) / downloadProgress.totalBytes);
                MainActivity.this.statusText.setText("Downloading...");
                MainActivity.this.progressBar.setProgress(percent);
                MainActivity.this.percentText.setText(percent + "%");
            }
        });
        downloadRequest.start(new OnDownloadListener() {

            public void onDownloadComplete() {
                // tempFile is used only on the watermark-removal branch below.
                File tempFile = new File(downloadDir.getAbsolutePath(), "temp.mp4");
                File outputFile = new File(downloadDir.getAbsolutePath(), savedName);
                if (!(MainActivity.this.isFinishing() || MainActivity.this.downloadDialog == null || !MainActivity.this.downloadDialog.isShowing())) {
                    MainActivity.this.downloadDialog.dismiss();
                }
                // Same condition as when the file name was chosen, so the file handed on is the
                // one that was actually written.
                if (!withoutWatermark || !isVideo) {
                    MainActivity.this.onFileDownloaded(outputFile);
                } else {
                    MainActivity.this.removeWatermark(tempFile, outputFile);
                }
            }

            public void onError(Error downloadError) {
                String str;
                String message = downloadError.getServerErrorMessage();
                if (message == null) {
                    str = "Something went wrong, Try again!";
                } else {
                    str = message;
                }
                Toast.makeText(MainActivity.this, str,Toast.LENGTH_SHORT).show();
                if (!MainActivity.this.isFinishing() && MainActivity.this.downloadDialog != null && MainActivity.this.downloadDialog.isShowing()) {
                    MainActivity.this.downloadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks for confirmation, then opens the store listing for the companion package through a
     * market URI. Cancel only closes the dialog.
     */
    public void promptInstallAllInOne() {
        final AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
        confirmDialog.setTitle(getString(R.string.please_confirm));
        confirmDialog.setMessage(getString(R.string.you_will_be_redirected_togoogle_play_store));
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialogInterface, int which) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getString(R.string.all_in_one_download_package)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    /**
     * Adds a 50-dp banner to adsContainer and hides progressLayout when the ad either loads or
     * fails, so the placeholder comes down either way.
     */
    public void loadPasteBanner() {
        try {
            this.pasteBannerAd = new AdView(this, getString(R.string.fbBanner_pastedownload), AdSize.BANNER_HEIGHT_50);
            this.adsContainer.addView(this.pasteBannerAd);
            AdListener bannerAdListener = new AdListener() {
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    progressLayout.setVisibility(View.GONE);
                }

                public void onLoggingImpression(Ad ad) {
                }
            };
            this.pasteBannerAd.loadAd(this.pasteBannerAd.buildLoadAdConfig().withAdListener(bannerAdListener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The container is shown only after an ad loads and is hidden on error.
     */
    public void loadTopBanner() {
        try {
            topBannerAd = new AdView(this, getString(R.string.fbBanner_pastedownloadtop), AdSize.BANNER_HEIGHT_50);
            this.downloadBannerContainer.addView(topBannerAd);

            com.facebook.ads.AdListener bannerAdListener = new com.facebook.ads.AdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    downloadBannerContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    downloadBannerContainer.setVisibility(View.GONE);
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            topBannerAd.loadAd(topBannerAd.buildLoadAdConfig().withAdListener(bannerAdListener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds the banner to homeAdsContainer; its callbacks change nothing, so that container keeps
     * its declared visibility.
     */
    public void loadHomeBanner() {
        try {
            homeBannerAd = new AdView(this, getString(R.string.fbBanner_pastehome), AdSize.BANNER_HEIGHT_50);
            this.homeAdsContainer.addView(homeBannerAd);

            com.facebook.ads.AdListener bannerAdListener = new com.facebook.ads.AdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            homeBannerAd.loadAd(homeBannerAd.buildLoadAdConfig().withAdListener(bannerAdListener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress dialog while the user chooses. Each choice shows it again before
     * downloading.
     */
    public void showDownloadOptions(String downloadUrl, String thumbnailUrl,  boolean isVideo,  String webId) {

        // Relies on downloadDialog already existing, which startDownloadForUrl ensures before the
        // chain that reaches this point.
        if (!MainActivity.this.isFinishing() && MainActivity.this.downloadDialog.isShowing()) {
            MainActivity.this.downloadDialog.dismiss();
        }
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.layout_download_options);
        // Closing with back or the close icon ends the flow here, with the progress dialog already
        // hidden and no download started.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AppCompatImageView ivClose = dialog.findViewById(R.id.idIvCloseDialog);
        FrameLayout cvWithWatermark = dialog.findViewById(R.id.idCvWithWatermark);
        FrameLayout cvNoWatermark = dialog.findViewById(R.id.idCvNoWatermark);
        ImageView ivWithWatermark = dialog.findViewById(R.id.idIvWithWatermark);
        ImageView ivNoWatermark = dialog.findViewById(R.id.idIvNoWatermark);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        // The card and its image each handle the choice, so a tap on either does the same thing.
        // The with-watermark pair passes false and the no-watermark pair passes true; each shows
        // the progress dialog again first.
        cvWithWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.this.downloadDialog.show();
                MainActivity.this.startDownloadWithHeaders(downloadUrl, thumbnailUrl, isVideo, webId, false);

            }
        });
        ivWithWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.this.downloadDialog.show();
                MainActivity.this.startDownloadWithHeaders(downloadUrl, thumbnailUrl, isVideo, webId, false);

            }
        });
        cvNoWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.this.downloadDialog.show();
                MainActivity.this.startDownloadWithHeaders(downloadUrl, thumbnailUrl, isVideo, webId, true);

            }
        });
        ivNoWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.this.downloadDialog.show();
                MainActivity.this.startDownloadWithHeaders(downloadUrl, thumbnailUrl, isVideo, webId, true);
            }
        });


        dialog.show();
    }

    /**
     * Checks the network, then that the input is not empty, hides the keyboard and requires an
     * "http" prefix before starting the chain. Each failed check shows a toast and stops.
     */
    public void startDownloadFromInput(boolean isVideo) {
        if (!NetworkUtils.isNetworkAvailable(MainActivity.this)) {
            Toast.makeText(MainActivity.this, "Please, Check Your Internet Connection!",Toast.LENGTH_SHORT).show();
            return;
        }
        if (MainActivity.this.linkEditText.getText() == null || MainActivity.this.linkEditText.getText().toString().equals("")) {
            Toast.makeText(MainActivity.this, "Please Insert link",Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String linkText = MainActivity.this.linkEditText.getText().toString();
        if (linkText == null || linkText.equals("")) {
            return;
        }
        if (!linkText.startsWith("http")) {
            Toast.makeText(MainActivity.this, "Please Insert Valid Link", Toast.LENGTH_SHORT).show();
        } else {
            startDownloadForUrl(linkText, isVideo);
        }
    }

    @Override
    public void onBackPressed() {
        // INVISIBLE on the Home indicator means History is showing, so back first returns to Home.
        if (homeIndicator.getVisibility() == View.INVISIBLE) {
            showTab(0);
        }else {
        try {
            // When the interstitial is ready it is shown and exitRequested is set, so its
            // dismissal runs no pending action; otherwise the activity finishes at once.
            if (backInterstitialAd != null && backInterstitialAd.isAdLoaded()) {
                exitRequested = true;
                backInterstitialAd.show();
            } else {
                finish();
            }
        } catch (Exception unused) {
        }
    }}

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appContext=this;
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and the fullscreen flag are set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Clears only the translucent-status bit and leaves the other window flags, including
        // fullscreen, as they are.
        layoutParams.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setAttributes(layoutParams);

        // Lay the content out behind the status bar
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // Runs in onCreate because onResume, which always follows, uses the appUpdateManager that
        // this sets.
        checkForAppUpdate();
        AppInstallUtils.initialize(getApplicationContext());
        this.sessionManager = new SessionManager(this);
        SquareImageView headerBg=findViewById(R.id.headerBg);
        Glide.with(this).load(R.drawable.background_top).into(headerBg);

        // The order matters: the dialog supplies progressBar and statusText, initViews binds the
        // fields used by setupClickListeners and showTab, and videoList must be loaded before
        // initHistoryList builds the adapter on it.
        initDownloadDialog();
        initViews();
        setupClickListeners();
        showTab(0);
        videoList = loadDownloadedVideos();
        // On a first create historyAdapter is still null, so this takes the initHistoryList
        // branch.
        if (this.historyAdapter != null) {
            this.historyAdapter.notifyDataSetChanged();
        } else {
            initHistoryList();
        }

        String shareUrl = getShareUrl(getIntent());
        if (!TextUtils.isEmpty(shareUrl)) {
            setLinkText(shareUrl);
        }


        // Sets a new grid manager and attaches the same adapter again after initHistoryList.
        historyList.setLayoutManager(new GridLayoutManager(appContext, 2));
        historyList.setAdapter(historyAdapter);

        // Empty-state visibility is decided here from the list loaded at creation, and again after
        // each download.
        if (videoList.isEmpty()) {
            historyList.setVisibility(View.GONE); // RecyclerView ko chhupaein
            emptyHistoryView.setVisibility(View.VISIBLE); // Khali screen dikhayein
        } else {
            historyList.setVisibility(View.VISIBLE); // RecyclerView dikhayein
            emptyHistoryView.setVisibility(View.GONE); // Khali screen ko chhupaein
        }
        // By this point historyAdapter exists, so this only notifies it.
        if (this.historyAdapter != null) {
            this.historyAdapter.notifyDataSetChanged();
        } else {
            initHistoryList();
        }
        // Reset to unchecked before the listener is attached, so the reset itself does not start
        // or stop the service.
        autoSaveSwitch.setChecked(false);
        autoSaveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On API 29 and later, turning it on is undone at once. The undo fires this
                // listener again with isChecked false, which runs the off branch below, including
                // its toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isChecked) {
                    Toast toast = Toast.makeText(appContext, "This feature is not support after android 10", Toast.LENGTH_SHORT);
                    toast.show();
                    autoSaveSwitch.setChecked(false);
                } else if (isChecked) {
                    Intent serviceIntent = new Intent(appContext, Clipboard.class);
                    // From API 26, startForegroundService is used, and the started service is then
                    // expected to call startForeground.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        appContext.startForegroundService(serviceIntent);
                    } else {
                        appContext.startService(serviceIntent);
                    }
                    // messageHandler reads this "Auto" preference back on message 200 to bring the
                    // switch into line.
                    BaseApp.getInstance().getPreferences().setBoolean("Auto", true);
                    System.out.println("Service is started in togglr button");
                    Toast toast = Toast.makeText(appContext, "Download Tiktok video Automatically!", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    BaseApp.getInstance().getPreferences().setBoolean("Auto", false);
                    Intent serviceIntent = new Intent(appContext, Clipboard.class);
                    appContext.stopService(serviceIntent);
                    killBackgroundApps();
                    System.out.println("Service is stopped in togglr button");
                    Toast toast = Toast.makeText(appContext, "Automatically video downloading stopped!",Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        // Must be found before loadNativeAd, whose callback adds the rendered view to this
        // container.
        nativeAdContainer = findViewById(R.id.native_banner_ad_container);
        loadNativeAd();
        // Only the back/download interstitial depends on this preference; the banners and the
        // first-open ad load regardless.
        if (BaseApp.getInstance().getPreferences().isAdsEnabled()) {
            loadBackInterstitial();
        }
    }

    /**
     * Clears pending messages and the static handler so it no longer refers to this activity, and
     * resets "Auto" to false.
     */
    protected void onDestroy() {
        super.onDestroy();
        appContext = null;
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null; // Remove static reference
        }
        BaseApp.getInstance().getPreferences().setBoolean("Auto", false);
    }
    protected void onPause() {
        super.onPause();

    }

    protected void onResume() {
        super.onResume();
        try {
            // Posting on coordinatorLayout runs the paste on the UI thread 500 ms later, with the
            // last downloaded link skipped.
            this.coordinatorLayout.postDelayed(new Runnable() {

                public void run() {
                    MainActivity.this.pasteLinkFromClipboard(true);
                }
            }, 500);
        } catch (Exception unused) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // When the update info reports availability state 3, the update flow is started again
            // with the same request code 111 that checkForAppUpdate uses.
            this.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {

                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    if (appUpdateInfo.updateAvailability() == 3) {
                        try {
                            MainActivity.this.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, MainActivity.this, 111);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("Update", e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Goes through the running processes that the system reports and calls killBackgroundProcesses
     * for each package of every process whose name does not start with "com.sec" and that either
     * has importance above 150 (larger numbers mean less important) or has "google" in its name.
     * Any exception is logged and ignored.
     */
    public void killBackgroundApps() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (int i = 0; i < runningAppProcesses.size(); i++) {
                    ActivityManager.RunningAppProcessInfo appProcess = runningAppProcesses.get(i);
                    String[] pkgList = appProcess.pkgList;
                    if (!appProcess.processName.startsWith("com.sec")) {
                        if (appProcess.importance > 150 || appProcess.processName.contains("google")) {
                            for (String aPkgList : pkgList) {
                                activityManager.killBackgroundProcesses(aPkgList);
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the package manager knows the companion package; a NameNotFoundException gives
     * false.
     */
    public boolean isAllInOneInstalled() {
        try {
            getPackageManager().getPackageInfo(getString(R.string.all_in_one_download_package), PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }
    /**
     * Wires the paste, download and open-app buttons and the three tab buttons.
     */
    public void setupClickListeners() {
        this.pasteOrClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false means the link is pasted even if it matches the last downloaded one.
                pasteLinkFromClipboard(false);
            }
        });

        // Download video
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The main download button always asks for video.
                onDownloadButtonClicked(true);
            }
        });

        // Open TikTok
        this.openTikTokButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTikTokPending=false;
                openTikTok();
            }
        });

        findViewById(R.id.tabHome).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                showTab(0);
            }
        });
        // Reloads from disk on every switch to History, but unlike onDownloadComplete it leaves
        // the empty-view visibility unchanged.
        findViewById(R.id.tabHistory).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                showTab(1);
                MainActivity.this.videoList = MainActivity.this.loadDownloadedVideos();
                MainActivity.this.historyAdapter.clearItems();
                MainActivity.this.historyAdapter.addItems(MainActivity.this.videoList);
                MainActivity.this.historyAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.tabSettings).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
    }
    /**
     * Posts videoLinkInfo.data to videoLinkInfo.url and downloads the first play URL along with
     * the first cover URL. Any missing level, empty list or error falls through to
     * fetchFallbackPage with the current input text, not the link the chain began with.
     */
    public void fetchFromLinkInfo(VideoLinkInfo videoLinkInfo, final boolean isVideo) {
        RetrofitClient.getClient(this, true).create(ApiService.class).fetchLinkData(videoLinkInfo.url, videoLinkInfo.data).enqueue(new Callback<ApiLinkResponse>() {

            public void onResponse(Call<ApiLinkResponse> call, Response<ApiLinkResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        ApiLinkResponse linkResponse = response.body();
                        // A null at any level or an empty URL list throws and is caught, which
                        // leads to the fallback below.
                        MainActivity.this.startDownload(linkResponse.getItem().getVideo().getPlayAddress().getUrlList().get(0), linkResponse.getItem().getVideo().getCover().getUrlList().get(0), isVideo);
                        return;
                    }
                } catch (Exception e) {

                }
                MainActivity.this.fetchFallbackPage(MainActivity.this.linkEditText.getText().toString(), isVideo);
            }

            public void onFailure(Call<ApiLinkResponse> call, Throwable th) {
                MainActivity.this.fetchFallbackPage(MainActivity.this.linkEditText.getText().toString(), isVideo);
            }
        });
    }

    /**
     * The non-cancelable dialog stays up until FfmpegResultHandler dismisses it. A video whose size
     * can't be read dismisses it with a toast instead. Any other throwable is rethrown unchanged to
     * the caller.
     */
    public void removeWatermark(File inputFile, File outputFile) {
        try {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Removing Watermark, please wait.");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Reads the height from the downloaded file. A missing or non-numeric value throws
            // NumberFormatException, a RuntimeException, and takes the toast path.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            int videoHeight;
            try {
                mediaMetadataRetriever.setDataSource(inputFile.getAbsolutePath());
                Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                videoHeight = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException e) {
                progressDialog.dismiss();
                Toast.makeText(this, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
                return;
            } finally {
                // Runs on both paths, including the early return.
                mediaMetadataRetriever.release();
            }
            StringBuilder sb = new StringBuilder();
            String quote = "'";
            // Paths are wrapped in single quotes so a path with spaces stays one argument when the
            // command string is split.
            sb.append(quote);
            sb.append(inputFile.getAbsolutePath());
            sb.append(quote);
            String inputPath = sb.toString();
            // Crop the bottom 18% of the frame, where the watermark sits
            int cropHeight = (videoHeight * 18) / 100;
            // For a height of 1280, cropHeight is 1280 * 18 / 100 = 230 (integer division), so the
            // filter outputs in_w by in_h-230.
            StringBuilder outputBuilder = new StringBuilder();
            outputBuilder.append(quote);
            outputBuilder.append(outputFile.getAbsolutePath());
            outputBuilder.append(quote);
            String outputPath = outputBuilder.toString();
            StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append("-y -i ");
            commandBuilder.append(inputPath);
            commandBuilder.append(" -filter:v crop=in_w:in_h-");
            commandBuilder.append(cropHeight);
            commandBuilder.append(" -b:v 2097k -vcodec mpeg4 -crf 0 -preset superfast  ");
            commandBuilder.append(outputPath);
            final String command = commandBuilder.toString();
            // Runs on AsyncTask's shared executor, off the UI thread; FfmpegResultHandler later
            // dismisses the dialog passed here.
            AsyncTask.execute(new FfmpegTask(this, inputFile, cropHeight, outputFile, command, progressDialog));
        } catch (Throwable throwable) {
            // sneakyThrow throws the original throwable itself, so this statement's own throw is
            // never reached.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * If the interstitial is loaded, shows it and leaves the download to onInterstitialDismissed
     * through pendingDownload, which is set only for video; otherwise it starts right away. The
     * session manager is told about every click, including clicks where the attempt fails.
     */
    public void onDownloadButtonClicked(boolean isVideo) {
        try {
            if (this.backInterstitialAd != null && this.backInterstitialAd.isAdLoaded()) {
                if (isVideo) {
                    pendingDownload = true;
                } else {
                    pendingDownload = false;
                }
                this.backInterstitialAd.show();
            } else {
                startDownloadFromInput(isVideo);
            }
        } catch (Exception unused) {
        }
        this.sessionManager.onDownloadClicked();
    }
    /**
     * Builds a new dialog every time so progress starts clean, shows it, hides the bar until bytes
     * arrive, and begins the resolver chain.
     */
    public void startDownloadForUrl(String url, boolean isVideo) {
        initDownloadDialog();
        if (!this.downloadDialog.isShowing()) {
            this.downloadDialog.show();
        }
        this.progressBar.setProgress(0);

        this.statusText.setText("Checking Urls...");
        this.progressBar.setVisibility(View.INVISIBLE);
        fetchVideoInfo(url, isVideo);
    }
    /**
     * Loads the interstitial used for back presses and download clicks. After each dismissal it
     * runs any pending action and loads a new ad in its place.
     */
    void loadBackInterstitial() {
        this.backInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.fbInterstitial_pastedownload));
        InterstitialAdListener backAdListener = new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After a back press has shown the ad, nothing below runs, including the reload.
                if (exitRequested) {
                    return;
                }
                if (pendingDownload) {
                    startDownloadFromInput(true);
                    pendingDownload = false;
                }
                if (openTikTokPending) {
                    openTikTok();
                    openTikTokPending = false;
                }
                loadBackInterstitial();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        this.backInterstitialAd.loadAd(this.backInterstitialAd.buildLoadAdConfig().withAdListener(backAdListener).build());
    }

    /**
     * Shows the first-open interstitial as soon as it loads, whenever that happens; it is not
     * loaded again afterwards.
     */
    void loadFirstOpenInterstitial() {
        this.firstOpenAd = new InterstitialAd(this, getResources().getString(R.string.fbInterstitial_firstopen));
        InterstitialAdListener interstitialadListener = new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    if (firstOpenAd != null && firstOpenAd.isAdLoaded()){
                        firstOpenAd.show();
                    }
                } catch (Exception e) {
                    Log.i("InterstialFirstOpen",e.getMessage());
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        firstOpenAd.loadAd(firstOpenAd.buildLoadAdConfig().withAdListener(interstitialadListener).build());

    }

    /**
     * Final step for startDownloadWithHeaders and FfmpegResultHandler. It rescans the file,
     * records the input text as the last link, adds to the download count, clears the input and
     * percent text, and then refreshes History through onDownloadComplete.
     */
    public void onFileDownloaded(File file) {


        MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

            public void onScanCompleted(String str, Uri uri) {
            }
        });
        if (file != null) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(file)));
        }
        Toast.makeText(MainActivity.this, "Downloading Completed", Toast.LENGTH_SHORT).show();
        BaseApp.getInstance().getPreferences().setLastLink(MainActivity.this.linkEditText.getText().toString());
        BaseApp.getInstance().getPreferences().increaseDownloadCount();
        MainActivity.this.linkEditText.setText("");
        MainActivity.this.percentText.setText("");
        MainActivity.this.onDownloadComplete();

    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and the cast is unchecked, so any
        // throwable passes through and the original object is thrown as it is.
        throw (T) thrown;
    }

}
