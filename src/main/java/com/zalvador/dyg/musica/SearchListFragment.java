package com.zalvador.dyg.musica;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvador.dyg.musica.Model.Music;
import com.zalvador.dyg.musica.adapter.MusicAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

//A class which represents Search screen
public class SearchListFragment extends Fragment {

    public static List<Music> playList;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RelativeLayout welcomeLayout;
    RelativeLayout emptyPage;
    EditText searchEditText;
    ImageButton searchButton;
    private static List<Music> musicList;
    private static MusicAdapter mAdapter;
    private ProgressDialog dialogTransparent;
    public static String searchText;
    public static String searchTemp;
    int page = 1;
    public static int songPos;

    public static boolean fromPlayList;

    // Thread pool
    int corePoolSize = 60;
    int maxPoolSize = 80;
    int keepAliveSeconds = 10;
    // Queue
    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maxPoolSize);
    // Thread pool executer
    Executor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue);
    // Idle threads, core ones too, end after keepAliveSeconds, so a pool with no work holds none
    { ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true); }
    static Activity activity;

    // Keeps the activity used for permission requests and dialogs
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept in a static field so the static permission helpers can reach it.
        this.activity = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.search_fragment, container, false);

                //Use a default VM policy
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        //Play list is empty now
        musicList = new ArrayList<Music>();
        // Create corresponding adapter class instance
        mAdapter = new MusicAdapter(getActivity().getBaseContext(), musicList);

        recyclerView = (RecyclerView) fragView.findViewById(R.id.recycler_view);
        searchEditText = (EditText)fragView.findViewById(R.id.searchET);
        searchButton = (ImageButton)fragView.findViewById(R.id.searchBtn);
        emptyPage = (RelativeLayout)fragView.findViewById(R.id.emptyPage);
        welcomeLayout = (RelativeLayout)fragView.findViewById(R.id.welcome);
        dialogTransparent = new ProgressDialog(getActivity());
        dialogTransparent.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTransparent.setIndeterminate(true);
        dialogTransparent.setCancelable(true);
        // Welcome layout is visible by default because screen wasn't touched yet
        // recyclerView (Play list) is not visible as well as emptypage (Nothing to show - screen)
        welcomeLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyPage.setVisibility(View.GONE);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // Play list set with adapter
        recyclerView.setAdapter(mAdapter);

        // Repeat the last search query, if there is one
        if(MainActivity.songLink != null && !MainActivity.songLink.equals("")) {
            if(searchEditText == null) {
                searchEditText = (EditText) fragView.findViewById(R.id.searchET);
            }
            dialogTransparent.dismiss();
            searchEditText.setText(MainActivity.songLink);
            recyclerView.setVisibility(View.VISIBLE);
            welcomeLayout.setVisibility(View.GONE);
            emptyPage.setVisibility(View.GONE);
            searchText = MainActivity.songLink;
               // Check Internet connection
               if(isNetworkConnected()) {
                   // Call corresponding class method
                   getSongs asyncTask = new getSongs();
                   asyncTask.executeOnExecutor(executor);
               } else {
                   getMessage();
               }
        } else {
            dialogTransparent.dismiss();
            // Welcome layout set to be visible - as no search action occurred
            welcomeLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyPage.setVisibility(View.GONE);
        }

        // An interface implementation to track touch events on each track/item
        setOnItemListener();

        // Handle touch event on virtual keyboard
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {

                // The remembered clicked rows are cleared only when the query text changed since
                // the last search.
                if ((searchTemp != null) && !searchTemp.equals(searchEditText.getText().toString())) {
                    MainActivity.clickedRowSearch.clear();
                }

                // Only the Done key starts a search; returning false lets the editor keep its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    musicList.clear();
                    page = 1;

                    searchText = searchEditText.getText().toString();
                    searchTemp = searchEditText.getText().toString();
                    // Check that a search query was entered
                    if((searchText != null) && !searchText.equals("") ) {
                        // Check Internet connection
                        if(isNetworkConnected()) {
                            MainActivity.show();
                            // Call necessary class method for getting track information
                            getSongs asyncTask = new getSongs();
                            asyncTask.executeOnExecutor(executor);

                            if(MainActivity.isFirst) {
                                MainActivity.show();
                                MainActivity.isFirst = false;
                            }
                        } else {
                            getMessage();
                        }
                    } else {
                        // An empty query clears the saved query and shows the empty page instead
                        // of searching.
                        MainActivity.songLink = "";
                        welcomeLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyPage.setVisibility(View.VISIBLE);
                        dialogTransparent.dismiss();
                    }
                }

                return false;
            }
        });

        // Handle search button click event
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((searchTemp != null) && !searchTemp.equals(searchEditText.getText().toString())) {
                    MainActivity.clickedRowSearch.clear();
                }

                musicList.clear();
                page = 1;

                searchText = searchEditText.getText().toString();
                searchTemp = searchEditText.getText().toString();

                // Check that a search query was entered
                if((searchText != null) && !searchText.equals("")) {
                    // Check Internet connection
                    if(isNetworkConnected()) {
                        //Get necessary track information
                        getSongs asyncTask = new getSongs();
                        asyncTask.executeOnExecutor(executor);
                        MainActivity.show();
                        if (MainActivity.isFirst) {
                            MainActivity.show();
                            MainActivity.isFirst = false;
                        }
                    } else {
                        getMessage();
                    }
                } else {
                    MainActivity.songLink = "";
                    welcomeLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyPage.setVisibility(View.VISIBLE);
                    dialogTransparent.dismiss();
                }
            }
        });

        // Handle touch event when reaching the bottom of current screen
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Only a scroll that comes to rest at the last row requests one more page, so one
                // bottom reach raises the page counter once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    // the end of the list was reached, load the next page of results
                    page = page + 1;
                    // For example, on page 2 the query becomes the saved text plus "/page/2/".
                    String pageURL = "/page/" + page + "/";
                    // searchTemp holds the plain query, so page suffixes never pile up on each
                    // other.
                    searchText = searchTemp + pageURL;
                    // Call the method
                    MainActivity.show();
                    getSongs asyncTask = new getSongs();
                    asyncTask.executeOnExecutor(executor);
                }
            }
        });

        return fragView;

    }

    // Method to refresh List
    public void refreshList() {

        mAdapter.notifyDataSetChanged();

    }

    // A method which handles touch events on each track in the list on Search screen by the user
    public void setOnItemListener() {
        if(mAdapter != null) {
            mAdapter.setOnItemClick(new MusicAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    songPos = position;
                }
            });
        }
    }

    // A method which requests permission to save/play file on/from external storage
    public static void requestPermission() {
        ActivityCompat.requestPermissions(activity,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},MainActivity.PERMISSION_REQUEST_CODE);
    }

    // A method which checks if the permission was granted - to use external storage
    public static boolean checkPermission(Context context) {
        // Below Android 6.0 the result stays PERMISSION_GRANTED, since the permission was given at
        // install time.
        int res = PackageManager.PERMISSION_GRANTED;
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            // With no attached activity the check also returns granted.
            if (activity != null) {
                res = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
        return res == PackageManager.PERMISSION_GRANTED;
    }

    // A method which checks if Internet connection is set on
    public boolean isNetworkConnected() {

        ConnectivityManager mgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mgr.getActiveNetworkInfo();

        // No active network, or one neither connected nor connecting, counts as offline.
        if (networkInfo == null || (networkInfo != null && !networkInfo.isConnectedOrConnecting())) {
            return false;
        }
        return true;
    }

    // A method which initiates download of the track into Music folder on external storage
    public void clickDownSong(int i, String srcLink, boolean fromPlay) {
        // The flag picks which list the download reads the track name from, the search results or
        // the play list.
        fromPlayList = fromPlay;
        // Without the permission only the request is made; the download is not retried once it is
        // granted.
        if(!SearchListFragment.checkPermission(activity)) {
            requestPermission();
        } else {
            songPos = i;
            downSong asyncTask = new downSong();
            asyncTask.executeOnExecutor(executor, srcLink);
        }
    }

    // A method which sends a message to user regarding lack of Internet connection
    public void getMessage() {
        Toast.makeText(getActivity(), R.string.noconn, Toast.LENGTH_LONG).show();
    }

    // An inner class used to get list of tracks matching to user entered query
    private class getSongs extends AsyncTask<String, String, String> {

        private String trackLink;
        private String songName;
        private String listenLink;
        private Elements link;
        private String shareLink;
        private Elements elements;

        protected String doInBackground(String... url) {

            try{

                // The query is kept in MainActivity so the screen can repeat it when rebuilt.
                MainActivity.songLink = searchTemp;
                // Connect using a 0 second (infinite) timeout, to the site named by the
                // "musica.site" setting
                Document doc = Jsoup.connect(System.getProperty("musica.site", "https://mp3-pn.com") + "/search/s/f/" + searchText + "/")
                        .userAgent("Mozilla/5.0").timeout(0).get();

                elements = doc.select("h4");
                link = doc.select("li[class=cplayer-sound-item]");

            }catch (Exception e) {

                // On any failure the result lists stay null and the screen shows the empty page,
                // unless a later page was being loaded.
                Log.e(getClass().getSimpleName(), "" + e.getMessage());
            }

            // "Success" is returned even after a failure; the post step decides by the parsed
            // elements instead.
            return "Success";
        }

        // A method which handles dismissing of progress dialog after AsyncTask.doInBackground() execution completes
        protected void onPostExecute(String result) {

            // Past page 1, an empty result still keeps the list visible, so earlier pages stay on
            // screen.
            if((elements != null && elements.size() != 0) || page != 1) {

                welcomeLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                emptyPage.setVisibility(View.GONE);
                if(elements != null) {
                    for (int i = 0; i < elements.size() && i < link.size(); i++) {
                        // The h4 titles and the list items are paired by index, so both lists must
                        // have the same order; h4 headings past the last list item are skipped.
                        trackLink = link.get(i).attr("data-download-url");
                        songName = elements.get(i).select("b[class=cplayer-data-sound-title]").text();
                        listenLink = link.get(i).attr("data-sound-url");
                        shareLink = link.get(i).attr("data-share-url");
                        Music song = new Music(songName, trackLink, listenLink, shareLink);
                        musicList.add(song);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                // A new activity object is made only to hand it the list; the running activity is
                // not changed by this.
                MainActivity obj = new MainActivity();
                obj.musicList = musicList;
            } else {

                recyclerView.setVisibility(View.GONE);
                welcomeLayout.setVisibility(View.GONE);
                emptyPage.setVisibility(View.VISIBLE);
            }
            dialogTransparent.dismiss();
        }

        // A method which handles displaying progress dialog while executing AsyncTask.doInBackground()
        protected void onPreExecute() {
            super.onPreExecute();

            // Display dialog
            dialogTransparent.show();
            // The content view is set after show because the dialog's window is only ready once it
            // is shown.
            dialogTransparent.setContentView(R.layout.progress);
        }
    }

    // An inner class used to download the selected track
    private class downSong extends AsyncTask<String, String, String> {

        // A method which handles downloading the track and progress handling
        protected String doInBackground(String... fileUrl) {

            try {

                File fileDir = new File(Environment.getExternalStorageDirectory() + "/Musica");
                // create directory if it doesn't exist
                if(!fileDir.exists()) {

                    fileDir.mkdir();
                }
                File file = null;

                if(!fromPlayList) {
                    // The file name is the track name plus ".mp3", so a second download of the
                    // same name overwrites the first.
                    file = new File(fileDir, musicList.get(songPos).getSingername() + ".mp3");
                } else {
                    if(playList == null) {
                        playList = PlayListFragment.playList;
                    }
                    file = new File(fileDir, playList.get(songPos).getSingername() + ".mp3");
                }

                // the track must be written directly into the Musica folder
                String dirPath = fileDir.getCanonicalPath() + File.separator;
                // A name holding path parts like "../" could resolve outside Musica; such a
                // download is refused.
                if(!file.getCanonicalPath().startsWith(dirPath)) {
                    return "Fail";
                }


                URL myFileUrl = new URL(fileUrl[0]);
                final URLConnection conn = myFileUrl.openConnection();
                conn.connect();
                int fileLength = conn.getContentLength();
                // Read file from the Internet
                InputStream input = new BufferedInputStream(conn.getInputStream(), 10240);
                // Write the downloaded file into the Musica folder on external storage
                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[1024];

                int total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The share of the file read so far, in percent; for 3072 of 4096 bytes it
                    // gives 75.
                    int download = (int) (total * 100L / fileLength);
                    publishProgress(""+download);
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch(FileNotFoundException fnfEx) {
                // A missing file on write usually means storage access was denied, so permission
                // is asked for again.
                if(!SearchListFragment.checkPermission(activity)) {
                    SearchListFragment.requestPermission();
                }
                return "Fail";
            } catch (Exception e) {
                return "Fail";
            }

            return "Success";
        }

        // A method which handles updating progress state
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            MainActivity.progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        // A method which handles dismissing of progress dialog after AsyncTask.doInBackground() execution completes
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            activity.dismissDialog(MainActivity.progress_bar_type);
            MainActivity.progressDialog.dismiss();
            if(result.equals("Success")) {
            }
        }

        // A method which handles displaying progress dialog while executing AsyncTask.doInBackground()
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is started at 0 before each download.
            activity.showDialog(MainActivity.progress_bar_type);
            MainActivity.progressDialog.setProgress(0);
        }
    }

}
