package com.zalvador.dyg.musica;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvador.dyg.musica.Model.Music;
import com.zalvador.dyg.musica.adapter.PlaylistAdapter;
import com.zalvador.dyg.musica.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

//A class which represents PlayLIst screen
public class PlayListFragment extends Fragment {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    public static int songPos;
    private static RelativeLayout emptyPage;
    private static PlaylistAdapter mAdapter;
    public static List<Music> playList;
    Context context;
    private boolean isFromDelete;
    public static boolean isDeletePrev;
    private int delSongPos;
    private int playSongPos;

    DBHelper dbHelper;

    // newInstance constructor for creating fragment
    public static PlayListFragment newInstance( ) {
        PlayListFragment fragment = new PlayListFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    // A method which refreshes the PlayList and shows if there are new tracks there
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    // A method which enables playing track on clicking
    public void setOnItemListener() {
        if(mAdapter != null) {
            mAdapter.setOnItemClick(new PlaylistAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    songPos = position;
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.playlist_fragment, container, false);

        emptyPage = (RelativeLayout)fragView.findViewById(R.id.emptyPage);
        recyclerView = (RecyclerView) fragView.findViewById(R.id.recycler_view);

        //Initialize play list
        playList = new ArrayList<Music>();
        //Create corresponding adapter
        mAdapter = new PlaylistAdapter(getActivity().getBaseContext(), playList);

        setOnItemListener();
                // Show list
        showList();

        //check if there are no songs in PLayList (Play list), show blank screen otherwise show PlayList
        if (playList == null || playList.size() == 0) {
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

    // A method which adds a track to the PlayList DB
    // unless a track with the same name is already there
    public void addList(Context context, String trackName, String trackLink, String listenLink, String shareLink) {
        // A new helper is made on every call and also replaces the one showList reuses, so later
        // refreshes read through this context.
        dbHelper = new DBHelper(context);
        boolean isInserted = false;

        // The duplicate check compares only the track name, so the same name with other links is
        // never inserted again.
        if(dbHelper.getAllSngs().size() > 0) {
            for (int i = 0; i< dbHelper.getAllSngs().size(); i++) {
                // getAllSngs is called again on each pass, so the whole table is reread for every
                // row checked.
                if(trackName.equals(dbHelper.getAllSngs().get(i).getSingername())) {
                    isInserted = true;
                }
            }

        }

        if(!isInserted)
            // inserting notes in db
            dbHelper.insert(new Music(trackName, trackLink, listenLink, shareLink));
    }

    // A method which shows Play list
    private void showList() {
        if(dbHelper==null) {
            dbHelper = new DBHelper(getActivity().getBaseContext());
        }

        // data to populate the RecyclerView with
        for(int i = 0; i< dbHelper.getAllSngs().size(); i++) {
            // The track link goes into the second constructor slot and the listen link into the
            // third, the order addList stores them in.
            Music item = new Music(dbHelper.getAllSngs().get(i).getSingername(),
                    dbHelper.getAllSngs().get(i).getLink(),
                    dbHelper.getAllSngs().get(i).getListenLink(),
                    dbHelper.getAllSngs().get(i).getShareLink());
            playList.add(item);
            mAdapter.notifyDataSetChanged();
        }

        // This only shows the empty page; the list is never hidden here, and the list is never
        // shown again when rows exist.
        if(dbHelper.getAllSngs().size() == 0) {
            emptyPage.setVisibility(View.VISIBLE);
        }


        // After a delete, the playing mark is moved to follow the same track: if it sat below the
        // deleted row it moves up by one.
        if(isFromDelete) {
            if(playList!=null) {
                // When the deleted row is the playing one, both positions are equal and no row is
                // marked as playing.
                if (playSongPos > delSongPos) {
                    // isDeletePrev tells other code that the playing track's index shrank by one.
                    playList.get(playSongPos - 1).setPlaying(true);
                    isDeletePrev = true;
                } else if (playSongPos < delSongPos) {
                    playList.get(playSongPos).setPlaying(true);
                }
            }

            isFromDelete = false;
        }
    }

    // A method which deletes a track by removing it from PlayList DB
    // and keeps the currently playing track marked
    public void deleteSong(Context context, int position) {
        dbHelper = new DBHelper(context);
        if(dbHelper!=null) {
            // position indexes the database rows, so it must match the order of the shown list or
            // another track is deleted.
            dbHelper.delete(dbHelper.getAllSngs().get(position));
        }

        if(playList!=null) {
            for (int i = 0; i < playList.size(); i++) {
                if (playList.get(i).isPlaying()) {
                    isFromDelete = true;
                    delSongPos = position;
                    playSongPos = i;
                    // Setting i to the size ends the loop at the first playing track found.
                    i = playList.size();
                }
            }
        }
        // The list is emptied and rebuilt from the database so the shown rows match the stored
        // ones after the delete.
        playList.clear();
        mAdapter.notifyDataSetChanged();
        showList();
    }
}
