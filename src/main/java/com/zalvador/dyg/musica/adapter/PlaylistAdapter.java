package com.zalvador.dyg.musica.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalvador.dyg.musica.MainActivity;
import com.zalvador.dyg.musica.Model.Music;
import com.zalvador.dyg.musica.PlayListFragment;
import com.zalvador.dyg.musica.R;
import com.zalvador.dyg.musica.SearchListFragment;

import java.util.List;

/**
 * Adapter for the playlist. It uses the same row layout and menu as MusicAdapter. Selection is
 * tracked both in clickedRowPlay and in each Music's playing flag, and item3 removes instead of
 * adds.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    private Context context;
    /**
     * Public and held by reference. Edits made through it are what the next bind and getItemCount
     * see.
     */
    public List<Music> playlist;
    MainActivity mainActivity;
    SearchListFragment searchListFragment;
    PlayListFragment playListFragment;

    /**
     * Set through setOnItemClick. While it is null, a row tap only calls show().
     */
    private OnItemClickListener mListener;


    /*
    mListener is set through setOnItemClick, which
    assigns the given onItemClick listener to mListener.
     */
    public interface OnItemClickListener{
        //Give an parameter view for onItemClick method.
        //When the information is returned back to MainActivity,
        //we might need to get some information of the clicked view.
        void onItemClick(View itemView, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView singername;
        private ImageButton itemMenu;

        public ViewHolder(View itemView) {
            super(itemView);

            singername = itemView.findViewById(R.id.singerNameTV);
            itemMenu = itemView.findViewById(R.id.itemMenu);
        }
    }

    public PlaylistAdapter(Context context, List<Music> playlist) {
        this.context = context;
        this.playlist = playlist;
    }

    @Override
    public PlaylistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate the layout
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PlaylistAdapter.ViewHolder holder, final int position) {

        final Music music;

        //Get all the object each element in the
        //arraylist playlist.
        if (playlist != null){
            music = playlist.get(position);
        }
        else{
            music = null;
        }
        // The click handlers read these fields when clicked. They act on the instances assigned by
        // the latest bind of any row.
        mainActivity = new MainActivity();
        searchListFragment = new SearchListFragment();
        playListFragment = new PlayListFragment();

        //Set elements into views
        //song name
        holder.singername.setText(music.getSingername());

        //If the song was clicked in list and is playing set color to pink
        if (mainActivity.clickedRowPlay.size() > 0 && mainActivity.isPlayList && music.isPlaying()){
            // The pink highlight needs a recorded click, the playlist as the active source, and
            // this song's playing flag. The flag, not the position, picks the row, so it stays
            // with the Music object.
            music.setPlaying(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                holder.singername.setTextColor(context.getColor(R.color.logo_pink));
            }
            else holder.singername.setTextColor(context.getResources().getColor(R.color.logo_pink));
        }
        else {
            // Any row bound while the playlist is not the active source loses its flag here.
            // Switching back needs a new click before the row shows pink again.
            music.setPlaying(false);
            // Black is always read through Resources.getColor here, on every API level.
            holder.singername.setTextColor(context.getResources().getColor(R.color.black));
        }

        //Button to play the music
        //Check whether the click listener is not equal to null
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show() runs on every tap, even when no listener is set, unlike the search
                // adapter.
                mainActivity.show();
                if (mListener != null){
                    if (mainActivity.clickedRowPlay != null){

                        //Check the former selected song if it was playing before set it to not playing
                        if (playlist != null){
                            // Every playing flag is cleared first, so that after this click at
                            // most one song carries it.
                            for (int i = 0; i < playlist.size(); i++){
                                if (playlist.get(i).isPlaying()){
                                    playlist.get(i).setPlaying(false);
                                }
                            }
                        }

                        //Change the former selected song name into black color
                        if (mainActivity.clickedRowPlay.size() > 0){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                                mainActivity.clickedRowPlay.get(0).setTextColor(context.getColor(R.color.black));
                            }
                            else mainActivity.clickedRowPlay.get(0).setTextColor(context.getResources().getColor(R.color.black));
                        }

                        //Clear the former recorded clicked song name
                        mainActivity.clickedRowPlay.clear();
                        //add the current clicked song name
                        mainActivity.clickedRowPlay.add(holder.singername);
                        // This is set after the loop, which makes this song the single flagged
                        // one.
                        music.setPlaying(true);
                        //Change the new song name into pink color
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                            // Context.getColor needs API 23 (M). Older releases use
                            // Resources.getColor.
                            mainActivity.clickedRowPlay.get(0).setTextColor(context.getColor(R.color.logo_pink));
                        }
                        else mainActivity.clickedRowPlay.get(0).setTextColor(context.getResources().getColor(R.color.logo_pink));
                        //call refresh list in searchListFragment to change clicked row to black
                        searchListFragment.refreshList();
                    }
                    // The listener is called before the fields below change, so it still sees the
                    // previous positions and listenLink.
                    mListener.onItemClick(view,position);
                    mainActivity.isListen = true;

                    // Only the playlist keeps a position. The search and saved selections are set
                    // to -1.
                    mainActivity.songPosSearch = -1;
                    mainActivity.songPosPlay = position;
                    mainActivity.songPosSave = -1;

                    // music and position are fixed when the row is bound. After the list changes,
                    // the rows must be rebound for them to match again.
                    mainActivity.listenLink = music.getListenLink();
                    if(playlist != null ) {
                        mainActivity.show();
                        mainActivity.isPlayList = true;
                        mainActivity.isSavedList = false;
                        mainActivity.playSong(playlist);
                    }
                }
            }
        });

        //item option button
        holder.itemMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.show();
                //creating a popup menu
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                //inflating menu from xml resource
                popup.inflate(R.menu.options_menu);
                // The shared menu is retitled so item3 means removal in this list.
                popup.getMenu().findItem(R.id.item3).setTitle(R.string.menu_item_3_remove);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // These positions are recorded before the switch, so they change for every
                        // choice, including download, removal and share.
                        mainActivity.songPosSearch = -1;
                        mainActivity.songPosPlay = position;
                        mainActivity.songPosSave = -1;

                        switch (item.getItemId()) {
                            case R.id.item1:
                                //handle menu1 click
                                //listen
                                mainActivity.show();
                                // The list flags are set before playSong, matching a row tap. This
                                // path does not depend on mListener and never calls it.
                                mainActivity.isPlayList = true;
                                mainActivity.isSavedList = false;
                                mainActivity.isListen = true;
                                mainActivity.listenLink = playlist.get(position).getListenLink();
                                //Check the former selected song if it was playing before set it to not playing
                                if (playlist != null){
                                    // Flags are cleared first, so only this song is flagged once
                                    // it is set below.
                                    for (int i = 0; i < playlist.size(); i++){
                                        if (playlist.get(i).isPlaying()){
                                            playlist.get(i).setPlaying(false);
                                        }
                                    }
                                }

                                if (mainActivity.clickedRowPlay != null){
                                    //Change the former selected song name into black color
                                    if (mainActivity.clickedRowPlay.size() > 0){
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                                            mainActivity.clickedRowPlay.get(0).setTextColor(context.getColor(R.color.black));
                                        }
                                        else mainActivity.clickedRowPlay.get(0).setTextColor(context.getResources().getColor(R.color.black));
                                    }
                                    //Clear the former recorded clicked song name
                                    mainActivity.clickedRowPlay.clear();
                                    //add the current clicked song name
                                    mainActivity.clickedRowPlay.add(holder.singername);
                                    music.setPlaying(true);
                                    //Change the new song name into pink color
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                                        mainActivity.clickedRowPlay.get(0).setTextColor(context.getColor(R.color.logo_pink));
                                    }
                                    else mainActivity.clickedRowPlay.get(0).setTextColor(context.getResources().getColor(R.color.logo_pink));
                                    //call refresh list in searchListFragment to change clicked row to black
                                    searchListFragment.refreshList();
                                }
                                mainActivity.playSong(playlist);
                                break;
                            case R.id.item2:
                                //handle menu2 click
                                //download
                                mainActivity.show();
                                // The playlist is handed to the fragment before clickDownSong,
                                // which receives true as its last argument here.
                                searchListFragment.playList = playlist;
                                searchListFragment.clickDownSong(position,playlist.get(position).getLink(), true);
                                break;
                            case R.id.item3:
                                //handle menu3 click
                                //remove from playlist
                                mainActivity.show();
                                // Removal goes by the position captured at bind time.
                                playListFragment.deleteSong(context, position);
                                break;
                            case R.id.item4:
                                //handle menu4 click
                                //share
                                mainActivity.show();
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT,music.getShareLink());
                                Intent chosenIntent = Intent.createChooser(share, context.getString(R.string.share));
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is
                                // not an Activity.
                                chosenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(chosenIntent);
                                break;
                            default:
                                break;
                        }
                        // Returning false reports the click as not consumed.
                        return false;
                    }

                });
                //displaying the popup
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        //return the total size of the arraylist playlist
        return playlist.size();
    }

    /**
     * This replaces any earlier listener. Passing null makes a row tap only call show().
     */
    public void setOnItemClick(OnItemClickListener listener){
        mListener = listener;
    }
}
