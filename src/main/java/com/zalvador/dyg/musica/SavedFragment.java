package com.zalvador.dyg.musica;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvador.dyg.musica.Model.Music;
import com.zalvador.dyg.musica.adapter.SavedAdapter;

import java.util.ArrayList;
import java.util.List;

// A class which represents Saved screen
public class SavedFragment extends Fragment {
    public static List<Music> playList;
    RecyclerView recyclerView;
    private static RelativeLayout emptyPage;
    private Context context;
    public static SavedAdapter mAdapter;
    public static int songPos;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Saved tracks are read from the Musica folder on external storage, the same folder the search
     * screen downloads into.
     */
    String musicDirectory = Environment.getExternalStorageDirectory() + "/Musica";
    // get all songs from sdcard
    private SongsManager songsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.saved_fragment, container, false);

        emptyPage = (RelativeLayout)fragView.findViewById(R.id.emptyPage);

        playList = new ArrayList<Music>();
        recyclerView = (RecyclerView) fragView.findViewById(R.id.recycler_view);

        songsManager = new SongsManager();
        // get all songs from sdcard
        this.playList = songsManager.getPlayList(musicDirectory);

        //Create corresponding adapter instance
        mAdapter = new SavedAdapter(getActivity().getBaseContext(), playList);

        setOnItemListener();

        // Layout manager and adapter are set only when tracks exist, so an empty folder leaves the
        // recycler without them.
        if(playList == null || playList .size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyPage.setVisibility(View.VISIBLE);
        } else {

            // use a linear layout manager
            layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);


            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

            recyclerView.setAdapter(mAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyPage.setVisibility(View.GONE);
        }

        return fragView;
    }

    // A method which refreshes Saved screen and shows recently added track into saved folder
    public void refreshList() {
        // This only redraws the current list; it does not read the folder again.
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    // Another method to refresh Saved screen
    // by detaching and re-attaching the fragment, so the saved folder is read again
    public void refreshFragment() {
        // Detaching and attaching rebuilds the view, which rereads the folder through
        // onCreateView.
        if(mAdapter != null) {
            if(getFragmentManager() != null)
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    // A method which handles playing track on Saved screen when user clicks on corresponding track
    public void setOnItemListener() {
        if(mAdapter != null) {
            mAdapter.setOnItemClick(new SavedAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    songPos = position;
                }
            });
        }
    }
}
